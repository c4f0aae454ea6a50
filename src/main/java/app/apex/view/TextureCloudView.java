/*
 * Implements CloudRenderer on a TextureView, so drawing goes straight to the view's surface
 * through TextureView.lockCanvas and unlockCanvasAndPost. The view registers itself as its own
 * SurfaceTextureListener. It tells its ApexCloudView when the surface becomes available, through
 * onPrepared(true), and when the surface is destroyed, through onPrepared(false). Animation
 * messages, frame fragments and the cache flag go on to ApexCloudView, and results go to the
 * session as JSON.
 */
package app.apex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import app.animate.effect.IcsRenderMessage;
import app.animate.effect.ScrollEffect;
import app.log.LogConfig;
import app.message.BaseRequest;
import app.message.BaseResponse;
import app.message.CsFrame;
import app.session.ApexCloudPlayer;
import app.session.SessionImpl;

import com.velsano.cloud.ApexCloudSession;
import com.google.gson.Gson;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureCloudView extends TextureView implements TextureView.SurfaceTextureListener, CloudRenderer {

    public CloudListener listener = null;

    public ApexCloudSession session = null;
    public final ApexCloudView renderer;

    public TextureCloudView(@NonNull Context context,
                            @NonNull CloudListener listener,
                            ApexCloudSession session) {
        super(context);
        this.listener = listener;
        this.session = session;
        // The session must be a SessionImpl, or this cast throws ClassCastException.
        String appId = ((SessionImpl) session).getAppId();
        renderer = new ApexCloudView(appId, context, this);
        // Registering itself is what delivers the surface callbacks below; without it onPrepared
        // would never be called.
        this.setSurfaceTextureListener(this);
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (LogConfig.ENABLEDLOG) Log.d("CsTextureView", "onSurfaceTextureAvailable");
        // TextureView hands out a canvas only once its surface texture exists, so the renderer is
        // marked ready here rather than in the constructor.
        renderer.onPrepared(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // ignore.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The renderer is marked not ready before the surface goes away. Returning false means
        // TextureView does not release the SurfaceTexture itself after this callback.
        renderer.onPrepared(false);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // ignore.
    }

    @Override
    public Canvas lockCanvas(android.graphics.Rect dirty) {
        // TextureView returns null while its surface is unavailable, so callers must check before
        // drawing.
        return super.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // The canvas passed in must be the one returned by lockCanvas on this view.
        super.unlockCanvasAndPost(canvas);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public void start() {
        // start clears the renderer and stop destroys it; the surface is governed by the texture
        // callbacks, not by these calls.
        renderer.clear();
    }

    @Override
    public void stop() {
        renderer.destroy();
    }

    @Override
    public void notifyAnimationMessage(BaseRequest message) {
        if (LogConfig.ENABLEDLOG) Log.d("CsTextureView", "notifyAnimationMessage: " + message);
        if (message instanceof ScrollEffect) {
            // Other message types match neither branch and are ignored.
            renderer.createAnimation((ScrollEffect) message);
        } else if (message instanceof IcsRenderMessage) {
            renderer.finishAnimation((IcsRenderMessage) message);
        }
    }

    @Override
    public void sendResult(BaseResponse response) {
        // Gson runs outside the try, so only failures in sendWeb are caught; on such a failure the
        // result is logged and dropped.
        String result = new Gson().toJson(response);
        if (LogConfig.ENABLEDLOG) Log.d("CsTextureView", "sendResult to web : " + result);
        try {
            session.sendWeb(result);
        } catch (Exception e) {
            if (LogConfig.ERRORLOG) Log.d("CsTextureView", " sendResult e:", e);

        }
    }

    @Override
    public void updateFragment(CsFrame csFrame) {
        if (LogConfig.ENABLEDLOG) Log.d("CsTextureView", "updateFragment csFrame : " + csFrame);
        renderer.updateFragment(csFrame);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws ClassCastException if the listener is not an ApexCloudPlayer.
        ApexCloudPlayer cloudSession = (ApexCloudPlayer) listener;
        cloudSession.onAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same cast as in onAttachedToWindow, so the listener must be an ApexCloudPlayer here as
        // well.
        ApexCloudPlayer cloudSession = (ApexCloudPlayer) listener;
        cloudSession.onDetached();
    }


    @Override
    public void notifyStartApp(String appId) {
        if (LogConfig.ENABLEDLOG)
            Log.d("CsTextureView", "notifyStartApp : " + appId + " | time : " + System.currentTimeMillis());
    }

    @Override
    public void notifyStopApp(String appId) {
        if (LogConfig.ENABLEDLOG)
            Log.d("CsTextureView", "notifyStopApp : " + appId + " | time : " + System.currentTimeMillis());
    }

    @Override
    public void setFirstPageCache(boolean enabled) throws RuntimeException {
        if (LogConfig.ENABLEDLOG) Log.d("CsTextureView", "setFirstPageCache : " + enabled);
        // The flag only reaches ApexCloudView; nothing here throws RuntimeException directly.
        renderer.setCacheEnabled(enabled);
    }
}
