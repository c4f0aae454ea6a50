package app.log;

import android.util.Log;

/**
 * Log switches read across the library. Every name the classes read is one flag of this class;
 * initialize() sets them all from one source, Log.isLoggable for the tag "apexCloud", so
 * `adb shell setprop log.tag.apexCloud VERBOSE` turns on the whole trace.
 */
public final class LogConfig {

    public static final String TAG = "apexCloud";

    // VERBOSE
    public static boolean verbose = false;
    public static boolean traceEnabled = false;
    // DEBUG
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
    public static boolean logEnabled = false;
    public static boolean ENABLEDLOG = false;
    public static boolean cacheLogEnabled = false;
    public static boolean screenCacheLogEnabled = false;
    // INFO
    public static boolean info = false;
    public static boolean infoEnabled = false;
    // ERROR
    public static boolean error = true;
    public static boolean errorEnabled = true;
    public static boolean errors = true;
    public static boolean ERRORLOG = true;

    private LogConfig() {
    }

    public static void initialize() {
        // Each level's flags share one assignment and so cannot disagree. Without a setprop the
        // platform default is INFO, so the info and error flags come out true and the DEBUG and
        // VERBOSE flags false.
        verbose = traceEnabled = Log.isLoggable(TAG, Log.VERBOSE);
        debug = debugEnabled = enabled = logEnabled = ENABLEDLOG = cacheLogEnabled = screenCacheLogEnabled
                = Log.isLoggable(TAG, Log.DEBUG);
        info = infoEnabled = Log.isLoggable(TAG, Log.INFO);
        // Setting the tag to SUPPRESS turns even these flags off.
        error = errorEnabled = errors = ERRORLOG = Log.isLoggable(TAG, Log.ERROR);
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Logs the method and line this was called from.
     */
    public static void trace(String tag) {
        // stack[0] is this method and stack[1] is its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            Log.d(tag, "trace: " + stack[1]);
        }
    }
}
