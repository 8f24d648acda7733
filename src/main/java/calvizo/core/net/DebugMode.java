/*
 * Holds one process-wide debug switch, off by default, that gates warning logs in other classes.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class DebugMode {
    private static boolean debugEnabled = false;

    public static boolean isDebug() {
        return debugEnabled;
    }
}
