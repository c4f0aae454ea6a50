/*
 * Receives one Glide image load for a ResourceItem and turns it into a BitmapComponent on the host
 * view. onLoadStarted builds an empty plain or sprite component sized from the source data, stores
 * it in the shared componentCache by id, and reports its size. onResourceReady then finds that
 * component, on the host or in the cache, and hands it the bitmap, cutting sprite sheets into
 * frames. Each outcome goes to the optional callback, and a successful load adds the source path
 * to the preload list or removes it, according to the component's preload flag.
 */
package app.image.target;

import app.animation.view.BitmapComponent;
import app.animation.view.DComponent;
import app.animation.view.ResourceItem;
import app.animation.view.SpriteBitmapComponent;
import app.component.source.ComponentData;
import app.component.source.CreateSourceData;
import app.log.LogConfig;
import app.image.ImageCacheUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

public class ComponentLoadTarget extends SimpleTarget<Drawable> {


    public final ComponentCallback callback;
    public final ResourceItem component;
    public final DComponent host;
    public final String tag;
    /**
     * Shared with the caller. The component stored here when loading starts is the fallback
     * onResourceReady uses when the host has no child with that id.
     */
    public final HashMap<Integer, BitmapComponent> componentCache;

    public ComponentLoadTarget(Context context, String tag, ResourceItem component, ComponentCallback callback, HashMap componentCache, DComponent host) {
        this.component = component;
        this.tag = tag;
        this.callback = callback;
        this.host = host;
        this.componentCache = componentCache;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);

        ComponentData componentData = component.componentData;
        if(LogConfig.infoEnabled) android.util.Log.d("ComponentLoadTarget", "onLoadStarted mComponentData " + componentData);
        BitmapComponent bitmapComponent = null;

        CreateSourceData source = componentData.getSource();
        // A sprite gets a frame-sized rect and a start index; its frames arrive later, in
        // onResourceReady.
        if ( componentData.getType() == ComponentType.sprite ){
            int spriteWidth = source.getSpriteWidth();
            int spriteHeight = source.getSpriteHeight();
            int spriteCount = source.getSpriteCount();
            int initBitmapIndex = source.getFirstVisibleIndex();
            Rect rect = new Rect(0, 0, spriteWidth, spriteHeight);

            bitmapComponent = new SpriteBitmapComponent(component, this.host.view, rect, initBitmapIndex, spriteCount);

        }else{
            final int width = source.getWidth();
            final int height = source.getHeight();

            bitmapComponent = new BitmapComponent(component, this.host.view, null, new Rect(0, 0, width, height));
        }

        bitmapComponent.visible = componentData.isVisible();
        bitmapComponent.invalidateView();

        // Replaces any earlier entry for the same id.
        this.componentCache.put(component.componentId, bitmapComponent);

