/*
 * Formats a count as its quotient by 60 and a zero-padded remainder, and formats an offset in
 * minutes from now as a clock time with an optional AM or PM marker.
 */
package com.daltelin.navigation;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class TimeFormat {
    /**
     * The quotient is not wrapped, so 125 gives "2:05" and 3725 gives "62:05".
     */
    static String formatDuration(final int duration) {
        final StringBuilder builder = new StringBuilder();
        builder.append(duration / 60);
        builder.append(':');
        final int seconds = duration % 60;
        if (seconds < 10) {
            builder.append('0');
        }
        builder.append(seconds);
        return builder.toString();
    }

    /**
     * In 24-hour mode the hour runs 0 to 23 and the marker is null; otherwise HOUR gives 0 to 11
     * plus AM or PM. For example, 14:50 plus 15 gives {"15:05", null} or {"3:05", "PM"}.
     */
    static String[] formatClockTime(final int duration, final boolean timeFormat24h) {
        final StringBuilder builder = new StringBuilder();
        final GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.MINUTE, duration);
        final int hour = gc.get(timeFormat24h ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        final int minute = gc.get(Calendar.MINUTE);
        builder.append(hour);
        builder.append(':');
        if (minute < 10) {
            builder.append('0');
        }
        builder.append(minute);
        return new String[]{builder.toString(), timeFormat24h ? null : (isAm(duration) ? "AM" : "PM")};
    }

    /**
     * Builds its own calendar from the current time plus the same offset before reading AM_PM.
     */
    private static boolean isAm(final int duration) {
        final GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.MINUTE, duration);
        return gc.get(Calendar.AM_PM) == Calendar.AM;
    }
}
