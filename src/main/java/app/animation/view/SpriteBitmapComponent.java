/*
 * A BitmapComponent that holds sprite frames, a current index and a count, which
 * SpriteAnimationUpdateListener uses to pick the frame shown.
 */
package app.animation.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class SpriteBitmapComponent extends BitmapComponent {

    public Bitmap[] bitmaps;
    public int bitmapIndex;
    public int bitmapCount;

    public SpriteBitmapComponent(ResourceItem resourceItem, View host, Rect bounds, int bitmapIndex, int bitmapCount) {
        // With no bitmap, the shader stays null and draw paints nothing until a frame is set.
        super(resourceItem, host, null, bounds);
        this.bitmapIndex = bitmapIndex;
        this.bitmapCount = bitmapCount;
    }

}
