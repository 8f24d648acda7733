/*
 * Static date helper: truncate copies the date into a new Calendar in the default zone and zeroes
 * its time fields, so the argument is not changed.
 */
package jp.co.velravik.rs1.androidlib.commons;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The same day at 00:00:00.000.
     */
    public static Date truncate(Date date) {
        // A new Calendar on each call means no state is shared between callers on different
        // threads.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
