/*
 * Decides whether an instant falls on a Japanese public holiday, a substitute day off, or the 31
 * December to 3 January break, reading every date as a day in Asia/Tokyo. isHolidayOrBridgeDay
 * strips the time, applies the month rules and three one-off dates in isHoliday, and for weekdays
 * asks isPrecedingHoliday whether each day back to Sunday was a holiday. isNewYearHoliday stands
 * apart and reads only month and day.
 */
package net.brisavik.android.hotspring.activity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日本の祝日を判定するクラス
 */
public final class HolidayCalendar {

    /**
     * 特別な祝日
     */
    private static final Calendar stateFuneralDate;
    private static final Calendar enthronementDate;
    private static final Calendar imperialWeddingDate;
    static {
        // 1989-02-24 大喪の礼
        stateFuneralDate = createTokyoCalendar();
        // Months are zero-based, so 1 is February; clearing the time fields makes compareTo in
        // isHoliday match a calendar for that day set to Tokyo midnight.
        stateFuneralDate.set(1989, 1, 24);
        clearTime(stateFuneralDate);

        // 1990-11-12 即位礼正殿の儀
        enthronementDate = createTokyoCalendar();
        enthronementDate.set(1990, 10, 12);
        clearTime(enthronementDate);

        // 1993-06-09 結婚の儀
        imperialWeddingDate = createTokyoCalendar();
        imperialWeddingDate.set(1993, 5, 9);
        clearTime(imperialWeddingDate);
    }

