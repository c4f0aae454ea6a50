/*
 * Hosts one cloud session on screen: it builds a rendering view and an animation overlay, stacks
 * them on a host view, and routes incoming ApexMessage objects to them. Messages arrive through
 * notifyWebAppMessage and are sorted by package type: overlay animation, frame animation, a
 * key/value history for the web app, debug guide lines, or raw CsFrame fragments for the renderer.
 * Replies to the web app are serialized with Gson and sent through the session. The constructor
 * sets up and registers everything, notifyOnStart and notifyOnStop follow the app lifecycle, and
 * releaseView undoes the constructor's setup.
 */
package app.session;

import app.animation.view.AnimationView;
import app.animation.view.ComponentListener;
import app.apex.view.CanvasCloudView;
import app.apex.view.CloudListener;
import app.apex.view.CloudRenderer;
import app.apex.view.TextureCloudView;
import app.log.LogConfig;
import app.image.AnimationUtil;
import app.message.BaseRequest;
import app.message.BaseResponse;
import app.message.CsFrame;
import app.message.CsFrameApexMessage;
import app.message.InnerApexMessage;
import app.request.DisplayGuideLineRequest;
import app.request.GetHistoryRequest;
import app.request.SetHistoryRequest;
import app.request.protocol.SetValueRequest;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;
import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;
import com.google.gson.Gson;

import java.util.HashMap;

public final class ApexCloudPlayer implements CloudListener, ApexMessageHandler {


    /**
     * The constructor appends the session id, so log lines from concurrent sessions can be told
     * apart.
     */
    public String tag = "ApexCloudPlayer";

    /**
     * Either a container that receives the player and overlay directly, or a plain view whose
     * parent receives them as siblings (see attachView).
     */
    public View rootView;

    public final Context context;

    public CloudRenderer player;

    /**
     * The constructor always creates an AnimationView here, and releaseView and the Debug branch
     * cast it back to View.
     */
    public ComponentListener overlay;

    public SessionImpl session;

    // Key/value history stored on behalf of the web app
    public HashMap<String, String> valueMap = new HashMap<>();

    /**
     * The view must already be attached to a ViewGroup or be one itself, or attachView adds
     * nothing and the player stays off screen.
     */
    public ApexCloudPlayer(View view, SessionImpl session) {
        tag = tag + session.getSessionId();
        if (LogConfig.getEnabled()) {
            Log.d(tag, "Constructor apexCloudSession view: " + view);
        }
        context = view.getContext();
        this.session = session;

        rootView = view;
        // On API 14 and later the renderer draws into a TextureView-based class; older devices
        // fall back to a Canvas-based one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            player = new TextureCloudView(context, this, session);
        } else {
            player = new CanvasCloudView(context, this, session);
        }
        player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The player is added before the overlay, and a ViewGroup draws children in the order they
        // were added, so animations render on top of the cloud frames.
        attachView(rootView, player.getPlayerView());

        AnimationView animationView = new AnimationView(context, session);
        animationView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay = animationView;
        attachView(rootView, (View) overlay);

        // The same instance is registered under five package names, and notifyWebAppMessage
        // dispatches on that package type. releaseView removes them again.
        ApexMessageController.getInstance().addApexMessageHandler(this,
                ProtocolPackageType.AnimationManager.getName()
        );
        ApexMessageController.getInstance().addApexMessageHandler(this,
                ProtocolPackageType.FrameAnimationManager.getName()
        );

