package app.stream.dispatch;

import com.velsano.cloud.ApexCloudEventListener;

/**
 * An event queued on the EventDispatcher and given to the listener on its thread.
 */
public interface EventCommand {
    /**
     * Implementations call the listener here; the EventDispatcher decides which thread runs it.
     */
    void dispatch(ApexCloudEventListener eventListener);
}
