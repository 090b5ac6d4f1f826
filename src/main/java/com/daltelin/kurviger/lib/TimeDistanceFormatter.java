/*
 * Formats seconds as hours and zero-padded minutes, and passes rounded distances to the unit
 * system. Distance formatting reuses one static two-slot array for the unit system's output.
 */
package com.daltelin.kurviger.lib;

import com.daltelin.unit.UnitSystem;

final class TimeDistanceFormatter {

    private static final String[] distanceParts = new String[2];

    static String formatTime(double time) {
        // Truncates to whole minutes, e.g. 3725 s gives 62 minutes, then 1 hour and 2 minutes,
        // formatted as "1:02".
        int minutes = (int) (time / 60.0);
        StringBuilder builder = new StringBuilder();
        builder.append(minutes / 60);
        builder.append(':');
        minutes %= 60;
        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes);
        return builder.toString();
    }

    static String formatDistance(double distance, UnitSystem unitSystem) {
        // Rounds to the nearest whole number before formatting, then joins the two parts the unit
        // system wrote, with a space between them.
        int rounded = (int) Math.round(distance);
        unitSystem.getDistanceString(rounded, distanceParts);
        return distanceParts[0] + " " + distanceParts[1];
    }
}
