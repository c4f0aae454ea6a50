package app.image.target;

/**
 * Told when a component starts loading and when it is loaded, with its size.
 */
public interface ComponentCallback {
    void onLoadStart(int componentId, int width, int height);

    /**
     * A failed load is reported here with isSuccess false, not through a separate call.
     */
    void onLoaded(boolean isSuccess, int componentId, int width, int height);
}
