package app.animation.view;

import app.component.source.ComponentData;

/**
 * An immutable pairing of a component id with its optional data.
 */
public class ResourceItem {
    public final int mComponentId;
    public final ComponentData mComponentData;

    /**
     * Equivalent to giving null component data.
     */
    public ResourceItem(int componentId) {
        this(componentId, null);
    }

    public ResourceItem(int componentId, ComponentData componentData) {
        this.mComponentId = componentId;
        this.mComponentData = componentData;

    }

    public int getComponentId() {
        return mComponentId;
    }

    @Override
    public String toString() {
        return "ResourceItem{" +
                "mComponentId=" + mComponentId +
                ", mComponentData=" + mComponentData +
                '}';
    }
}
