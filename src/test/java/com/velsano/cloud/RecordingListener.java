/*
 * Records every listener callback as a string in a copy-on-write list, so tests can read the lists
 * while session callbacks add to them.
 */
package com.velsano.cloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps what a session tells its listener.
 */
public class RecordingListener implements ApexCloudEventListener {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> errors = new CopyOnWriteArrayList<>();
    public final List<String> frames = new CopyOnWriteArrayList<>();

    @Override
    public void notifyConnected() {
        events.add("connected");
    }

    @Override
    public void notifyDisconnected() {
        events.add("disconnected");
    }

    @Override
    public void notifyErrorEvent(int code, String message) {
        // For example "500 busy".
        errors.add(code + " " + message);
    }

    @Override
    public void notifyFrameUpdate(int left, int top, int right, int bottom) {
        // For example "0,0,200,50", the form FrameTest's awaitUpdate looks for.
        frames.add(left + "," + top + "," + right + "," + bottom);
    }
}
