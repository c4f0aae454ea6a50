/*
 * Times named events: a start records System.nanoTime under the name, and the end removes it and
 * logs the elapsed milliseconds. Starts are always recorded, but lines are logged only when
 * LogConfig.info is set.
 */
package app.log;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Timing log lines: an event is started, and its end logs the time it took.
 */
public class ApexTrace {

    public static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void traceEventStart(String event) {
        // Starting the same name again overwrites the earlier start time.
        startTimes.put(event, System.nanoTime());
        if (LogConfig.info) Log.d("[apexCloud v1.39]", "trace " + event + " start");
    }

    public static void traceEventEnd(String event) {
        // Removing the entry means an end without a start, or a second end, logs nothing;
        // 2,500,000 ns divided by 1E06 logs 2.5 ms.
        Long startTime = startTimes.remove(event);
        if (startTime != null && LogConfig.info) {
            Log.d("[apexCloud v1.39]", "trace " + event + " end -> consumed=" + ((System.nanoTime() - startTime) / 1E06) + " ms");
        }
    }

    /**
     * The traced steps of the renderer.
     */
    public static class PerfTracer {
        public static final String INIT_RESOURCES = "InitResources";
        public static final String DECODING_START = "Decoding";

        public static void InitResources() {
            traceEventStart(INIT_RESOURCES);
        }

        public static void FinishLogo() {
            traceEventEnd(INIT_RESOURCES);
        }

        /**
         * Logs only if something called traceEventStart with "Decoding".
         */
        public static void FinishDecoding() {
            traceEventEnd(DECODING_START);
        }
    }
}
