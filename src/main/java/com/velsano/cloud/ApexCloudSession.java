/*
 * Public API of one session. As DemoActivity uses it, the doc, view and listener are set before
 * start(). Input methods then forward keys and pointer presses, and destroy() ends the session.
 */
package com.velsano.cloud;

import android.view.View;

import java.io.IOException;

/**
 * One connection to the cloud server, shown in the view given by setCloudView.
 */
public abstract class ApexCloudSession {

    public abstract void setCloudView(View player);

    public abstract ApexCloudDoc getApexCloudDoc();

    public abstract void setApexCloudDoc(ApexCloudDoc apexCloudDoc);

    public abstract void addApexCloudListener(ApexCloudEventListener listener);

    public abstract void removeApexCloudListener();

    public abstract boolean start();

    public abstract boolean start(String hComplete);

    public abstract void sendWeb(String msg) throws Exception;

    public abstract void sendBinary(byte[] bytes) throws Exception;

    /**
     * stop, pause and destroy declare IOException, so callers must catch it, as
     * DemoActivity.onDestroy does for destroy.
     */
    public abstract void stop() throws IOException;

    public abstract void pause() throws IOException;

    /**
     * Takes the same hComplete string as start(String) and reports success as a boolean.
     */
    public abstract boolean resume(String hComplete);

    public abstract boolean isPaused();

    public abstract boolean isConnecting();

    public abstract void mouseReleaseEvent(int x, int y);

    public abstract void mousePressEvent(int x, int y);

    /**
     * @param type 0 key down, 1 key up
     */
    public abstract boolean sendKeyEvent(int type, short code);

    public abstract void destroy() throws IOException;

    public abstract void flush();
}
