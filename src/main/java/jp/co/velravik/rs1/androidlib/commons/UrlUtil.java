/*
 * Static string helpers that treat null and "" alike. linkify builds on valueOrDefault, so an
 * empty text is replaced by the default before URLs are detected.
 */
package jp.co.velravik.rs1.androidlib.commons;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Helpers for the strings of web-service answers (texts and URLs), where a missing value comes
 * as null or "".
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static boolean isEmpty(String s) {
        // A string of spaces is not empty here.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * The value, or defaultValue when the value is null or "".
     */
    public static String valueOrDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    /**
     * The text (or defaultText when it is empty) with its web URLs made into links.
     */
    public static CharSequence linkify(String text, String defaultText) {
        final SpannableString s = new SpannableString(valueOrDefault(text, defaultText));
        // Only web URLs become links; mail addresses and phone numbers stay plain text.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        return s;
    }
}
