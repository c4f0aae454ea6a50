/*
 * Implements CloudRenderer as a plain View that draws into an offscreen ARGB_8888 bitmap the size
 * of the display and copies that bitmap to the screen in onDraw. Callers of lockCanvas draw into
 * the one shared canvas clipped to a dirty area; unlockCanvasAndPost then restores the canvas and
 * invalidates the view. Each lockCanvas must therefore be matched by one unlockCanvasAndPost,
 * because each save needs exactly one restore. Animation messages, frame fragments and the cache
 * flag go on to ApexCloudView, and results go to the session as JSON.
 */
package app.apex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class CanvasCloudView extends View implements CloudRenderer {

    public CloudListener listener = null;

    public ApexCloudSession session;

    public final ApexCloudView renderer;
    public Bitmap bitmap;
    public Canvas canvas;

    public CanvasCloudView(@NonNull Context context,
                           @NonNull CloudListener listener,
                           ApexCloudSession session) {
        super(context);
        this.listener = listener;
        this.session = session;
        // The session must be a SessionImpl, or this cast throws ClassCastException.
        String appId = ((SessionImpl) session).getAppId();
        renderer = new ApexCloudView(appId, context, this);
        DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
        // The bitmap takes the display's pixel size, not the view's, and is allocated once for the
        // life of the view.
        bitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // The bitmap and canvas exist before onPrepared(true), so the renderer is ready at once,
        // unlike TextureCloudView, which waits for its surface.
        renderer.onPrepared(true);

        this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public void start() {
        renderer.clear();
    }

    @Override
    public void stop() {
        renderer.destroy();
    }

    @Override
    public void notifyAnimationMessage(BaseRequest message) {
        if (LogConfig.ENABLEDLOG) Log.d("CsLayoutView", "notifyAnimationMessage: " + message);
        if (message instanceof ScrollEffect) {
            // Other message types match neither branch and are ignored.
            renderer.createAnimation((ScrollEffect) message);
        } else if (message instanceof IcsRenderMessage) {
            renderer.finishAnimation((IcsRenderMessage) message);
        }
    }

    @Override
    public Canvas lockCanvas(android.graphics.Rect dirty) {
        Log.d("CsLayoutView", "unlockCanvasAndPost mCanvas : " + canvas);
        Log.d("CsLayoutView", "lockCanvas rect : " + dirty);
        // Saving before clipping lets the matching unlockCanvasAndPost undo the clip with restore;
        // every call returns the same canvas object.
        canvas.save();
        canvas.clipRect(dirty);
        return canvas;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        Log.d("CsLayoutView", "unlockCanvasAndPost canvas : " + canvas);
        // invalidate schedules onDraw to copy the bitmap. The canvas argument is not used; only
        // the shared canvas is restored.
        invalidate();
        this.canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("CsLayoutView", "onDraw canvas: " + canvas);
        super.onDraw(canvas);

        // Draws the whole offscreen bitmap at the origin with no paint, so everything drawn since
        // the last frame appears together.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Log.d("CsLayoutView", "dispatchDraw canvas: " + canvas);
        super.dispatchDraw(canvas);


    }

    @Override
    public void updateFragment(CsFrame csFrame) {
        if (LogConfig.ENABLEDLOG) Log.d("CsLayoutView", "updateFragment csFrame : " + csFrame);
        renderer.updateFragment(csFrame);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener must be an ApexCloudPlayer or this cast throws.
        ApexCloudPlayer cloudSession = (ApexCloudPlayer) listener;
        cloudSession.onAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same cast as in onAttachedToWindow; the listener is told when the view leaves the
        // window.
        ApexCloudPlayer cloudSession = (ApexCloudPlayer) listener;
        cloudSession.onDetached();
    }


    @Override
    public void notifyStartApp(String appId) {
        if (LogConfig.ENABLEDLOG)
            Log.d("CsLayoutView", "notifyStartApp : " + appId + " | time : " + System.currentTimeMillis());
    }

    @Override
    public void notifyStopApp(String appId) {
        if (LogConfig.ENABLEDLOG)
            Log.d("CsLayoutView", "notifyStopApp : " + appId + " | time : " + System.currentTimeMillis());
    }

    @Override
    public void setFirstPageCache(boolean enabled) throws RuntimeException {
        if (LogConfig.ENABLEDLOG) Log.d("CsLayoutView", "setFirstPageCache : " + enabled);
        // The flag only reaches ApexCloudView; nothing here throws RuntimeException directly.
        renderer.setCacheEnabled(enabled);
    }

    @Override
    public void sendResult(BaseResponse response) {

        // Gson runs outside the try, so only failures in sendWeb are caught; on such a failure the
        // result is logged and dropped.
        String result = new Gson().toJson(response);
        if (LogConfig.ENABLEDLOG) Log.d("CsLayoutView", "sendResult to web : " + result);
        try {
            session.sendWeb(result);
        } catch (Exception e) {
            if (LogConfig.ERRORLOG) Log.d("CsLayoutView", " sendResult e:", e);

        }
    }
}
