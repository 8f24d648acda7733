/*
 * Gets the default display from a context's window manager and reports the display's full height.
 * The method is chosen by API level: getRealSize from 17, a reflective getRawHeight for 13 to 16,
 * and plain getHeight below 13.
 */
package calvizo.core.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Utilities for display.
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public final class DisplayUtils {

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @SuppressLint("NewApi")
    public static int getRealHeight(Context context) {
        final Display display = DisplayUtils.getDisplay(context);
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Point point = new Point();
            display.getRealSize(point);
            screenHeight = point.y;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Method methodGetRawHeight;
            try {
                // getRawHeight is looked up by reflection because these versions do not expose it
                // in the public SDK.
                methodGetRawHeight = display.getClass().getMethod("getRawHeight");
                screenHeight = (Integer) methodGetRawHeight.invoke(display);
            } catch (Exception e) {
                // -1 marks a height that could not be read, which is distinct from the starting
                // value of 0.
                screenHeight = -1;
                if (DebugMode.isDebug()) {
                    Log.w("r2core", "Cannot get display real height between SDK version 13 and 16", e);
                }
            }
        } else {
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }
}