        ApexMessageController.getInstance().addApexMessageHandler(this,
                ProtocolPackageType.ApplicationManager.getName()
        );
        ApexMessageController.getInstance().addApexMessageHandler(this,
                ProtocolPackageType.ApexCsFrame.getName()
        );
        ApexMessageController.getInstance().addApexMessageHandler(this,
                ProtocolPackageType.Debug.getName()
        );

    }

    /**
     * INVISIBLE keeps the player's layout space, so hiding and showing it causes no relayout; a
     * renderer that is not a View is left unchanged.
     */
    public void setVisible(boolean visible) {
        if(player instanceof View) {
            ((View)player).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void onAttached() {
        Log.d("[apexCloud v1.39]", "ApexCloudPlayer onAttachedToWindow called.. " + session.sessionId);
    }

    /**
     * The session connected: the player is cleared, the first-page cache follows the document,
     * and the player is told the app started.
     */
    public void notifyOnStart() {
        if (LogConfig.getEnabled()) {
            Log.d(tag, "notifyOnStart");
        }
        player.start();
        // With no cloud document the first-page cache setting is left as the renderer already had
        // it.
        if (session.cloudDoc != null) {
            player.setFirstPageCache(session.cloudDoc.isKeepFirstPage());
        }
        player.notifyStartApp(session.appId);
    }

    public void notifyOnStop() {
        if (LogConfig.getEnabled()) {
            Log.d(tag, "notifyOnStop");
        }
        player.notifyStopApp(session.appId);
    }

    /**
     * Stops the player, takes the player and the overlay off the root view and drops this
     * instance's message handlers.
     */
    public void releaseView() {
        if (LogConfig.getEnabled()) {
            Log.d(tag, "releaseView");
        }
        // Handlers are removed before the player stops, so the controller stops routing messages
        // to a player that is shutting down.
        ApexMessageController.getInstance().removeApexMessageHandler(this);
        player.stop();
        detachView(rootView, player.getPlayerView());
        detachView(rootView, (View) overlay);
    }

    public void onDetached() {
        Log.d("[apexCloud v1.39]", "ApexCloudPlayer onDetachedFromWindow called.. " + session.sessionId);
    }

    /**
     * Returns true when the message was consumed. Package types with no case here, such as
     * ApexCsFrame arriving as an InnerApexMessage, leave the outer switch and return false at the
     * end.
     */
    @Override
    public boolean notifyWebAppMessage(ApexMessage apexMessage) {
        if (LogConfig.getEnabled()) {
            Log.d(tag, "notifyWebAppMessage ApexMessage : " + apexMessage);
        }
        if (apexMessage instanceof InnerApexMessage) {
            BaseRequest request = ((InnerApexMessage)apexMessage).baseRequest;
            switch (request.protocolPackageType) {
                case AnimationManager:
                    // The overlay is a View, so its update is posted to the main thread; true is
                    // returned before the runnable has run.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            overlay.notifyComponentMessage(request);
                        }
                    });
                    return true;
                case FrameAnimationManager:
                    // Unlike overlay messages, frame animation messages go to the player on the
                    // calling thread.
                    player.notifyAnimationMessage(request);
                    return true;
                case ApplicationManager:
                    if (LogConfig.getEnabled()) {
                        Log.d(tag, "notifyWebAppMessage onApplicationManager : " + request);
                    }
                    switch (request.getProtocolType()) {
                        case applicationManagerSetHistory:
                            SetHistoryRequest setHistoryRequest = (SetHistoryRequest) request;
                            Pair<String, String> keyValue = setHistoryRequest.getKeyValue();
                            // A repeated key overwrites the earlier value, and the stored value is
                            // acknowledged with a plain result of true.
                            valueMap.put(keyValue.first, keyValue.second);
                            BaseResponse baseResponse = new BaseResponse(request.getRequestId(), request.getProtocolType());
                            baseResponse.setResult(true);
                            sendResult(baseResponse);
                            break;
                        case applicationManagerGetHistory:
                            GetHistoryRequest getHistoryRequest = (GetHistoryRequest) request;
                            String key = getHistoryRequest.getKey();
                            // A key never stored yields null. For example, GetHistory for "k"
                            // before any SetHistory of "k" replies with result false and a null
                            // value, and after SetHistory("k","v") it replies with true and "v".
                            String value = valueMap.get(key);

                            SetValueRequest setValueRequest = new SetValueRequest(request.getRequestId(), request.getProtocolType());
                            setValueRequest.setResult(value != null);
                            setValueRequest.setValue(value);

                            sendResult(setValueRequest);
                            break;
                        default:
                            // Only this path makes an ApplicationManager message count as
                            // unhandled.
                            return false;
                    }

                    return true;
                case Debug:
                    if (LogConfig.getEnabled()) {
                        Log.d(tag, "setDisplayDebug baseRequest : " + request);
                    }
                    // A Debug message of any other protocol type changes nothing but still returns
                    // true below.
                    switch (request.getProtocolType()) {
                        case debugDisplayGuideLines:
                            DisplayGuideLineRequest displayGuideLineRequest
                                    = (DisplayGuideLineRequest) request;
                            if (LogConfig.getEnabled()) {
                                Log.d(tag, "setDisplayDebug displayGuideLineRequest : " + displayGuideLineRequest);
                            }
                            // This inner switch repeats the outer case, so only
                            // debugDisplayGuideLines reaches it. The default branch, which turns all
                            // three flags off, is reached only if getProtocolType changes between
                            // the two calls.
                            switch (displayGuideLineRequest.getProtocolType()) {
                                case debugDisplayGuideLines:
                                    DisplayGuideLineRequest.DisplayGuideLineData data = displayGuideLineRequest.getData();
                                    // With no data the three log flags keep whatever values they
                                    // had before.
                                    if (data != null) {
                                        final boolean enabled = data.isEnabled();
                                        AnimationUtil.errorLogEnabled = enabled;
                                        AnimationUtil.debugLogEnabled = enabled;
                                        AnimationUtil.verboseLogEnabled = enabled;
                                    }
                                    break;
                                default:
                                    AnimationUtil.errorLogEnabled = false;
                                    AnimationUtil.debugLogEnabled = false;
                                    AnimationUtil.verboseLogEnabled = false;
                                    break;
                            }
                            // While any animation log flag is on, the player gets a synthetic
                            // CsFrame stamped with the current nanoTime; when all are off, null is
                            // passed so the player drops it.
                            if (AnimationUtil.isAnyLogEnabled()) {
                                CsFrame fragment = new CsFrame(153, 0,0,0,0,0, System.nanoTime());
                                player.updateFragment(fragment);
                            } else {
                                player.updateFragment(null);
                            }
                            // The overlay is redrawn so its guide lines appear or disappear right
                            // away.
                            if (overlay instanceof AnimationView) {
                                ((AnimationView)overlay).postInvalidate();
                            }
                    }

                    return true;
            }
        } else if (apexMessage instanceof CsFrameApexMessage) {
            CsFrame csFrame = ((CsFrameApexMessage)apexMessage).csFrame;
            // Every fragment goes to the renderer, but the session hears about the changed
            // rectangle only when the frame is marked as an update.
            player.updateFragment(csFrame);
            if (session instanceof SessionImpl) {
                Rect bounds = csFrame.bounds;
                boolean isUpdate = csFrame.isUpdate;
                if (isUpdate)
                {
                    session.notifyFrameUpdate(bounds.left, bounds.top, bounds.right, bounds.bottom);
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "ApexCloudPlayer{" +
                "mode=" + ViewMode.Texture +
                " id=" + session.sessionId +
                '}';
    }


    /**
     * If view is not a ViewGroup, child becomes its sibling in the parent; if the parent is not a
     * ViewGroup either, nothing is added and no error is raised.
     */
    public final void attachView(View view, View child) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child);
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).addView(child);
            }
        }
    }

    /**
     * Mirrors attachView; null arguments are ignored, so releaseView can run even if a view was
     * never created.
     */
    public final void detachView(View view, View child) {
        if (view != null && child != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeView(child);
            } else {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(child);
                }
            }
        }
    }

    /**
     * Within this class only toString refers to this enum.
     */
    public enum ViewMode {
        Texture,
        View;

        ViewMode() {
        }
    }

    /**
     * Gson serializes every field of msg into the JSON sent to the web app. A failure in sendWeb
     * is only printed, so the caller cannot tell it happened and the web app gets no reply.
     */
    public final void sendResult(Object msg) {
        Gson gson = new Gson();
        String json = gson.toJson(msg);
        if (LogConfig.getEnabled()) {
            Log.d(tag, "sendResult to web : " + json);
        }

        try {
            session.sendWeb(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
