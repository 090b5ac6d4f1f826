package com.daltelin.core;

import android.location.Location;

/**
 * Coordinate texts and distances, in the forms of {@link Location}'s statics.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * @param format a CoordinateFormat ordinal: degrees, minutes or seconds
     * @return the coordinate as "DDD.DDDDD", "DDD:MM.MMMMM" or "DDD:MM:SS.SSSSS"
     */
    public static String convert(double coordinate, int format) {
        // Location.convert throws IllegalArgumentException for a coordinate outside -180..180 or a
        // format other than 0, 1 or 2.
        return Location.convert(coordinate, format);
    }

    /**
     * @return the degrees of a text in any of the {@link #convert(double, int)} forms
     * @throws IllegalArgumentException if the text is none of them
     */
    public static double convert(String coordinate) {
        // Negative values keep their leading minus sign in every form.
        return Location.convert(coordinate);
    }

    /**
     * @return {@link #convert(double, int)} with the minutes and seconds marked (° ' ")
     */
    public static String convertCoordinate(double coordinate, int format) {
        // Splitting on ':' gives 1, 2 or 3 parts by format: "12:30.5" becomes 12°30.5'.
        String[] parts = convert(coordinate, format).split(":");
        StringBuilder sb = new StringBuilder(parts[0]).append('\u00B0');
        if (parts.length > 1)
            sb.append(parts[1]).append('\'');
        if (parts.length > 2)
            sb.append(parts[2]).append('"');
        return sb.toString();
    }

    /**
     * Puts the distance in meters into results[0] and, where there is room, the initial and
     * final bearings into results[1] and results[2].
     */
    public static void distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results) {
        // results needs at least one element, or Location throws IllegalArgumentException; a
        // length of 1 gets the distance only.
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
    }
}
