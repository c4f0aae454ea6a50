/*
 * Runs the consuming loop for an EventDispatcher. It waits on the shared static lock while the
 * queue is empty, then takes the oldest command and passes it to the dispatcher's current
 * listener. The loop ends once running turns false. The finally block then drops the queue and
 * clears the thread reference so a later startDispatcher can begin afresh.
 */
package app.stream.dispatch;

import android.util.Log;

import app.log.LogConfig;

public class EventDispatcherThread implements Runnable {
    public final EventDispatcher dispatcher;

    public EventDispatcherThread(final EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {

                while (dispatcher.running) {
                    synchronized (EventDispatcher.lock) {
                        // The check uses if, not while, so after a wake-up the loop goes on to
                        // poll the queue and re-test running rather than waiting again.
                        if (dispatcher.pendingEvents.size() == 0) {
                            try {
                                EventDispatcher.lock.wait();
                            } catch (final InterruptedException e) {
                                if (LogConfig.errors)
                                    Log.d("EventDispatcher", "dispatcherThread#run e:", e);
                            }
                        }
                    }
                    EventCommand command = null;
                    if (dispatcher.pendingEvents != null && dispatcher.pendingEvents.size() > 0) {
                        // Vector's own synchronization covers this remove. Taking index 0 keeps
                        // first-in, first-out order.
                        command = (EventCommand) dispatcher.pendingEvents.remove(0);
                    }
                    if (command != null) {
                        // A failing listener call loses only its own event; the loop goes on.
                        try {
                            // The listener is read at each dispatch, so one added or removed
                            // meanwhile applies to the next event.
                            command.dispatch(dispatcher.listener);
                        } catch (Exception e) {
                            if (LogConfig.errors)
                                Log.e("EventDispatcher", "EventDispatcherThread dispatch e :", e);
                        }
                    }
                    if (LogConfig.info)
                        Log.d("[apexCloud v1.39]", " EventDispatcherThread : " + command);
                }

        } catch (Exception e) {
            if (LogConfig.errors)
                Log.e("EventDispatcher", "EventDispatcherThread ==> End e :", e);
        } finally {
            if (LogConfig.errors)
                Log.d("EventDispatcher", " EventDispatcherThread stopped isRun :" + dispatcher.running);
            // running is cleared with the queue, under the lock that putEvent adds under.
            synchronized (EventDispatcher.lock) {
                dispatcher.running = false;
                if (dispatcher.pendingEvents != null) {
                    dispatcher.pendingEvents.clear();
                    dispatcher.pendingEvents = null;
                }
            }
            // With this cleared, a later stopDispatcher skips the join because the thread has
            // already ended.
            dispatcher.dispatcherThread = null;
        }
        if (LogConfig.info)
            Log.d("[apexCloud v1.39]", "[3] EventDispatcherThread is STOP !!!");
    }
}
