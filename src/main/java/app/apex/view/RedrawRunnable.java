package app.apex.view;

import android.graphics.Rect;

/**
 * Draws one area of the display bitmap to the surface, on the UI thread.
 */
public class RedrawRunnable implements Runnable {
    public final ApexCloudView view;
    public final Rect rect;

    /**
     * The rect is kept by reference, so changing it before run() changes the area drawn.
     */
    public RedrawRunnable(ApexCloudView view, Rect rect) {
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void run() {
        view.drawFrame(rect, null, null);
    }
}
