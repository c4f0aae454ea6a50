/*
 * Runs on each frame of the bounds animator. While the view is animating it hands the clip, the
 * current interpolated rectangle and the final rectangle to drawFrame. Whenever the response still
 * reads state 1, it sends state 2.
 */
package app.apex.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;

import app.log.LogConfig;
import app.protocol.response.CreateAnimationResponse;

public class BoundsUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final Rect clipBounds;

    public final ApexCloudView renderer;
    public final Rect targetBounds;
    public final CreateAnimationResponse animationInfo;

    public BoundsUpdateListener(ApexCloudView apexCloudView, Rect clipBounds, Rect targetBounds, CreateAnimationResponse animationInfo) {
        this.renderer = apexCloudView;
        this.clipBounds = clipBounds;
        this.targetBounds = targetBounds;
        this.animationInfo = animationInfo;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", " animationStart onAnimationUpdate bounds animation: " + animation.getAnimatedValue()
                + "| + clipBounds" + clipBounds);
        if (renderer.animating) {
            // RectEvaluator built without a reusable rectangle yields a new Rect between the start
            // and end bounds on each frame.
            Rect drawBounds = (Rect) animation.getAnimatedValue();
            renderer.drawFrame(clipBounds, drawBounds, targetBounds);
        }
        if(animationInfo.getAnimationState() == 1){
            ApexCloudView.sendAnimationState(renderer, animationInfo, 2);
        }
    }
}
