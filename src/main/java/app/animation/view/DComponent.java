/*
 * Forms a tree of drawable components hosted by an Android View. Each node has bounds relative to
 * its parent, plus alpha, visibility, z-order and an optional background colour. Adding or
 * removing a child rebuilds the children array, and adding also sorts it by zOrder, so draw paints
 * lower zOrder first. For each child, draw translates and clips the canvas to the child's bounds
 * and then calls the child's draw. Changes to bounds and children call invalidateView or
 * invalidate the host View directly, so it redraws.
 */
package app.animation.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import app.image.AnimationUtil;
import app.log.LogConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DComponent {

    public Paint paint = new Paint();
    public float alpha = 1.0f;
    public Rect bounds = new Rect(0, 0, 0, 0);
    public int componentId = -1;
    public int zOrder = 0;
    public boolean visible = true;
    public View view;
    /**
     * Null until the first add; getChildren treats null as empty.
     */
    public DComponent[] children;
    // The background is drawn unless this is -1, the default.
    public int backgroundColor = -1;

    public DComponent() {
        if (LogConfig.logEnabled) {
            Log.d(DComponent.class.getSimpleName(), "DComponent constructor : " + getClass().getSimpleName());
        }
    }

    public DComponent(ResourceItem resourceItem, View host) {
        this();
        if (LogConfig.logEnabled) {
            Log.d(DComponent.class.getSimpleName(), "DComponent constructor resourceItem : " + resourceItem);
        }
        this.view = host;

        if (resourceItem != null)
            setComponentId(resourceItem.getComponentId());
    }

    /**
     * 1.0 gives 255, and a value just over 1.0, such as 1.004, counts as 1.0.
     */
    public static int alphaToByte(float a) {
        // For example, 0.5 gives 127.5, which truncates to 127.
        return (int) (Math.min(a, 1f) * 255 % 256);
    }

    public ArrayList<DComponent> getChildren() {
        // Callers get a fresh list, so editing it never changes the children array.
        ArrayList<DComponent> list = new ArrayList<>();
        if (children != null) {
            for (DComponent d : children) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Adds a child, keeping the children ordered by zOrder.
     */
    public void addComponent(DComponent dComponent) {
        if (LogConfig.logEnabled) {
            Log.d(DComponent.class.getSimpleName(), "addComponent dComponent: " + dComponent);
        }
        ArrayList<DComponent> list = getChildren();
        // Adding a component that is already a child leaves one copy, but the list is still
        // re-sorted.
        if (!list.contains(dComponent)) {
            list.add(dComponent);
        }
        // Collections.sort is stable, so children with equal zOrder keep the order they were added
        // in.
        Collections.sort(list, zOrderComparator);
        children = list.toArray(new DComponent[list.size()]);
        invalidateView();
    }

    public void removeComponent(DComponent dComponent) {
        if (LogConfig.logEnabled) {
            Log.d(DComponent.class.getSimpleName(), "removeComponent dComponent: " + dComponent);
        }
        ArrayList<DComponent> list = getChildren();
        // DComponent does not override equals, so this matches by identity.
        if (list.contains(dComponent)) {
            list.remove(dComponent);
        }

        children = list.toArray(new DComponent[list.size()]);
        invalidateView();
    }

    public void removeAllComponents() {

        if (LogConfig.logEnabled) {
            Log.d(DComponent.class.getSimpleName(), "removeAllComponent nComponent: " + getClass().getName());
        }
        if (children != null) {
            // The loop walks the array read at its start. Each removeComponent swaps in a new
            // array, so every original child is still visited, after its own children are removed.
            for (DComponent cc : children) {
                if (cc.children != null && cc.children.length > 0) {
                    cc.removeAllComponents();
                }
                removeComponent(cc);

            }
        }

        invalidateView();
    }

    public void invalidateView() {

        int left = this.bounds.left;
        if (view != null) {
            view.invalidate();
        }

    }

    public DComponent findChildById(int id) {
        if (children != null) {
            for (DComponent component : children) {
                // Searches direct children only and returns the first match, or null when none has
                // the id.
                if (component != null && component.componentId == id) {
                    return component;
                }
            }
        }
        return null;
    }

    public final int getWidth() {
        return bounds.right - bounds.left;
    }

    public final int getHeight() {
        return bounds.bottom - bounds.top;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        setBounds(new Rect(left, top, right, bottom));
    }

    public void setBounds(Rect bounds) {

        Rect oldBound = new Rect(this.bounds);
        // The Rect is copied, so later changes to the caller's Rect do not move the component.
        this.bounds = new Rect(bounds);
        oldBound.union(bounds);

        if (view != null) {
            view.invalidate();
        }
    }


    public void draw(@NonNull Canvas canvas) {
        if (visible) {
            // A leaf draws its background too. The parent has translated the canvas to this
            // component's top-left corner, and the component's alpha scales the colour's own.
            if (backgroundColor != -1) {
                paint.setColor(backgroundColor);
                // For example, a colour with alpha 128 and a component alpha of 0.5 gives 128 *
                // 127 / 255 = 63.
                paint.setAlpha(Color.alpha(backgroundColor) * alphaToByte(alpha) / 255);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                // Reset so the colour does not carry over into later drawing with this paint.
                paint.reset();
            }

            AnimationUtil.loadDebugSettings(null);

            for (DComponent child : getChildren()) {
                Rect rect = child.bounds;

                canvas.save();

                final int dx = rect.left;
                final int dy = rect.top;
                canvas.translate(dx, dy);
                // Each child is clipped to its own width and height, so it cannot paint outside
                // its bounds.
                canvas.clipRect(0, 0, rect.width(), rect.height());

                try {
                    paint.setAlpha(alphaToByte(child.alpha));

                    child.draw(canvas);

                } finally {
                    paint.reset();
                    canvas.translate(-dx, -dy);
                }
                AnimationUtil.loadDebugSettings(null);
                canvas.restore();
            }
        }
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public Comparator<DComponent> zOrderComparator = new Comparator<DComponent>() {

        @Override
        public int compare(DComponent o1, DComponent o2) {
            // Orders by ascending zOrder, so higher values are drawn later and end up on top.
            return o1.zOrder - o2.zOrder;
        }
    };

}