    /**
     * All calendars here come from this method, so dates are judged by their Tokyo day whatever
     * the device zone.
     */
    private static Calendar createTokyoCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    /**
     * Zeroes hour, minute, second and millisecond but leaves the date, so two calendars for the
     * same Tokyo day compare equal.
     */
    private static void clearTime(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 与えられた日付が祝日または振替休日であるかどうかを判定します。
     */
    public static boolean isHolidayOrBridgeDay(final Date date) {
        final Calendar calendar = createTokyoCalendar();
        calendar.setTime(date); //引数を設定
        // Needed because isHoliday compares whole calendars with the special dates, which sit at
        // midnight; without it those days would never match.
        clearTime(calendar);

        // A holiday itself wins first; failing that only Monday to Friday can qualify, so a plain
        // Saturday or Sunday returns false.
        if (isHoliday(calendar)) {
            return true;
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            return isPrecedingHoliday(calendar, -1); //月曜日ならば前日の日曜日から
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            // Example: a Tuesday qualifies only if the Sunday and the Monday before it are both
            // holidays.
            return isPrecedingHoliday(calendar, -2); //火曜日ならば2日前の日曜日から
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            return isPrecedingHoliday(calendar, -3); //水曜日ならば3日前の日曜日から
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            return isPrecedingHoliday(calendar, -4); //木曜日ならば4日前の日曜日から
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            return isPrecedingHoliday(calendar, -5); //金曜日ならば5日前の日曜日から
        }
        return false;
    }

    /**
     * diff日前から前日まで祝日が続いているかどうかを判定します。
     */
    private static boolean isPrecedingHoliday(final Calendar calendar, int diff) {
        // Walks forward from diff days back: the first non-holiday ends it with false, and on
        // reaching diff == -1 the result is whether yesterday is a holiday. Callers pass -1 to -5.
        while (true) {
            final Calendar other = (Calendar) calendar.clone();
            other.add(Calendar.DATE, diff);
            if (diff == -1 || !isHoliday(other)) { //前日に達するか、祝日でない日が見つかれば終了
                return isHoliday(other);
            }
            other.add(Calendar.DATE, 1);
            diff++;
        }
    }

    /**
     * 与えられた日付が祝日であるかどうかを判定します。
     * @param calendar Calendar
     * @return 祝日でなければ false
     * @throws IllegalArgumentException 春分の日・秋分の日の判定で年が1851年より前の場合
     */
    private static boolean isHoliday(final Calendar calendar) {
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int date = calendar.get(Calendar.DATE);
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        int d; // 春分の日・秋分の日
        switch (month) {
            case Calendar.JANUARY:
                // DAY_OF_WEEK_IN_MONTH == 2 with MONDAY picks the second Monday, days 8 to 14,
                // from 2000 on; earlier years use the 15th.
                if (date == 1 || //  元旦
                        (year >= 2000
                            && calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 2
                            && dayOfWeek == Calendar.MONDAY) ||
                        (year < 2000 && date == 15)) { //    成人の日
                    return true;
                }
                break;
            case Calendar.FEBRUARY:
                if (date == 11) { // 建国記念の日
                    return true;
                }
                break;
            case Calendar.MARCH:
                if (year >= 2100) { // 2100年以降
                    d = (int) (21.851 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
                } else if (year >= 1980) { // 1980年から2099年まで
                    // For 2024: (int)(20.8431 + 0.242194 * 44) = (int)31.4996 = 31, minus 44 / 4 =
                    // 11, gives 20 March; the cast truncates and the division is integer.
                    d = (int) (20.8431 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
                } else if (year >= 1900) { // 1900年から1979年まで
                    // Here the offset is negative and integer division truncates toward zero: for
                    // 1950, (int)13.5699 = 13 minus (-33 / 4 = -8) gives 21 March.
                    d = (int) (20.8357 + 0.242194 * (year - 1980)) - (year - 1983) / 4;
                } else if (year >= 1851) { // 1851年から1899年まで
                    d = (int) (19.8277 + 0.242194 * (year - 1980)) - (year - 1983) / 4;
                } else { // 1851年より前は対象外
                    // Only March and September dates reach a throw for years before 1851; other
                    // months in those years just return a result.
                    throw new IllegalArgumentException();
                }
                if (date == d) { // 春分の日
                    return true;
                }
                break;
            case Calendar.APRIL:
                if (date == 29) { // 昭和の日
                    return true;
                }
                break;
            case Calendar.MAY:
                if (date == 3 || //  憲法記念日
                        (year >= 1986 && date == 4) || // みどりの日
                        date == 5) { //  子供の日
                    return true;
                }
                break;
            case Calendar.JULY:
                // No July holiday before 1996; 1996 to 2002 uses the 20th, from 2003 the third
                // Monday.
                if (year >= 1996) { //   1996年以降
                    if (year >= 2003) {
                        if (calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 3
                                && dayOfWeek == Calendar.MONDAY) {
                            return true;
                        }
                    } else if (date == 20) { //  海の日
                        return true;
                    }
                }
                break;
            case Calendar.SEPTEMBER:
                if (year >= 2003) {
                    // A match here returns at once, but a miss does not end the branch: the
                    // equinox check below still runs for every September date.
                    if (calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 3
                            && dayOfWeek == Calendar.MONDAY) {
                        return true;
                    }
                } else if (date == 15) {    // 敬老の日
                    return true;
                }
                // 秋分の日
                if (year >= 2100) {
                    d = (int) (24.2488 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
                } else if (year >= 1980) {
                    // For 2024: (int)(23.2488 + 10.656536) = 33, minus 11, gives 22 September.
                    d = (int) (23.2488 + 0.242194 * (year - 1980)) - (year - 1980) / 4;
                } else if (year >= 1900) {
                    d = (int) (23.2588 + 0.242194 * (year - 1980)) - (year - 1983) / 4;
                } else if (year >= 1851) {
                    d = (int) (22.2588 + 0.242194 * (year - 1980)) - (year - 1983) / 4;
                } else {
                    // 1851年より前は対象外
                    throw new IllegalArgumentException();
                }
                if (date == d) {
                    return true;
                }
                break;
            case Calendar.OCTOBER:
                if (year >= 2000) { // 2000年以降は第2月曜日
                    if (calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 2
                            && dayOfWeek == Calendar.MONDAY) {
                        return true;
                    }
                } else if (date == 10) { // 体育の日
                    return true;
                }
                break;
            case Calendar.NOVEMBER:
                if (date == 3 || date == 23) { // 文化の日 勤労感謝の日
                    return true;
                }
                break;
            case Calendar.DECEMBER:
                if (year >= 1989 && date == 23) { // 天皇誕生日
                    return true;
                }
                break;
            default:
                break;
        }

        // compareTo compares instants, so these match only a calendar set to Tokyo midnight of
        // that day, which clearTime in isHolidayOrBridgeDay provides.
        if (calendar.compareTo(stateFuneralDate) == 0
                || calendar.compareTo(enthronementDate) == 0
                || calendar.compareTo(imperialWeddingDate) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 与えられた日付が年末年始（12/31 ～ 1/3）の休日であるかどうかを判定します。
     */
    public static boolean isNewYearHoliday(final Date date) {
        // Time is not cleared because only month and day are read; the year is ignored, so every
        // 31 December and 1 to 3 January match.
        final Calendar calendar = createTokyoCalendar();
        calendar.setTime(date); //引数を設定
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);
        switch (month) {
            case Calendar.DECEMBER:
                if (day == 31) {
                    return true;
                }
                break;
            case Calendar.JANUARY:
                if (day == 1 || day == 2 || day == 3) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

}
