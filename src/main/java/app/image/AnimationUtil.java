/*
 * Holds animation timing constants and global log switches, plus a helper that sets the animator
 * duration scale through a cached reflective method handle. The placeholder color is gray for
 * every source.
 */
package app.image;

import app.message.ImageDataSource;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class AnimationUtil {
    /**
     * Integer division of 1000 by 24 gives 41 ms per frame, not 41.67.
     */
    public static final long FRAME_DURATION_MS = TimeUnit.SECONDS.toMillis(1) / 24; // ms

    /**
     * Seven days, or 604,800,000 ms.
     */
    public static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);

    public static boolean errorLogEnabled  = false;
    public static boolean debugLogEnabled  = false;
    public static boolean verboseLogEnabled = false;



    public static int getPlaceholderColor(ImageDataSource source) {
        return Color.GRAY;
    }


    /**
     * The debug flags are set by setDisplayDebugLine and Debug.DisplayGuideLines and kept here;
     * no other store holds them, so there is nothing to read, with or without a context.
     */
    public static void loadDebugSettings(Context context) {
    }

    public static boolean isAnyLogEnabled() {
        return errorLogEnabled || debugLogEnabled || verboseLogEnabled;
    }


    /**
     * Set by the first lookup that finds the method, then reused on later calls.
     */
    public static Method durationScaleMethod = null;

    public static void setAnimatorDurationScale(Context context, float scale) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        float oldScale = 0f;
        // Below API 17 oldScale stays 0, so a requested scale of 0 is skipped there and any other
        // value is applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            oldScale = Settings.Global.getFloat(context.getContentResolver(),Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        }
        if(oldScale != scale){
            Object[] values = new Object[1];
            values[0] = scale;
            String methodName = "setDurationScale";
            if (durationScaleMethod == null) {
                // Looked up reflectively because ValueAnimator.setDurationScale is hidden
                Class valueAnimatorClass = Class.forName("android.animation.ValueAnimator");
                Method[] methods = valueAnimatorClass.getMethods();

                // The first public method with this name wins. If none exists, the handle stays
                // null, the invoke below is skipped, and the lookup runs again on the next call.
                for (Method method : methods) {
                    if (methodName.equals(method.getName())) {
                        durationScaleMethod = method;
                        break;
                    }
                }
            }
            if (durationScaleMethod != null) {
                // A null receiver requires the found method to be static, otherwise invoke throws
                // NullPointerException; the float is passed boxed inside values.
                durationScaleMethod.invoke(null, values);
            }
        }
    }
}
