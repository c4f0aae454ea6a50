/*
 * Cross-fades two paints on the view. As the animated value rises from 0 to 1, the alpha of
 * animPaint falls and the alpha of scalePaint rises. Nothing changes while the view is not
 * animating.
 */
package app.apex.view;

import android.animation.ValueAnimator;
import android.util.Log;

import app.log.LogConfig;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ApexCloudView renderer;

    public FadeUpdateListener(ApexCloudView apexCloudView) {
        this.renderer = apexCloudView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "animationStart onAnimationUpdate fade animation: " + animation.getAnimatedValue() + "|");
        if (!renderer.animating) return;
        float ratio = (float) animation.getAnimatedValue(); //0-1
        // At ratio 0.25 animPaint gets toAlpha(0.75) and scalePaint gets toAlpha(0.25), so the two
        // weights always add up to 1.
        this.renderer.animPaint.setAlpha(renderer.toAlpha(1 - ratio)); //fade out paint.
        this.renderer.scalePaint.setAlpha(renderer.toAlpha(ratio));
        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "animationStart onAnimationUpdate fade animation mAlpha: " + renderer.toAlpha(ratio) + "|" + "revert:" + (255 - renderer.toAlpha(ratio)));
    }
}
