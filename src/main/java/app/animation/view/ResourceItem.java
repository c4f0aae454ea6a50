/*
 * Pairs a component id with optional ComponentData. DComponent's constructor reads the id from it.
 */
package app.animation.view;

import app.component.source.ComponentData;

public class ResourceItem {
    public final int componentId;
    public final ComponentData componentData;

    public ResourceItem(int componentId) {
        // No component data; the field stays null.
        this(componentId, null);
    }

    public ResourceItem(int componentId, ComponentData componentData) {
        this.componentId = componentId;
        this.componentData = componentData;

    }

    public int getComponentId() {
        return componentId;
    }

    @Override
    public String toString() {
        return "ResourceItem{" +
                "componentId=" + componentId +
                ", componentData=" + componentData +
                '}';
    }
}
