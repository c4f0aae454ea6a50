package app.animation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import app.message.animation.action.ActionListRequest;
import app.protocol.response.CreateAnimationResponse;

/**
 * Keeps the view's animator and animate id bookkeeping up to date and reports state changes for one
 * component animation.
 */
public class ComponentAnimatorListener extends AnimatorListenerAdapter {

    public final AnimatorSet animatorSet;
    public final AnimationView animationView;
    public final ActionListRequest item;
    public final int objectId;
    public final DComponent component;

    public ComponentAnimatorListener(AnimationView animationView, ActionListRequest item,
                              int objectId, DComponent component, AnimatorSet animatorSet) {

        this.animationView = animationView;
        this.item = item;
        this.objectId = objectId;
        this.component = component;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        animationView.setLayerType(View.LAYER_TYPE_NONE, null);
        // The same key that onAnimationStart stores the set under.
        animationView.animatorSets.remove(item.getRequestId() + ":" + component.componentId);
        // animateIds is keyed by component id, so overlapping animations on one component share a
        // single entry.
        animationView.animateIds.remove(component.componentId);

        CreateAnimationResponse response =
                new CreateAnimationResponse(item.getRequestId(),
                        item.getProtocolType());
        response.setResult(true);
        // animation finished
        response.setAnimationState(3);

        animationView.sendResult(response);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        animationView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        animationView.animatorSets.put(item.getRequestId() + ":" + component.componentId, animatorSet);
        animationView.animateIds.put(component.componentId, item.getRequestId());

        CreateAnimationResponse response =
                new CreateAnimationResponse(item.getRequestId(),
                        item.getProtocolType());
        response.setResult(true);
        // animation playing
        response.setAnimationState(1);


        animationView.sendResult(response);
    }
}
