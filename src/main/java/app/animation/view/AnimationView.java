/*
 * Runs a custom View that holds a tree of drawable components under a full-screen root, and
 * applies requests from a cloud session to that tree. notifyComponentMessage checks each request's
 * runtime type and handles it. It can create components with random positive ids, link a source
 * component under a destination, detach or delete components, toggle visibility, set a background
 * color, or build and start animator sets. Most branches answer by serializing a response with
 * Gson and sending it through the session. The requests share four structures: the components map,
 * the issued-id list, the animator sets keyed "animateId:objectId" and the object-to-animate-id
 * map. onDraw hands the canvas to the root component.
 */
package app.animation.view;

import android.animation.AnimatorSet;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.velsano.cloud.ApexCloudSession;
import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;

import app.image.AnimationUtil;
import app.image.target.ComponentCallback;
import app.image.target.ComponentLoadTarget;
import app.image.target.ImageLoader;
import app.log.LogConfig;
import app.message.BaseRequest;
import app.message.BaseResponse;
import app.message.animation.AnimationProperty;
import app.message.animation.InterpolatorType;
import app.message.animation.action.ActionListRequest;
import app.message.animation.action.AnimateItem;
import app.message.animation.action.AnimateParam;
import app.message.animation.animate.AnimateRequest;
import app.animate.item.AnimateGroup;
import app.animate.item.AnimateGroupItem;
import app.component.link.LinkData;
import app.component.link.LinkGroup;
import app.component.link.DestComponent;
import app.component.link.SrcComponent;
import app.component.source.ComponentData;
import app.component.source.ComponentList;
import app.component.source.CreateSourceData;
import app.model.itemlist.ItemEntry;
import app.model.itemlist.ItemListContainer;
import app.model.componentsource.ComponentListContainer;
import app.model.componentsource.ComponentSourceHolder;
import app.model.colorline.ColoredLine;
import app.model.colorline.ColoredLineHolder;
import app.model.togglegroup.ToggleItem;
import app.model.togglegroup.ToggleItemHolder;
import app.protocol.response.CreateObjectsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Requests arrive through notifyComponentMessage from ComponentListener, and the instanceof chain
 * there decides the handler. A request whose type matches no branch is ignored and gets no
 * response.
 */
public class AnimationView extends View implements ComponentListener {
    /**
     * The root is created in the constructor and never reassigned in this class. Id 100000
     * resolves to it in both getComponent and hasComponent.
     */
    public DComponent rootComponent;
    /**
     * Maps ids to components whether or not they are attached to the root's tree. Detaching keeps
     * the entry, while deleting an item removes it.
     */
    public HashMap<Integer, DComponent> components = new HashMap<>();

    /**
     * Holds every random id issued to a non-root component so that a new draw can reject
     * duplicates. Entries are never removed here, so an id once issued is not drawn again.
     */
    public ArrayList<Integer> componentIds = new ArrayList<>();

    /**
     * Keys have the form "animateId:objectId". For example, animate id 3 on object 42 is stored
     * under "3:42", so a lookup needs both numbers.
     */
    public HashMap<String, AnimatorSet> animatorSets = new HashMap<>();

    /**
     * Maps an object id to the animate id of its current set. endAnimation uses it to build the
     * animatorSets key, and findIdByAnimateId searches it in reverse.
     */
    public HashMap<Integer, Integer> animateIds = new HashMap<>();
    /**
     * sendResult sends every response through this session, and LoadResultCallback keeps its own
     * reference to it.
     */
    public ApexCloudSession cloudSession;
    /**
     * Kept so the bitmap branch can read display metrics when it clamps requested sizes.
     */
    public Context context;

    public AnimationView(Context context, ApexCloudSession cloudSession) {
        super(context);

        this.cloudSession = cloudSession;

        this.context = context;

        // The root is sized to the physical display, not to the view's laid-out size. On a
        // 1080x2340 display its bounds become (0, 0, 1080, 2340).
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Giving the root ResourceItem(100000) ties that id to the root, which the special cases
        // in hasComponent and getComponent rely on.
        DComponent dComponentRoot = new DComponent(new ResourceItem(100000), this);

        this.rootComponent = dComponentRoot;
        dComponentRoot.setBounds(0, 0, metrics.widthPixels, metrics.heightPixels);

    }


