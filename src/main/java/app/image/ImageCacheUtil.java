/*
 * Keeps decoded bitmaps in a byte-sized LRU cache and keeps a persisted list of image paths to
 * preload. setFragmentCacheSize must run first: until it builds the cache, lookups return null and
 * additions are dropped. The path list changes only through the synchronized add and remove
 * methods. Each change restarts a delayed timer that serializes the whole list to a file in
 * external storage, so a burst of changes ends in one write.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import app.log.LogConfig;

public class ImageCacheUtil {

    public static final ImageCacheUtil INSTANCE = new ImageCacheUtil();

    public static TimerTask writeTask;
    /**
     * The delay is read each time a write is scheduled.
     */
    public static long writeDelayMs = 5000;

    public int screenImageBytes;
    public Point displaySize;
    public LruCache<Integer, Bitmap> fragmentCache = null;

    public static Timer writeTimer;

    /**
     * Static, so every instance shares it. Adds, removes and the write task all lock the instance
     * before touching it.
     */
    public static ArrayList<String> preloadImages = new ArrayList<String>();

    /**
     * Returns the bytes a bitmap occupies, using the best call the API level offers; on API 19 and
     * later this is the allocation, which can exceed the pixel bytes of a reused bitmap. Fallback
     * example: a 100x50 ARGB_8888 bitmap has 400 row bytes times 50 rows, or 20,000 bytes.
     */
    public static int getBitmapSize(Bitmap value) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // v19
            result = value.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // v12
            result = value.getByteCount();
        } else {
            result = value.getRowBytes() * value.getHeight();
        }
        return result;
    }

    public void setFragmentCacheSize(Point displaySize, int numberOfScreen) {

        if (LogConfig.debugEnabled)
            Log.d("CacheUtil", " setFragmentCacheSize displaySize: " + displaySize + " | numberOfScreen:" + numberOfScreen);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Log.d("CacheUtil", " setDisplaySize metrics : " + metrics);

        this.displaySize = displaySize;
        //4byte
        this.screenImageBytes = displaySize.x * displaySize.y * 4;

        if (LogConfig.debugEnabled) {
            Log.d("CacheUtil", " setDisplaySize DISPLAY_SIZE : " + this.displaySize);
            Log.d("CacheUtil", " setDisplaySize IMAGE_SCREEN_SIZE : " + this.screenImageBytes);
        }


        // A zero or negative count only logs an error. displaySize and screenImageBytes are still
        // updated, and any existing cache is kept.
        if (numberOfScreen <= 0) {
            if (LogConfig.errorEnabled) Log.e("CacheUtil", "You cannot set the cache size to a value less than 0");
        } else {
            // Widened to long so that many screens cannot overflow int; for example, 8,294,400
            // bytes times 3 screens is 24,883,200.
            final long cacheSize = (long) screenImageBytes * numberOfScreen;

            // 30% of the memory still available to the heap
            final float freeMemory = (Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) * 0.3f;
            // Used heap is total minus free, so the headroom is max minus used. With 256 MB max
            // and 56 MB used, the limit is 60 MB; a larger request throws instead of building the
            // cache.
            if (cacheSize > freeMemory) {
                if (LogConfig.errorEnabled)
                    Log.e("CacheUtil", " setFragmentCacheSize cacheSize: " + cacheSize + " | freeMemory:" + freeMemory);
                throw new RuntimeException("It cannot set the cache memory(Requested:" + (cacheSize / 1024L / 1024L) + "MB) to more than " + (int) (freeMemory / (1024L * 1024L)) + "MB(" + 30 + "% of available memory)");
            }

            if (LogConfig.debugEnabled)
                Log.d("CacheUtil", " setFragmentCacheSize maxSize: " + (cacheSize / 1024L) + " KB");

            // LruCache caps the sum of sizeOf values, so the limit here is in bytes, the same unit
            // getBitmapSize returns.
            fragmentCache = new LruCache<Integer, Bitmap>((int) cacheSize) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    int size = value != null ? getBitmapSize(value) : 0;
                    if (LogConfig.debugEnabled)
                        Log.d("CacheUtil", " mFragmentDynamicCache sizeOf : " + size);
                    return size;
                }
            };
        }
    }


    public Bitmap getFragmentBitmap(int hash) {
        LruCache<Integer, Bitmap> cache = fragmentCache;
        // Reading the field once keeps the null check and the lookup on the same cache object.
        return cache != null ? cache.get(hash) : null;
    }

    /**
     * Kept only once startCache has sized the cache.
     */
    public void addFragmentBitmap(int hash, Bitmap bitmap) {
        LruCache<Integer, Bitmap> cache = fragmentCache;
        // LruCache rejects null values, hence the bitmap check; a put under an existing hash
        // replaces the old bitmap.
        if (cache != null && bitmap != null) {
            cache.put(hash, bitmap);
        }
    }

    public void clearImageCache() {
        LruCache<Integer, Bitmap> cache = fragmentCache;
        if (cache != null) {
            // Empties the cache but keeps the cache object and its byte limit.
            cache.evictAll();
        }
        if (LogConfig.cacheLogEnabled) Log.d("CacheUtil", "clearImageCache");
    }

    public synchronized boolean addPreloadImageSource(String source) {
        boolean result = false;

        // A duplicate path returns false and schedules no write.
        if (!preloadImages.contains(source)) {
            result = preloadImages.add(source);
            if (LogConfig.debugEnabled) android.util.Log.d("CacheUtil", "addPreloadImageSource : " + source + "|" + result);
        }
        if (result) {
            schedulePreloadWrite();
        }
        return result;
    }

    public synchronized boolean removePreloadImageSource(String source) {
        boolean result = false;

        if (preloadImages.contains(source)) {
            // Only an actual removal schedules a write; a path that is not in the list returns
            // false.
            result = preloadImages.remove(source);
            if (LogConfig.debugEnabled) android.util.Log.d("CacheUtil", "removePreloadImageSource : " + source + "|" + result);
        }
        if (result) {
            schedulePreloadWrite();
        }

        return result;

    }

    public void schedulePreloadWrite() {

        // Cancelling the previous timer and task restarts the delay, so of several quick changes
        // only the last one writes.
        if (writeTimer != null) {
            writeTimer.cancel();
            writeTimer = null;
        }
        if (writeTask != null) {
            writeTask.cancel();
            writeTask = null;
        }

        writeTimer = new Timer();
        writeTask = new TimerTask() {
            public void run() {
                // If the directory cannot be created, this round's write is skipped.
                if (createDirectory()) {
                    File preloadFile = new File(Environment.getExternalStorageDirectory() + File.separator + "docFolder", "preloadImages");
                    // The list is written under the lock that adds and removes take, and the stream
                    // is closed when writing fails too.
                    try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(preloadFile))) {
                        synchronized (ImageCacheUtil.this) {
                            // The whole list is written as one serialized ArrayList, and the
                            // opened stream replaces the file's earlier contents.
                            os.writeObject(preloadImages);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (LogConfig.debugEnabled)
                    Log.d("CacheUtil", "writePreloadImageSource : " + Arrays.asList(preloadImages).toString());
            }
        };
        // Runs once, on the timer's own thread, after writeDelayMs.
        writeTimer.schedule(writeTask, writeDelayMs);
    }


    private boolean createDirectory() {
        boolean result = true;
        //Return the primary external storage directory.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "docFolder");
        if (!dir.exists()) {
            result = dir.mkdirs();
        }

        return result;
    }
}
