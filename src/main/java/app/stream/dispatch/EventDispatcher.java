/*
 * Queues event commands and hands them to one listener on a background thread run by
 * EventDispatcherThread. All queue access and wake-ups go through the static lock, which every
 * instance shares. startDispatcher creates a fresh queue and thread; stopDispatcher clears running
 * and wakes the thread so it can leave its loop. While no thread runs, putEvent dispatches on the
 * caller's thread instead of queueing. dispatchError bypasses the queue and calls the listener
 * directly.
 */
package app.stream.dispatch;

import android.util.Log;

import app.log.LogConfig;

import com.velsano.cloud.ApexCloudEventListener;

import java.util.Vector;

/**
 * event handler and dispatcher
 */

public final class EventDispatcher {


	/**
	 * Created by startDispatcher and set to null by the dispatcher thread when it ends, which is
	 * why putEvent checks it for null.
	 */
	public Vector pendingEvents;

    /**
     * Set true by startDispatcher, and set false by stopDispatcher and by the thread's exit.
     */
    public boolean running = false;
    public ApexCloudEventListener listener;
    /**
     * Static, so every EventDispatcher instance and its thread share one monitor.
     */
    public static final byte[] lock = new byte[0];
    public Thread dispatcherThread;

	public EventDispatcher() {
        if (LogConfig.verbose)
            Log.d("EventDispatcher", "Constructor :");
    }

    /**
     * Starts the dispatcher thread with a new queue; it does nothing while one is running.
     */
    public void startDispatcher() {
        if (running) {
            return;
        }
        pendingEvents = new Vector();
        running = true;
        dispatcherThread = new Thread(new EventDispatcherThread(this), "EventDispatcherThread");
        dispatcherThread.start();
    }

    /**
     * Stops the dispatcher thread and waits for it, so that a start right after finds it gone.
     */
    public void stopDispatcher() {
        Thread thread = dispatcherThread;
        // running is cleared before notifyAll so that the woken thread sees it false and leaves
        // its loop.
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        // The join is skipped when called on the dispatcher thread itself, which would otherwise
        // wait on its own end. The join gives up after 1000 ms.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                if (LogConfig.errors)
                    Log.e("EventDispatcher", "stopDispatcher e :", e);
            }
        }
    }

    public void addApexCloudEventListener(ApexCloudEventListener listener) {
        this.listener = listener;
    }

    public void removeApexCloudEventListener() {
        this.listener = null;
    }

    public ApexCloudEventListener getListener() {
        return listener;
    }

	public void putEvent(EventCommand command) {
        if (LogConfig.verbose)
            Log.d("EventDispatcher", "putEvent command :" + command);
        if (running) {
            synchronized (lock) {
                if (command != null && pendingEvents != null) {
                    pendingEvents.add(command);
                    lock.notifyAll();
                }
            }
        } else {
            if (LogConfig.verbose)
                Log.d("EventDispatcher", "EventDispatcherThread is not ready. putEvent command :" + command);
            // With no running thread the command is dispatched synchronously. A listener exception
            // is logged and dropped.
            if (command != null) {
                try {
                    command.dispatch(listener);
                } catch (Exception e) {
                    if (LogConfig.errors)
                        Log.e("EventDispatcher", "putEvent e :", e);

                }
            }
        }
	}

    public void dispatchError(int errCode, String errMsg) {
        if (LogConfig.verbose)
            Log.d("EventDispatcher", "notifyErrorEvent code: " + errCode + " | msg: " + errMsg + " | dispatcherThread: " + dispatcherThread);

        if (listener != null) {
            listener.notifyErrorEvent(errCode, errMsg);
        }
    }

}
