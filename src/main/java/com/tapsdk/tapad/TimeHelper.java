/*
 * Reads the default-zone calendar once and returns epoch milliseconds, local hour of day and day
 * of week together, so all three describe the same instant.
 */
package com.tapsdk.tapad;

import java.util.Calendar;

/** The time fields of an analytics request. */
public final class TimeHelper {
    public static final class TimeInfo {
        public final long timestamp;
        public final int hour;
        public final int dow;

        TimeInfo(long timestamp, int hour, int dow) {
            this.timestamp = timestamp;
            this.hour = hour;
            this.dow = dow;
        }
    }

    private TimeHelper() {}

    /** Now: milliseconds, hour of day and day of week (0 is Sunday). */
    public static TimeInfo now() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6; e.g. a
        // Wednesday reads 4 and becomes 3.
        return new TimeInfo(calendar.getTimeInMillis(), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
