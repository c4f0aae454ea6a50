/*
 * Serves as the ApexCloudManager entry point through one static instance. It creates sessions
 * under generated ids, tracks them in a map, and tears them all down together. create builds the
 * id from the app id plus eight random characters and registers a SessionImpl. destroyAll stops
 * and destroys each session, then clears the map and the caches. startCache sizes the shared
 * fragment cache from the screen and reports a memory error to every session if that fails.
 * clearCache empties the in-memory image caches and deletes old image files from external storage.
 */
package app.session;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import com.velsano.cloud.ApexCloudManager;
import com.velsano.cloud.ApexCloudSession;

import app.image.AnimationUtil;
import app.image.ImageCacheUtil;
import app.common.ErrorCode;
import app.log.LogConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

public class ApexCloudManagerImpl extends ApexCloudManager {

    /**
     * Created when the class loads; the constructor prints the banner and initializes LogConfig.
     */
    public static final ApexCloudManagerImpl instance = new ApexCloudManagerImpl();

    public ApexCloudManagerImpl() {
        // The banner goes through System.out and runs before LogConfig.initialize, so it prints
        // whatever the log settings are.
        printProtocolVersion();

        LogConfig.initialize();
    }

    public HashMap<String, ApexCloudSession> sessions = new HashMap<>();

    @Override
    public ApexCloudSession create(String appID) {
        if (LogConfig.logEnabled) {
            Log.d(ApexCloudManagerImpl.class.getSimpleName(), "create appID: " + appID);
        }
        Random rand = new Random();
        int length = 8;
        char ch = ('A');
        StringBuilder randStr = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            randStr.append((char) (ch + (int) (rand.nextFloat() * 58)));
        String appSessionID = appID + "_" + randStr;
        if (LogConfig.logEnabled) {
            Log.d(ApexCloudManagerImpl.class.getSimpleName(), "create appSessionID: " + appSessionID);
        }

        SessionImpl session = new SessionImpl(appID, appSessionID);

        // A repeated id would replace the earlier session in the map.
        sessions.put(appSessionID, session);
        if (LogConfig.logEnabled)
            Log.d(ApexCloudManagerImpl.class.getSimpleName(), "create size : " + sessions.size());
        return session;
    }

    public ApexCloudSession getSession(String sessionId) {
        // Returns null for an unknown id.
        return sessions.get(sessionId);
    }

    @Override
    public void destroyAll() {
        if (LogConfig.logEnabled) {
            Log.e(ApexCloudManagerImpl.class.getSimpleName(), " destroyAll");
        }
        // Sessions are cast to SessionImpl, which holds because create is the only place that adds
        // entries. A copy is walked, since destroy removes each session from the map.
        for (ApexCloudSession session : new ArrayList<>(sessions.values())) {
            try {
                // An IOException from stop or destroy is printed, and the loop moves on to the
                // next session.
                session.stop();
                ((SessionImpl) session).destroy();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Clearing afterwards also drops any session whose teardown threw.
        sessions.clear();
        clearCache();
    }

    @Override
    public ArrayList getSessions() {
        // A copy, so callers cannot change the map through it.
        return new ArrayList<>(sessions.values());
    }

    @Override
    public int getSessionCount() {
        return sessions.size();
    }

    @Override
    public boolean startCache(int size) {
        // System resources give the screen size without needing an app Context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        try {

            // Any exception here, not just a memory failure, leads to the error notifications
            // below.
            ImageCacheUtil.INSTANCE.setFragmentCacheSize(new Point(dm.widthPixels, dm.heightPixels), size);
            return true;
        } catch (Exception e) {
            if (LogConfig.errorEnabled) {
                Log.e(ApexCloudManagerImpl.class.getSimpleName(), "startCache e: ", e);
            }

            Collection<ApexCloudSession> values = sessions.values();
            for (ApexCloudSession session : values) {
                // The cast holds because create adds only SessionImpl objects.
                SessionImpl sessionImpl = (SessionImpl) session;
                if (sessionImpl != null) {
                    sessionImpl.notifyError(ErrorCode.ERR_MEMORY_SPACE_DEFICIENCY);
                }
            }
        }
        // Reached only after a failure, since success returns inside the try.
        return false;
    }

    @Override
    public void clearCache() {

        ImageCacheUtil fragmentCacheUtil = ImageCacheUtil.INSTANCE;
        if (LogConfig.cacheLogEnabled) {
            Log.d("CacheUtil", "clearAll");
        }
        if (LogConfig.cacheLogEnabled) {
            Log.d("CacheUtil", "clearFragmentCache mFragmentDynamicCache : " + fragmentCacheUtil.fragmentCache);
        }
        LruCache fragmentDynamicCache = fragmentCacheUtil.fragmentCache;
        if (fragmentDynamicCache != null) {
            // Empties the in-memory fragment cache.
            fragmentDynamicCache.evictAll();
        }
        if (LogConfig.cacheLogEnabled) {
            Log.d("CacheUtil", "clearPreloadImageSource : " + ImageCacheUtil.preloadImages.size());
        }
        ArrayList preloadImageSources = ImageCacheUtil.preloadImages;
        if (preloadImageSources != null) {
            // under the lock that ImageCacheUtil writes the list under
            synchronized (fragmentCacheUtil) {
                preloadImageSources.clear();
            }
        }
        // The image cache is cleared after the fragment and preload caches.
        fragmentCacheUtil.clearImageCache();
        if (LogConfig.cacheLogEnabled) {
            Log.d("CacheUtil", "clearIAnimationCache context : " + null);
        }

        // Delete cached image files older than the allowed cache time.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "ImageFolder");
        if (LogConfig.logEnabled) {
            Log.d("ImageFileUtil", "checkValidFirstCacheImages dir: " + dir);
        }
        try {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Only files older than WEEK_MILLIS milliseconds are deleted, so newer
                    // ones survive.
                    if (file.lastModified() < System.currentTimeMillis() - AnimationUtil.WEEK_MILLIS) {
                        file.delete();
                        if (LogConfig.logEnabled) {
                            Log.d("ImageFileUtil", "checkValidFirstCacheImages [" + i + "] removed file: " + file);
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            // File errors are only printed, so clearCache does not throw them to its caller.
            e.printStackTrace();
        }
    }

    @Override
    public void setDisplayDebugLine(boolean displayDebugLine) {
        // A single switch sets the error, debug and verbose flags together.
        AnimationUtil.errorLogEnabled = displayDebugLine;
        AnimationUtil.debugLogEnabled = displayDebugLine;
        AnimationUtil.verboseLogEnabled = displayDebugLine;

    }

    @Override
    public void printProtocolVersion() {
        System.out.println("==========================================================================");
        System.out.println("=");
        System.out.println("=");
        System.out.println("=                        ApexCloud library v 1.39 uhd_release");
        System.out.println("=");
        System.out.println("=");
        System.out.println("==========================================================================");
    }


}
