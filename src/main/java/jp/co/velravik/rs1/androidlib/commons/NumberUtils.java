/*
 * Lenient int parsing for received text.
 */
package jp.co.velravik.rs1.androidlib.commons;

/**
 * Number parsing that falls back to zero.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The decimal integer in s, or 0 when s is null or no integer.
     */
    public static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // Trimming lets " 42 " give 42; a value beyond int range such as "3000000000" throws
            // and so gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
