package app.animation.view;

import app.message.BaseRequest;

/**
 * Takes the IAnimation requests of the overlay.
 */
public interface ComponentListener {
    /**
     * Called on the main thread, because ApexCloudPlayer posts AnimationManager requests there
     * first.
     */
    void notifyComponentMessage(BaseRequest request);
}
