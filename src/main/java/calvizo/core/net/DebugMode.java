package calvizo.core.net;

import android.annotation.TargetApi;

@TargetApi(4)
public final class DebugMode {
    /**
     * Starts false, and this class offers no setter.
     */
    private static boolean debugEnabled = false;

    public static boolean isDebug() {
        return debugEnabled;
    }
}
