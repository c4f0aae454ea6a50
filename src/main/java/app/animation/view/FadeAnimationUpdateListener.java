/*
 * Copies each animated Float from a ValueAnimator into one component's alpha and asks the host
 * view to redraw, so the next draw uses the new value.
 */
package app.animation.view;

import android.animation.ValueAnimator;
import android.util.Log;

import app.log.LogConfig;

public class FadeAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final DComponent component;

    public FadeAnimationUpdateListener(AnimationView animationView, DComponent component) {
        this.component =component;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        if(LogConfig.logEnabled) {
            Log.d("IAnimationView",
                    "onAnimationUpdate fade animation: "+animation.getAnimatedValue() +"|"+component);
        }
        // The cast needs a float-valued animator. Values above 1 are capped later by alphaToByte.
        float alpha = (Float) animation.getAnimatedValue();
        if (LogConfig.logEnabled) {
            Log.d("DComponent", "setAlpha: " + alpha);
        }
        component.alpha = alpha;
        // Alpha is set directly with no setter, so invalidating here is what makes the change
        // appear.
        component.invalidateView();
    }
}
