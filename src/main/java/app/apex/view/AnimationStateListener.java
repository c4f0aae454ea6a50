/*
 * Follows one animation set for one response. At start it resets both paints and sends state 1. At
 * end it resets the paints, clears the animating flag, requests a redraw and detaches and drops
 * the view's AnimatorSet, then sets state 3 and sends the response as successful.
 */
package app.apex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import app.log.LogConfig;
import app.protocol.response.CreateAnimationResponse;

public class AnimationStateListener extends AnimatorListenerAdapter {
    public final ApexCloudView renderer;
    public final CreateAnimationResponse animationInfo;

    public AnimationStateListener(ApexCloudView apexCloudView, CreateAnimationResponse response) {
        this.renderer = apexCloudView;
        this.animationInfo = response;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(LogConfig.ENABLEDLOG) Log.d("ApexCloudView","animationStart onAnimationStart : " + animation);
        super.onAnimationStart(animation);
        renderer.animPaint.reset();
        renderer.scalePaint.reset();
        ApexCloudView.sendAnimationState(renderer, animationInfo, 1);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel only logs, because an AnimatorSet also calls onAnimationEnd after a cancel, where
        // the cleanup is done.
        super.onAnimationCancel(animation);
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView","animationStart onAnimationCancel : " + animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView","animationStart onAnimationEnd : " + animation);
        super.onAnimationEnd(animation);
        renderer.animPaint.reset();
        renderer.scalePaint.reset();
        renderer.animating = false;
        renderer.postRedraw();

        if (renderer.animatorSet != null) {
            // Listeners are removed before the reference is dropped, so this set no longer reaches
            // this listener.
            renderer.animatorSet.removeAllListeners();
        }
        renderer.animatorSet = null;
        if(animationInfo != null) {
            animationInfo.setAnimationState(3);
            renderer.sendResult(animationInfo, true);
        }
    }
}
