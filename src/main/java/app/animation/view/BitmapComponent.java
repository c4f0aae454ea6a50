/*
 * Draws a bitmap stretched over the component's bounds. It fills a rectangle with a paint whose
 * BitmapShader is scaled to match. setBitmap builds the shader and then either takes the bitmap's
 * own size as bounds, when the component has no size yet, or rescales to the current bounds.
 * setBounds rescales after every bounds change, and draw does nothing until a shader exists.
 */
package app.animation.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.View;

public class BitmapComponent extends DComponent {

    public Bitmap bitmap;

    public Paint bitmapPaint = new Paint();

    public BitmapShader shader;

    public BitmapComponent(ResourceItem resourceItem, View host, Bitmap bitmap, Rect bounds) {
        super(resourceItem, host);
        // setBitmap runs before the given bounds are applied, so a component with zero-size bounds
        // briefly takes the bitmap's size before setBounds replaces it.
        setBitmap(bitmap);
        setBounds(bounds);

        bitmapPaint.setAntiAlias(false);
        // With filtering off, a scaled bitmap is sampled without smoothing.
        bitmapPaint.setFilterBitmap(false);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (visible && shader != null) {
            bitmapPaint.setAlpha(alphaToByte(alpha));
            // The canvas is already translated to this component's corner, so the rectangle covers
            // local coordinates, and the shader's matrix maps the bitmap onto it.
            canvas.drawRect(0, 0, getWidth(), getHeight(), bitmapPaint);
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        updateScale(bitmap);
    }

    // Scales the shader so the bitmap fills the current bounds.
    public void updateScale(Bitmap bitmap) {
        if (bitmap != null) {
            // For example, bounds of 200x100 and a bitmap of 100x50 give sx = 2 and sy = 2.
            float sx = getWidth() / (float) (bitmap.getWidth());
            float sy = getHeight() / (float) (bitmap.getHeight());

            if (shader != null) {
                // A fresh matrix each time makes the scale replace the previous one rather than
                // compound it.
                Matrix m = new Matrix();
                m.postScale(sx, sy);

                shader.setLocalMatrix(m);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if(bitmap != null) {
            bitmap.prepareToDraw();
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);

            if (getWidth() == 0 || getHeight() == 0) {
                setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                updateScale(bitmap);
            }
        }
        invalidateView();
    }
}
