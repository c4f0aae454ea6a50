/*
 * Declares what the canvas-backed and texture-backed renderers share: lifecycle, forwarding of
 * animation messages and frames, sending results, and a lock and unlock pair for drawing.
 */
package app.apex.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.message.BaseRequest;
import app.message.BaseResponse;
import app.message.CsFrame;

/**
 * View or texture view that renders cloud frames.
 */
public interface CloudRenderer {
    void start();

    void stop();

    View getPlayerView();

    void notifyAnimationMessage(BaseRequest message);

    void notifyStartApp(String appId);

    void notifyStopApp(String appId);

    void sendResult(BaseResponse response);

    void updateFragment(CsFrame csFrame);

    void setFirstPageCache(boolean enabled) throws RuntimeException;

    //canvas api
    Canvas lockCanvas(android.graphics.Rect dirty);

    void unlockCanvasAndPost(android.graphics.Canvas canvas);

    /**
     * Has the same signature as View.setLayoutParams, so any View subclass already satisfies it.
     */
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);
}
