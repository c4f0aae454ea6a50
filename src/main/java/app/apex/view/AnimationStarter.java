/*
 * Builds and starts the animation for one scroll task. It reads the view, effect and response from
 * the task and derives a clip rectangle plus start and end bounds from the display bitmap's size.
 * An optional fade animator and a bounds animator then play together in one AnimatorSet stored on
 * the view. FadeUpdateListener and BoundsUpdateListener react to each frame, and
 * AnimationStateListener reports the start and the end through the response.
 */
package app.apex.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

import app.animate.effect.ClipRect;
import app.animate.effect.Effect;
import app.animate.effect.ScrollEffect;
import android.animation.RectEvaluator;
import app.image.AnimationUtil;
import app.log.LogConfig;
import app.protocol.response.CreateAnimationResponse;
import app.apex.view.ApexCloudView.ScrollTask;

public class AnimationStarter implements Runnable {

    public final ScrollTask task;

    public AnimationStarter(ScrollTask scrollTask) {
        this.task = scrollTask;
    }

    @Override
    public void run() {
        ApexCloudView view = task.view;
        ScrollEffect scrollData = task.effect;
        CreateAnimationResponse response = task.response;

        if (LogConfig.ENABLEDLOG) Log.d("ApexCloudView", "animationStart icsScrollData: " + scrollData);
        // With no effect data there is nothing to animate, so the response is sent as failed and
        // no animator is created.
        if (scrollData.getData() == null) {
            view.sendResult(response, false);
            return;
        }

        Effect effect = scrollData.getData();
        ClipRect clip = effect.getClip();
        // The clip starts as the whole bitmap and shrinks to its overlap with the given clip; if
        // they do not overlap, Rect.intersect returns false and leaves the whole bitmap.
        Rect clipBounds = new Rect(0, 0, view.displayBitmap.getWidth(), view.displayBitmap.getHeight());
        if (clip != null) {
            clipBounds.intersect(clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom());
        }
        Rect fromBounds = new Rect(0, 0, view.displayBitmap.getWidth(), view.displayBitmap.getHeight());
        Rect toBounds = new Rect(0, 0, view.displayBitmap.getWidth(), view.displayBitmap.getHeight());


        // Only the two translate actions move the end rectangle, and any other action animates
        // between equal rectangles. For example, on a 1080x1920 bitmap, translateY with value 300
        // goes from (0,0,1080,1920) to (0,300,1080,2220).
        switch (effect.getAction()) {
            case translateY:
                toBounds.set(0, effect.getValue(), view.displayBitmap.getWidth(), view.displayBitmap.getHeight() + effect.getValue());
                break;
            case translateX:
                toBounds.set(effect.getValue(), 0, view.displayBitmap.getWidth() + effect.getValue(), view.displayBitmap.getHeight());
                break;
            default:
                break;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        if (effect.isFade()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setInterpolator(view.createInterpolator(effect.getInterpolator()));
            // setFrameDelay is static, so it sets the frame delay for every ValueAnimator in the
            // process.
            ValueAnimator.setFrameDelay(AnimationUtil.FRAME_DURATION_MS);
            valueAnimator.setDuration(effect.getDuration());
            valueAnimator.setStartDelay(effect.getDelay());
            valueAnimator.addUpdateListener(new FadeUpdateListener(view));
            animators.add(valueAnimator);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new RectEvaluator(), fromBounds, toBounds);
        valueAnimator.setInterpolator(view.createInterpolator(effect.getInterpolator()));
        ValueAnimator.setFrameDelay(AnimationUtil.FRAME_DURATION_MS);
        valueAnimator.setDuration(effect.getDuration());
        valueAnimator.setStartDelay(effect.getDelay());
        valueAnimator.addUpdateListener(new BoundsUpdateListener(view, clipBounds, toBounds, response));
        animators.add(valueAnimator);

        // The set is kept on the view so AnimationStateListener can detach and drop it when it
        // ends.
        view.animatorSet = new AnimatorSet();
        view.animatorSet.setTarget(view);
        view.animatorSet.addListener(new AnimationStateListener(view, response));
        view.animatorSet.playTogether(animators);
        view.animatorSet.start();
    }
}
