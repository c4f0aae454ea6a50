package app.animation.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.Log;

import app.log.LogConfig;

/**
 * Plays a sprite by treating each animated Integer as a frame index into a SpriteBitmapComponent's
 * bitmaps. It swaps that frame in through setBitmap, which rebuilds the shader and invalidates the
 * view.
 */
public class SpriteAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final DComponent component;
    public final SpriteBitmapComponent spriteComponent;

    public SpriteAnimationUpdateListener(AnimationView animationView, DComponent component, SpriteBitmapComponent spriteComponent) {

        this.component = component;
        this.spriteComponent = spriteComponent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (LogConfig.logEnabled) {
            Log.d("IAnimationView",
                    "onAnimationUpdate sprite animation: " + animation.getAnimatedValue() + "|" + component);
        }

        // A negative animated value is used as its magnitude, so -3 selects frame 3.
        int index = Math.abs((Integer) animation.getAnimatedValue());
        Log.d("SpriteBitmapDComponent", "setBitmapIndex index: " + index);
        // The index is stored even when it is out of range and no frame is drawn for it.
        spriteComponent.bitmapIndex = index;
        Bitmap[] bitmaps = spriteComponent.bitmaps;
        // The limit is the smaller of bitmapCount and the array length. With a count of 10 and 8
        // bitmaps, index 8 is skipped and the previous frame stays on screen.
        if (bitmaps != null && index < Math.min(spriteComponent.bitmapCount, bitmaps.length)) {
            spriteComponent.setBitmap(spriteComponent.bitmaps[spriteComponent.bitmapIndex]);
        }
    }
}
