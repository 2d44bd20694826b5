/*
 * Date helpers based on the device clock and the default time zone. The day test compares
 * midnights from getOnlyDate, so the hour of either date does not matter.
 */
package com.cylelix.framework.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateUtils
{
    private DateUtils() {}

    public static Date now()
    {
        return new Date();
    }

    /** The same day at midnight, local time. */
    public static Date getOnlyDate(Date date)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isTomorrow(Date date)
    {
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(getOnlyDate(now()));
        // add() on DAY_OF_YEAR rolls into the next month or year, so on 31 December tomorrow is 1
        // January.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return getOnlyDate(date).getTime() == tomorrow.getTimeInMillis();
    }

    public static boolean isMoreThanAWeekOld(long time)
    {
        // The age must be strictly more than seven times 86,400,000 ms: a time exactly seven days
        // old gives false, and a time in the future is never old.
        return now().getTime() - time > TimeUnit.DAYS.toMillis(7);
    }

    public static boolean isMoreThanAWeekOld(Date date)
    {
        return isMoreThanAWeekOld(date.getTime());
    }

    /** The device's time zone id, e.g. "Europe/Paris". */
    public static String getCurrentTimezone()
    {
        return TimeZone.getDefault().getID();
    }
}
