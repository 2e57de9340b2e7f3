package com.mitatia.rgs.util;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Time stamps of the RGS: the current time to the finest precision of the clock, and ISO 8601 times.
 */
public final class RGSUtil {

    private RGSUtil() {
    }

    /**
     * @return the current time with the nanoseconds the system clock gives
     */
    public static Timestamp getTimestampWithNanos() {
        return Timestamp.from(Instant.now());
    }

    /**
     * @return the current time less the seconds, with the nanoseconds the system clock gives
     */
    public static Timestamp getTimestampWithNanosMinusSeconds(long seconds) {
        return Timestamp.from(Instant.now().minusSeconds(seconds));
    }

    /**
     * @return the time in ISO 8601 with the offset of the system's time zone (2024-05-01T10:15:30.123+01:00), null for none
     */
    public static String getISO8601Time(Date date) {
        return date == null ? null : DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date.toInstant().atZone(ZoneId.systemDefault()));
    }
}
