/*
 * Calendar helpers: the day range around a date (copies, the given Calendar is left alone) and
 * the hour and minute of a date in its own time zone.
 */
package app.utils;

import java.util.Calendar;

public abstract class DateUtils {
    /** The given day at 00:00:00.000. */
    public static Calendar rangeStart(Calendar date) {
        Calendar start = (Calendar) date.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /** The given day at 23:59:59.999. */
    public static Calendar rangeEnd(Calendar date) {
        Calendar end = rangeStart(date);
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        return end;
    }

    public static int getHour(Calendar date) {
        return date.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Calendar date) {
        return date.get(Calendar.MINUTE);
    }
}
