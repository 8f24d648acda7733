/*
 * Provides null-safe string checks.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class StringUtils {
    public static boolean isBlank(final CharSequence s) {
        // Null, empty and all-whitespace input, as judged by Character.isWhitespace (for example
        // only spaces and tabs), all count as blank.
        if (s == null || s.length() == 0) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isNotBlank(final CharSequence s) {
        return !isBlank(s);
    }

    public static boolean equal(final String a, final String b) {
        // Two nulls are equal. Null and any non-null string are not.
        return a == null ? b == null : a.equals(b);
    }
}