        if (this.callback != null) {
            callback.onLoadStart(component.componentId, bitmapComponent.getWidth(), bitmapComponent.getHeight());
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if(LogConfig.errorEnabled) android.util.Log.d("ComponentLoadTarget", "onLoadCleared id : " + component.componentId);

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if(LogConfig.errorEnabled) android.util.Log.d("ComponentLoadTarget", "onLoadFailed id : " + component.componentId);

        if (this.callback != null) {
            // A failure is reported with zero width and height.
            callback.onLoaded(false, component.componentId, 0, 0);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if(LogConfig.infoEnabled) {
            android.util.Log.d("ComponentLoadTarget", "onResourceReady id : " + component.componentId);
        }

        ComponentData componentData = component.componentData;
        // The cast expects any child with this id to be a BitmapComponent. If neither lookup finds
        // one, for example when onLoadStarted never ran for this id, the callback receives a
        // failure.
        BitmapComponent bitmapComponent = (BitmapComponent) host.findChildById(component.componentId);
        if (bitmapComponent == null) {
            bitmapComponent = componentCache.get(component.componentId);
        }

        if (bitmapComponent != null) {
            // Only a BitmapDrawable works here; any other drawable type throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            if (LogConfig.infoEnabled) {
                android.util.Log.d("ComponentLoadTarget", "onResourceReady bitmap : " + bitmap);
                android.util.Log.d("ComponentLoadTarget", "onResourceReady bitmapDComponent : " + bitmapComponent);
            }

            // A sprite component gets frames cut from the sheet; any other component takes the
            // whole bitmap.
            if ( bitmapComponent instanceof SpriteBitmapComponent) {
                CreateSourceData source = componentData.getSource();
                SpriteBitmapComponent spriteComponent = (SpriteBitmapComponent) bitmapComponent;

                Rect standardRect = new Rect(0,0,source.getSpriteWidth(), source.getSpriteHeight());
                Rect totalRect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());

                // Walk the sprite sheet row by row, collecting every frame rect that fits inside it
                ArrayList<Rect> cropRects = new ArrayList<>();
                Rect cropRect = new Rect(standardRect);
                if (totalRect.contains(cropRect)) {
                    int row = 0;
                    int column = 0;
                    // Worked example: 100x50 frames on a 300x100 sheet give x = 0, 100 and 200 on
                    // row 0. At x = 300 the frame falls outside, so the walk moves to row 1 at y =
                    // 50 and takes three more. Row 2 at y = 100 does not fit, so the walk ends
                    // with six frames.
                    while (true) {
                        cropRects.add(new Rect(cropRect));
                        column++;
                        // Moves one frame to the right, staying on the current row.
                        cropRect.offsetTo(standardRect.width() * column, row * cropRect.height());
                        boolean contains = totalRect.contains(cropRect);
                        // When a row is full, the walk tries the first column of the next row
                        // before stopping.
                        if (!contains) {
                            Rect nextRowRect = new Rect(cropRect);
                            nextRowRect.offsetTo(0, (row + 1) * nextRowRect.height());
                            if (totalRect.contains(nextRowRect)) {
                                row++;
                                column = 0;
                                cropRect = nextRowRect;
                                contains = true;
                            }
                        }
                        if (!contains) {
                            break;
                        }
                    }
                } else {
                    cropRects = null;
                }

                // No frame fits a bitmap smaller than the frame size: the sprite has no frames.
                int imageLength = cropRects != null ? cropRects.size() : 0;
                Log.d("ImageUtil", "makeCropBitmap : onResourceReady | shellRect : " + standardRect.toString() + ",originalRect : " + totalRect.toString() + ", imageLength : " + imageLength);
                // The number of frames comes from the sheet's size, not from the source's sprite
                // count.
                Bitmap[] bitmaps = new Bitmap[imageLength];
                for (int i = 0; i < imageLength; i++) {
                    Rect rect = cropRects.get(i);
                    Log.d("ImageUtil", "cropBitmap : " + rect.toString());
                    // Each frame is copied out of the sheet at its rect with createBitmap.
                    bitmaps[i] = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                }
                spriteComponent.bitmaps = bitmaps;

                int bitmapIndex = spriteComponent.bitmapIndex;
                int length = spriteComponent.bitmaps.length;

                // An initial index past the last frame leaves the component without a bitmap.
                if (bitmapIndex < length) {
                    spriteComponent.setBitmap(spriteComponent.bitmaps[bitmapIndex]);
                }
            } else {
                bitmapComponent.setBitmap(bitmap);
            }

            if (this.callback != null) {
                // Reported after the bitmap is applied, with the component's width and height at
                // that point.
                callback.onLoaded(true, component.componentId, bitmapComponent.getWidth(), bitmapComponent.getHeight());
            }

            if (bitmap != null) {
                CreateSourceData source = componentData.getSource();
                if(source != null) {
                    String path = source.getPath();
                    if (path != null) {
                        // A preloaded path is added to the list and any other is removed, so the
                        // saved list follows the current flag; a write is scheduled only if the
                        // list actually changed.
                        if (componentData.isPreload()) {
                            ImageCacheUtil.INSTANCE.addPreloadImageSource(path);
                        } else {
                            ImageCacheUtil.INSTANCE.removePreloadImageSource(path);
                        }
                    }
                }
            }

        } else {
            if (this.callback != null) {
                callback.onLoaded(false, component.componentId, 0, 0);
            }
        }
    }
}
