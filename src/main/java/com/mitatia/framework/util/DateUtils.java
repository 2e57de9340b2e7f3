package com.mitatia.framework.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day boundaries of dates, in the server's time zone or in a named one (a skin's time zone).
 */
public final class DateUtils
{
    private DateUtils()
    {
    }

    /**
     * @return the first millisecond (00:00:00.000) of the day of the date, in the default time zone
     */
    public static Date dayStart(Date date)
    {
        return dayStart(date, TimeZone.getDefault());
    }

    /**
     * @param timeZoneId a time zone id such as "America/Toronto"; null or unknown means the default zone
     * @return the first millisecond of the day of the date in that time zone
     */
    public static Date dayStart(Date date, String timeZoneId)
    {
        return dayStart(date, toTimeZone(timeZoneId));
    }

    /**
     * @return the last millisecond (23:59:59.999) of the day of the date, in the default time zone
     */
    public static Date dayEnd(Date date)
    {
        return dayEnd(date, TimeZone.getDefault());
    }

    /**
     * @param timeZoneId a time zone id; null or unknown means the default zone
     * @return the last millisecond of the day of the date in that time zone
     */
    public static Date dayEnd(Date date, String timeZoneId)
    {
        return dayEnd(date, toTimeZone(timeZoneId));
    }

    /**
     * @param timeZoneId a time zone id; null or unknown means the default zone
     * @return true when both dates fall on the same calendar day in that time zone (false if one is null)
     */
    public static boolean isSameDay(Date date1, Date date2, String timeZoneId)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }
        TimeZone zone = toTimeZone(timeZoneId);
        return dayStart(date1, zone).equals(dayStart(date2, zone));
    }

    /**
     * @return the date moved by the number of days (negative to go back), same time of day
     */
    public static Date addDays(Date date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static Date dayStart(Date date, TimeZone zone)
    {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date dayEnd(Date date, TimeZone zone)
    {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(dayStart(date, zone));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    private static TimeZone toTimeZone(String timeZoneId)
    {
        return timeZoneId == null || timeZoneId.trim().isEmpty()
            ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId.trim());
    }
}
