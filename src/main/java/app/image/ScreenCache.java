package app.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.util.LruCache;

import app.log.LogConfig;
import app.message.CsFrame;

/**
 * Keeps the decoded blocks of a session's first page by their hash, sized for the given number
 * of screens. Once the first page has been drawn (cachingComplete) new blocks go to the shared
 * ImageCacheUtil instead; clear() releases it.
 */
public class ScreenCache {
    public final String appId;
    public final LruCache<Integer, Bitmap> fragmentCache;
    public boolean cachingComplete = false;
    public boolean released = false;

    public ScreenCache(String appId, Point screen, int screens) {
        this.appId = appId;
        // The limit counts 4 bytes per pixel per screen, e.g. 1280 × 720 × 4 × 2 = 7,372,800 for
        // two screens. sizeOf must return sizes in that same unit.
        fragmentCache = new LruCache<Integer, Bitmap>(screen.x * screen.y * 4 * screens) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return ImageCacheUtil.getBitmapSize(value);
            }
        };
        if (LogConfig.screenCacheLogEnabled) {
            Log.d("ScreenCacheUtil", "ScreenCache appId: " + appId + " | screen: " + screen + " x " + screens);
        }
    }

    public Bitmap getFragmentBitmap(int hash) {
        return fragmentCache.get(hash);
    }

    public void addFragmentBitmap(CsFrame csFrame, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // After caching completes, blocks go only to the shared cache, so getFragmentBitmap here
        // no longer finds them.
        if (cachingComplete) {
            ImageCacheUtil.INSTANCE.addFragmentBitmap(csFrame.hashcode, bitmap);
        } else {
            // A repeated hash replaces the earlier bitmap.
            fragmentCache.put(csFrame.hashcode, bitmap);
            if (LogConfig.screenCacheLogEnabled) {
                Log.d("ScreenCacheUtil", "addFragmentBitmap hash: " + csFrame.hashcode + " | size: " + fragmentCache.size());
            }
        }
    }

    /**
     * evictAll drops every block, and released records that this happened.
     */
    public void clear() {
        fragmentCache.evictAll();
        released = true;
    }
}
