package com.velsano.cloud;

/**
 * Events of a session, given to the app.
 */
public interface ApexCloudEventListener {
    void notifyConnected();

    void notifyDisconnected();

    /**
     * Also carries a lost connection and a cache request that does not fit.
     */
    void notifyErrorEvent(int code, String message);

    void notifyFrameUpdate(int left, int top, int right, int bottom);
}
