package com.velsano.cloud;

import app.session.ApexCloudManagerImpl;

import java.util.ArrayList;

/**
 * Entry point of the library: creates the sessions and holds the caches they share.
 */
public abstract class ApexCloudManager {

    public static ApexCloudManager getInstance() {
        // Every call returns the same instance, so all sessions share its caches.
        return ApexCloudManagerImpl.instance;
    }

    /**
     * Creates a session with the id appId_XXXXXXXX.
     */
    public abstract ApexCloudSession create(String appID);

    /**
     * Stops and destroys every session.
     */
    public abstract void destroyAll();

    public abstract ArrayList getSessions();

    /**
     * Back to 0 once the last session is destroyed.
     */
    public abstract int getSessionCount();

    /**
     * Sizes the fragment cache to the given number of screens; false when memory is short.
     */
    public abstract boolean startCache(int size);

    /**
     * Also empties the preload image list.
     */
    public abstract void clearCache();

    /**
     * When true, guide lines stay drawn even after the server turns them off.
     */
    public abstract void setDisplayDebugLine(boolean displayDebugLine);

    public abstract void printProtocolVersion();
}