    /**
     * Sets the visible flag on each listed component and redraws it. Ids that resolve to nothing
     * are skipped without error.
     */
    private void setVisibilityComponent(ToggleItemHolder toggleItemHolder) {
        for (ToggleItem toggleItem : toggleItemHolder.getData().getActionItems()) {
            DComponent dComponent = null;
            // For any id other than 100000, both branches end in the components map. A detached
            // component still in the map therefore gets the new flag as well.
            if (!hasComponent(toggleItem.getObjectId())) {
                if (components.containsKey(toggleItem.getObjectId())) {
                    dComponent = components.get(toggleItem.getObjectId());
                }
            } else {
                dComponent = getComponent(toggleItem.getObjectId());
            }
            if (dComponent != null) {
                dComponent.visible = toggleItem.isVisible();
                dComponent.invalidateView();
            }
        }
        // The result is always true, even when some listed ids matched no component.
        BaseResponse response = new BaseResponse(toggleItemHolder.getRequestId(), toggleItemHolder.getProtocolType());
        response.setResult(true);
        sendResult(response);
    }


    /**
     * AnimatorSet.end() jumps the animators to their end values and fires their end callbacks.
     * Callers end an object's set before starting a new one or removing the object.
     */
    public final boolean endAnimation(int objectId) {
        if (animateIds.containsKey(objectId)) {
            int animateId = animateIds.get(objectId);
            // Animator sets are keyed as "animateId:objectId", so the id alone cannot find a set.
            // The component's current animate id must first be looked up in animateIds. With no
            // entry or no matching set, nothing is ended and false is returned.
            AnimatorSet animatorSet = animatorSets.get(animateId + ":" + objectId);
            if (animatorSet != null) {
                animatorSet.end();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first id whose animate id matches, in HashMap iteration order, so the result is
     * arbitrary if several ids share an animate id. Returns -1 when none match.
     */
    public final int findIdByAnimateId(int animateId) {
        for (int objectId : animateIds.keySet()) {
            // The Integer from the map is unboxed for this comparison, so the values are compared
            // numerically and not by reference.
            if (animateIds.get(objectId) == animateId) {
                return objectId;
            }
        }
        return -1;
    }

    /**
     * Builds at most one ValueAnimator per action item, each with the item's curve, its duration
     * and an update listener bound to this view and component. Unhandled actions, and sprite items
     * on components without bitmaps, add nothing. The list can therefore be shorter than actions,
     * or empty. It is returned raw so that it can go straight to AnimatorSet.playTogether.
     */
    public final ArrayList createAnimators(List<AnimateItem> actions, DComponent dComponent) {
        ArrayList list = new ArrayList();
        for (AnimateItem actionItem : actions) {
            AnimationProperty action = actionItem.getAction();
            ValueAnimator animator;
            switch (action) {
                case fade:
                    // Fade always runs from 0 to 1 and ignores the item's parameters, so only the
                    // curve and duration shape it.
                    animator = ValueAnimator.ofFloat(0, 1.f);

                    final FadeAnimationUpdateListener dListener = new FadeAnimationUpdateListener(this, dComponent);
                    animator.setInterpolator(generateInterpolator(actionItem.getCurve()));
                    // setFrameDelay is static and applies to every ValueAnimator in the process.
                    // Each branch sets it again with the same value.
                    ValueAnimator.setFrameDelay(AnimationUtil.FRAME_DURATION_MS);
                    animator.setDuration(actionItem.getDuration());
                    animator.addUpdateListener(dListener);


                    list.add(animator);
                    break;
                // bounds and scale are both expressed as an interpolation between two rectangles, so
                // they share this branch.
                case bounds:   // fall through

                case scale:
                    AnimateParam param = actionItem.getParam();
                    // The casts to int truncate toward zero, so a parameter of 10.7 becomes 10.
                    // The S getters give the start rectangle and the D getters give the end
                    // rectangle.
                    Rect startRect = new Rect((int) param.getSLeft(), (int) param.getSTop(), (int) param.getSRight(), (int) param.getSBottom());
                    Rect endRect = new Rect((int) param.getDLeft(), (int) param.getDTop(), (int) param.getDRight(), (int) param.getDBottom());

                    // RectEvaluator interpolates each edge linearly. From (0,0,100,100) to
                    // (100,100,300,300), a fraction of 0.5 gives (50,50,200,200).
                    animator = ValueAnimator.ofObject(new RectEvaluator(), startRect, endRect);

                    final BoundsAnimationUpdateListener boundsAnimationUpdate = new BoundsAnimationUpdateListener(this, dComponent);
                    animator.setInterpolator(generateInterpolator(actionItem.getCurve()));
                    ValueAnimator.setFrameDelay(AnimationUtil.FRAME_DURATION_MS);
                    animator.setDuration(actionItem.getDuration());
                    animator.addUpdateListener(boundsAnimationUpdate);
                    list.add(animator);
                    break;
                case sprite:
                    // Only a SpriteBitmapComponent whose bitmaps are loaded can play frames.
                    // Otherwise this item is skipped, and the other items in the list still get
                    // animators.
                    if (!(dComponent instanceof SpriteBitmapComponent) || ((SpriteBitmapComponent) dComponent).bitmaps == null) {
                        if (LogConfig.enabled) {
                            Log.d("IAnimationView", "sprite continue");
                        }
                        continue;
                    }
                    SpriteBitmapComponent sprite = (SpriteBitmapComponent) dComponent;
                    int count = sprite.bitmapCount;
                    Bitmap[] bitmaps = sprite.bitmaps;
                    int repeats = actionItem.getParam().getRepeat();
                    long duration = actionItem.getDuration();

                    // The check above ensures bitmaps is non-null here, so the end value is the
                    // smaller of bitmapCount and the array length. With a count of 12 and 10
                    // bitmaps, the animated value runs from 0 to 10.
                    animator = ValueAnimator.ofInt(0, bitmaps != null ? Math.min(sprite.bitmapCount, bitmaps.length) : count);
                    Interpolator interpolator = generateInterpolator(actionItem.getCurve());
                    final SpriteAnimationUpdateListener updateListener = new SpriteAnimationUpdateListener(this, dComponent, sprite);
                    animator.setInterpolator(interpolator);
                    ValueAnimator.setFrameDelay(AnimationUtil.FRAME_DURATION_MS);
                    animator.setDuration(duration);
                    // ValueAnimator runs repeats extra cycles after the first one, so the total
                    // time is duration times (repeats + 1). For example, 500 ms with a repeat of 2
                    // plays for 1500 ms, and ValueAnimator.INFINITE loops forever.
                    animator.setRepeatCount(repeats);
                    animator.addUpdateListener(updateListener);

                    list.add(animator);
                    break;
                default:
                    // do nothing.
            }
        }
        return list;
    }

    /**
     * Returns a new interpolator for each call. Types outside the three cases return null, and
     * ValueAnimator treats a null interpolator as linear. A null type throws NullPointerException
     * at the switch.
     */
    public final Interpolator generateInterpolator(InterpolatorType interpolatorType) {
        if (LogConfig.enabled) {
            Log.d("IAnimationView", "generateInterpolator interpolatorType: " + interpolatorType);
        }
        switch (interpolatorType) {
            case linear:
                return new LinearInterpolator();
            case bounce:
                return new BounceInterpolator();
            case accelerate:
                return new AccelerateInterpolator();
        }

        return null;
    }

    /**
     * Any exception from sendWeb is printed and swallowed, so the caller carries on and the web
     * side simply gets no response.
     */
    public final void sendResult(Object result) {
        Gson gson = new Gson();
        String json = gson.toJson(result);
        if (LogConfig.enabled) {
            Log.d("IAnimationView", "sendResult to web : " + json);
        }
        try {
            cloudSession.sendWeb(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the component: its animation is ended and it is removed from the root's tree. It
     * stays in the components map, so it can still be looked up and linked
     * again. Returns false when the id is unknown.
     */
    public final boolean detachComponent(ComponentSourceHolder componentDetachData) {
        if (LogConfig.enabled) {
            Log.d("IAnimationView", "attachComponent componentDetachData : " + componentDetachData);
        }
        // The id comes from the holder's source component. It is resolved through the map, so a
        // component that is already detached but still registered is also found and passes.
        DComponent destComponent = getComponent(componentDetachData.getSrcComponent().getObjectId());
        if (destComponent != null) {
            // Ending first leaves the component at its final animated values before it leaves the
            // tree.
            endAnimation(destComponent.componentId);
            rootComponent.removeComponent(destComponent);
            return true;
        }
        return false;
    }

    /**
     * Both ids must resolve through getComponent, otherwise nothing changes and false is returned.
     * On success, the source takes the link's destination bounds and z-order and becomes a child
     * of the destination component.
     */
    public final boolean attachLink(LinkData linkData) {

        DestComponent destComponent = linkData.getDestComponent();
        SrcComponent srcComponent = linkData.getSrcComponent();

        if (LogConfig.enabled) {
            Log.d("IAnimationView", "attachComponent desComponent: " + destComponent);
            Log.d("IAnimationView", "attachComponent srcComponent: " + srcComponent);
        }

        boolean isSuccess = false;
        DComponent desDComponent = getComponent(destComponent.getObjectId());
        if (desDComponent != null) {
            if (LogConfig.enabled) {
                Log.d("IAnimationView", "attachComponent desDComponent: " + desDComponent.componentId);
            }
            DComponent srcDComponent = getComponent(srcComponent.getObjectId());
            if (srcDComponent != null) {
                if (LogConfig.enabled) {
                    Log.d("IAnimationView", "attachComponent srcDComponent: " + srcDComponent.componentId);
                }

                // The bounds and z-order are read from the link's DestComponent record and not
                // from the destination DComponent, so each link supplies the placement itself.
                srcDComponent.setBounds(destComponent.getLeft(), destComponent.getTop(), destComponent.getRight(), destComponent.getBottom());

                srcDComponent.zOrder = destComponent.getZOrder();

                desDComponent.addComponent(srcDComponent);
                isSuccess = true;
            }
        }
        if (LogConfig.enabled) {
            Log.d("IAnimationView", "attachComponent isSuccess: " + isSuccess);
        }
        return isSuccess;
    }

    /**
     * Apart from the root id, this searches the root's tree. A component that is only in the map,
     * such as one that was detached, returns false here, although getComponent would still find
     * it.
     */
    public final boolean hasComponent(int objectId) {

        if (objectId == 100000) {
            return true;
        }
        return rootComponent.findChildById(objectId) != null;
    }

    /**
     * Reads only the map, so it returns detached components too. It returns null for an id that
     * was never registered or has been deleted.
     */
    public final DComponent getComponent(int objectId) {
        if (objectId == 100000) {
            return rootComponent;
        }
        return components.get(objectId);
    }

    /**
     * Clears the child's subtree, which is what makes clearChildViewCache recursive.
     */
    public final void clearSubtree(DComponent childDComponent) {
        clearChildViewCache(childDComponent);
    }

    /**
     * Removes every descendant from the tree and from the components map. The recursion goes
     * through clearSubtree, so the whole subtree is cleared depth-first.
     */
    public final void clearChildViewCache(DComponent dComponent) {
        if (dComponent.children != null) {
            for (DComponent childDComponent : dComponent.children) {
                if (LogConfig.enabled) {
                    Log.d("IAnimationView", "clearChildViewCache childDComponent: " + childDComponent.componentId);
                }
                dComponent.removeComponent(childDComponent);
                clearSubtree(childDComponent);
                components.remove(childDComponent.componentId);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rootComponent != null) {
            rootComponent.draw(canvas);
        }
    }

    @Override
    public void notifyComponentMessage(BaseRequest animationRequest) {
        if (LogConfig.enabled) {
            Log.d("IAnimationView", "notifyComponentMessage animationRequest: " + animationRequest);
        }

        if (animationRequest instanceof ActionListRequest) {
            final ActionListRequest actionListRequest = (ActionListRequest) animationRequest;
            final List<AnimateItem> actions = actionListRequest.getData().getActionItems();
            // Grouping gives each object a single AnimatorSet that plays all of its items
            // together. Items for ids 5, 7 and 5 become {5: [first, third], 7: [second]}, and each
            // group keeps its items in request order.
            Map<Integer, List<AnimateItem>> groups = new HashMap<>();

            List<AnimateItem> actionItemList;
            for (AnimateItem item : actions) {
                if (groups.containsKey(item.getObjectId())) {
                    actionItemList = groups.get(item.getObjectId());
                } else {
                    actionItemList = new ArrayList();
                }

                actionItemList.add(item);
                groups.put(item.getObjectId(), actionItemList);
            }
            Set<Integer> objectIds = groups.keySet();
            Iterator<Integer> iterator = objectIds.iterator();
            try {
                // A failure here is only logged, and the animations below still start.
                AnimationUtil.setAnimatorDurationScale(getContext(), 1.f);
            } catch (Exception e) {
                if (LogConfig.enabled) {
                    Log.d("IAnimationView", "onCreate animatorScale Exception | ", e);
                }

            }

            while (iterator.hasNext()) {
                final int objectId = iterator.next();
                // The set already running for this id is ended first, so it does not compete with
                // the new one for the same component.
                endAnimation(objectId);

                final List<AnimateItem> groupItemList = groups.get(objectId);
                final DComponent dComponent = getComponent(objectId);
                // An id with no component gets no set and no listener, so the request produces no
                // callback for it.
                if (dComponent == null) {
                    continue;
                }
                ArrayList animators = createAnimators(groupItemList, dComponent);
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setTarget(dComponent);
                // The listener receives the request, id, component and set, so completion can be
                // reported per object.
                final ComponentAnimatorListener componentListener = new ComponentAnimatorListener(this, actionListRequest, objectId, dComponent, animatorSet);

                animatorSet.addListener(componentListener);
                animatorSet.playTogether(animators);
                animatorSet.start();

            }
        } else if (animationRequest instanceof AnimateRequest) {
            AnimateRequest animateRequest = (AnimateRequest) animationRequest;
            boolean result = false;
            int animateId = animateRequest.getData().getAnimateIdValue();
            // The set is found through the id currently holding this animate id. cancel() stops it
            // where it is, unlike endAnimation, which jumps to the end values. The response is
            // true only if a set was found.
            if (animatorSets.containsKey(animateId + ":" + findIdByAnimateId(animateId))) {
                animatorSets.get(animateId + ":" + findIdByAnimateId(animateId)).cancel();
                result = true;
            }
            BaseResponse response = new BaseResponse(animateRequest.getRequestId(), animateRequest.getProtocolType());
            response.setResult(result);
            sendResult(response);
        } else if (animationRequest instanceof AnimateGroup) {
            AnimateGroup animateGroup = (AnimateGroup) animationRequest;
            boolean result = false;

            // grouped animations are not applied; the result stays false
            for (AnimateGroupItem animateItem : animateGroup.getAnimates()) {
            }
            BaseResponse response = new BaseResponse(animateGroup.getRequestId(), animateGroup.getProtocolType());
            response.setResult(result);
            sendResult(response);
        } else if (animationRequest instanceof ComponentList) {
            ComponentList componentList = (ComponentList) animationRequest;

            ArrayList<ComponentData> componentDataList = componentList.getComponents();
            if (componentDataList != null) {
                // The callback collects one response entry per load-start call and combines the
                // success flags. componentCount is only written to the logs.
                final LoadResultCallback callback = new LoadResultCallback(this, getContext(), cloudSession);
                callback.result = new CreateObjectsResponse(componentList.getRequestId(), componentList.getProtocolType());
                callback.componentCount = componentDataList.size();

                boolean isSuccess = true;
                int loadResultCount = 0;
                for (ComponentData componentData : componentDataList) {
                    ComponentType componentType = componentData.getType();
                    CreateSourceData createSourceData = componentData.getSource();

                    // A root-type entry keeps the fixed root id. Every other type gets a fresh
                    // random id.
                    int objectId = 100000;
                    if (componentType != ComponentType.root) {
                        // The generator is seeded with the current time. Draws repeat until the
                        // value is positive and not already in componentIds, so a draw of -42 or
                        // of an issued id is retried.
                        Random random = new Random(System.currentTimeMillis());
                        do {
                            // random.nextInt()  can  produce a negative number
                            objectId = random.nextInt();
                        } while (componentIds.contains(objectId) || objectId <= 0);

                        componentIds.add(objectId);
                    }

                    // The componentId of this item is the key used for the map and for every
                    // callback below.
                    final ResourceItem item = new ResourceItem(objectId, componentData);
                    if (LogConfig.enabled) {
                        Log.d("IAnimationView", "createComponent create components ResourceItem : [" + (++loadResultCount) + "]" + item);
                    }

                    switch (componentType) {

                        case root:

                            // No new component is made here: the id is mapped to the existing
                            // root. The reported size is the view's laid-out size, which is 0 by 0
                            // before layout.
                            components.put(item.componentId, rootComponent);
                            callback.onLoadStart(item.componentId, getWidth(), getHeight());
                            callback.onLoaded(true, item.componentId, getWidth(), getHeight());
                            break;

                        case bitmap:
                            DComponent dComponent = new DComponent(item, this);

                            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

                            int width = createSourceData.getWidth();
                            int height = createSourceData.getHeight();
                            // Each requested side is capped at the display size. On a 1080x1920
                            // display, 2000x500 becomes 1080x500 and 2000x3000 becomes 1080x1920,
                            // while smaller sizes pass through unchanged.
                            boolean checkWidth = width >= metrics.widthPixels;
                            boolean checkHeight = height >= metrics.heightPixels;

                            if (checkWidth && checkHeight) {
                                width = metrics.widthPixels;
                                height = metrics.heightPixels;
                            } else if (checkWidth) {
                                width = metrics.widthPixels;
                                height = createSourceData.getHeight();
                            } else if (checkHeight) {
                                width = createSourceData.getWidth();
                                height = metrics.heightPixels;
                            }

                            Rect bounds = new Rect(0, 0, width, height);
                            dComponent.setBounds(bounds);

                            dComponent.visible = componentData.isVisible();
                            dComponent.invalidateView();

                            components.put(item.componentId, dComponent);

                            // A bitmap component is reported as started and loaded right away,
                            // with its clamped size.
                            callback.onLoadStart(item.componentId, dComponent.getWidth(), dComponent.getHeight());
                            callback.onLoaded(true, item.componentId, dComponent.getWidth(), dComponent.getHeight());
                            break;
                        case raw:
                            if (LogConfig.enabled) {
                                Log.d("IAnimationView", "createComponent raw: not support yet");
                            }
                            // The item is reported as loaded with a zero size, yet no component is
                            // created or registered for it.
                            callback.onLoadStart(item.componentId, 0, 0);
                            callback.onLoaded(true, item.componentId, 0, 0);
                            break;
                        case img:
                            if (componentData.getSource() != null && componentData.getSource().getPath() != null) {
                                String path = componentData.getSource().getPath();
                                // Success is reported before the image loader runs, so the
                                // response below reflects only that a path was present. The image
                                // arrives later through ComponentLoadTarget, which is handed the
                                // map and the root.
                                callback.onLoadStart(item.componentId, createSourceData.getWidth(), createSourceData.getHeight());
                                callback.onLoaded(true, item.componentId, createSourceData.getWidth(), createSourceData.getHeight());
                                ComponentLoadTarget loadTarget = new ComponentLoadTarget(getContext(), path, item, null, components, rootComponent);
                                ImageLoader.load(getContext(), path, componentData.isCacheFile(), componentData.isCacheMem(), loadTarget);
                            } else {
                                callback.onLoadStart(item.componentId, 0, 0);
                                callback.onLoaded(false, item.componentId, 0, 0);
                            }
                            break;
                        case bytearray:
                            if (componentData.getSource() != null && componentData.getSource().getByteArray() != null) {
                                String byteArrayString = componentData.getSource().getByteArray();
                                // Malformed Base64 makes decode throw IllegalArgumentException,
                                // which leaves this method before any response is sent. The loader
                                // is given the Base64 text itself as its source.
                                byte[] byteArray = Base64.decode(byteArrayString, Base64.DEFAULT);
                                callback.onLoadStart(item.componentId, createSourceData.getWidth(), createSourceData.getHeight());
                                callback.onLoaded(true, item.componentId, createSourceData.getWidth(), createSourceData.getHeight());
                                ComponentLoadTarget loadTarget = new ComponentLoadTarget(getContext(), byteArrayString, item, null, components, rootComponent);
                                ImageLoader.load(getContext(), byteArrayString, componentData.isCacheFile(), componentData.isCacheMem(), loadTarget);
                            } else {
                                callback.onLoadStart(item.componentId, 0, 0);
                                callback.onLoaded(false, item.componentId, 0, 0);
                            }
                            break;
                        case sprite:
                            if (componentData.getSource() != null && componentData.getSource().getPath() != null) {
                                String path = createSourceData.getPath();
                                int spriteCount = createSourceData.getSpriteCount();
                                int spriteWidth = createSourceData.getSpriteWidth();
                                int spriteHeight = createSourceData.getSpriteHeight();


                                // The strip is the frame width times the frame count, so 8 frames
                                // of 64 by 64 are reported and requested as 512 by 64.
                                int fullWidth = spriteWidth * spriteCount;
                                callback.onLoadStart(item.componentId, fullWidth, spriteHeight);
                                callback.onLoaded(true, item.componentId, fullWidth, spriteHeight);
                                ComponentLoadTarget loadTarget = new ComponentLoadTarget(getContext(), path, item, null, components, rootComponent);

                                RequestOptions rOptions = new RequestOptions();
                                // override makes Glide decode at exactly the strip size.
                                // isCacheFile chooses between ImageLoader's disk strategy and
                                // none, and memory caching is skipped when isCacheMem is false.
                                // The path serves as the cache signature.
                                rOptions = rOptions.override(fullWidth, spriteHeight).diskCacheStrategy(componentData.isCacheFile() ? ImageLoader.diskCacheStrategy : DiskCacheStrategy.NONE).skipMemoryCache(!componentData.isCacheMem()).signature(new ObjectKey(path));

                                Glide.with(getContext())
                                        .load(path).apply(rOptions)

                                        .into(loadTarget);
                            } else {
                                callback.onLoadStart(item.componentId, 0, 0);
                                callback.onLoaded(false, item.componentId, 0, 0);
                            }
                            break;
                        case file:
                            if (LogConfig.enabled) {
                                Log.d("IAnimationView", "createComponent file: not support yet");
                            }
                            // Only the presence of a path decides the reported result, and nothing
                            // is loaded or registered.
                            if (componentData.getSource() != null && componentData.getSource().getPath() != null) {
                                callback.onLoadStart(item.componentId, 0, 0);
                                callback.onLoaded(true, item.componentId, 0, 0);
                            } else {
                                callback.onLoadStart(item.componentId, 0, 0);
                                callback.onLoaded(false, item.componentId, 0, 0);
                            }
                            break;
                        // Unrecognised types get no callback, so the response has no entry for
                        // them.
                        default:
                            if (LogConfig.enabled) {
                                Log.d("IAnimationView", "createComponent ??");
                            }
                    }
                }

                if (LogConfig.enabled) {
                    Log.d("LoadComponentResultCB", "onResult success : " + isSuccess);
                }
                // The final result is false when any component reported a failed load.
                callback.result.setResult(isSuccess && callback.allLoaded);
                // Sent once, after the loop, so image, byte-array and sprite loads may still be
                // running. Send errors are logged only when errorEnabled is set.
                CreateObjectsResponse createObjectsResponse = callback.result;
                Gson gson = new Gson();
                String json = gson.toJson(createObjectsResponse);
                if (LogConfig.enabled) {
                    Log.d("LoadComponentResultCB", "sendResult to web : " + json);
                }
                try {
                    callback.session.sendWeb(json);
                } catch (Exception e) {
                    if (LogConfig.errorEnabled) {
                        Log.d("LoadComponentResultCB", " sendResult e:", e);
                    }
                }
            }
        } else if (animationRequest instanceof LinkGroup) {

            LinkGroup group = (LinkGroup) animationRequest;
            if (LogConfig.enabled) {
                Log.d("IAnimationView", "attachComponent componentAttachData : " + group);
            }

            List<LinkData> linkList = group.getLinks();
            boolean allResult = true;
            // Every link is tried even after one fails, and any failure makes the result false. An
            // empty list answers true.
            for (LinkData link : linkList) {

                if (!attachLink(link)) {
                    allResult = false;
                }
            }

            BaseResponse response = new BaseResponse(group.getRequestId(), group.getProtocolType());
            response.setResult(allResult);
            sendResult(response);
        } else if (animationRequest instanceof ComponentListContainer) {
            ComponentListContainer componentListContainer = (ComponentListContainer) animationRequest;
            boolean allResult = true;

            Iterator<ComponentSourceHolder> iterator = componentListContainer.getItems().iterator();
            while (iterator.hasNext()) {
                // All holders are processed, and any unknown id makes the combined result false.
                if (!detachComponent(iterator.next())) {
                    allResult = false;
                }

            }

            BaseResponse response = new BaseResponse(componentListContainer.getRequestId(), componentListContainer.getProtocolType());
            response.setResult(allResult);
            sendResult(response);
        } else if (animationRequest instanceof ItemListContainer) {
            final ItemListContainer itemListContainer = (ItemListContainer) animationRequest;
            for (ItemEntry entry : itemListContainer.getItems()) {
                final int objectId = entry.getObjectId();
                DComponent dComponent = getComponent(entry.getObjectId());
                // The tree is removed only if the component is attached. The animation is ended
                // and the registry entry dropped either way. The root id 100000 is never removed
                // from the map, and an unknown id has no entry to drop.
                if (hasComponent(objectId)) {
                    // should 하위 전체 삭제.
                    if (entry.isDeleteTree()) {
                        // Without isDeleteTree, the children stay attached to the removed
                        // component and remain in the map.
                        clearChildViewCache(dComponent);
                    }

                    rootComponent.removeComponent(dComponent);
                }
                endAnimation(objectId);
                if (dComponent != null && dComponent.componentId != 100000) {
                    components.remove(dComponent.componentId);
                }
            }

            BaseResponse response = new BaseResponse(itemListContainer.getRequestId(), itemListContainer.getProtocolType());
            response.setResult(true);
            sendResult(response);
        } else if (animationRequest instanceof ToggleItemHolder) {
            setVisibilityComponent((ToggleItemHolder) animationRequest);
        } else if (animationRequest instanceof ColoredLineHolder) {
            ColoredLineHolder coloredLineHolder = (ColoredLineHolder) animationRequest;
            int objectId = coloredLineHolder.getData().getObjectId();

            boolean result = false;
            ColoredLine coloredLine = coloredLineHolder.getData();

            // Only attached components or the root pass this check. A registered but detached
            // component leaves its color unchanged, and the result stays false.
            if (hasComponent(objectId)) {
                DComponent dComponent = getComponent(objectId);
                dComponent.backgroundColor = coloredLine.getColor();
                dComponent.invalidateView();

                result = true;
            }
            BaseResponse response = new BaseResponse(coloredLineHolder.getRequestId(), coloredLineHolder.getProtocolType());
            response.setResult(result);
            sendResult(response);
        }
    }

    /**
     * onLoadStart adds an object entry with its id and size to result, and onLoaded records
     * success. result must be assigned before the first call, or both methods throw
     * NullPointerException.
     */
    public class LoadResultCallback implements ComponentCallback {
        public final ApexCloudSession session;
        public CreateObjectsResponse result = null;
        public int componentCount;
        /**
         * Starts true and becomes false for good after the first failed load.
         */
        public boolean allLoaded = true;

        public LoadResultCallback(View view, Context context, ApexCloudSession session) {
            this.session = session;
        }

        @Override
        public void onLoadStart(int componentId, int width, int height) {
            if (LogConfig.enabled) {
                Log.d("LoadComponentResultCB", "onLoadStart : " + componentId);
            }
            // One entry is added per load-start call, so the response lists only the components
            // whose branch reached this call.
            result.addObject(componentId, width, height);

            if (LogConfig.enabled) {
                Log.d("LoadComponentResultCB", "onLoadStart data : " + result.getObjectCount() + " |  : " + componentCount);
            }
        }

        @Override
        public void onLoaded(boolean isSuccess, int componentId, int width, int height) {
            if (LogConfig.enabled) {
                Log.d("LoadComponentResultCB", "onLoaded : " + componentId + " | success : " + isSuccess);
            }
            // Each call overwrites the result, so allLoaded keeps any failure for the caller.
            result.setResult(isSuccess);
            // For loads reporting true, false and true, the last setResult leaves true while
            // allLoaded stays false. The caller then combines them into false.
            allLoaded = allLoaded && isSuccess;
        }

    }

}
