/*
 * Applies each animated Rect from a ValueAnimator to one component's bounds. Bitmap components
 * rescale on this, and the host view is invalidated.
 */
package app.animation.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;

import app.log.LogConfig;

public class BoundsAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final DComponent component;

    public BoundsAnimationUpdateListener(AnimationView animationView, DComponent component) {

        this.component = component;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (LogConfig.logEnabled) {
            Log.d("IAnimationView",
                    "onAnimationUpdate bounds animation: " + animation.getAnimatedValue() + "|" + component);
        }
        // The cast needs an animator whose values are Rect objects.
        component.setBounds((Rect) animation.getAnimatedValue());
    }
}
