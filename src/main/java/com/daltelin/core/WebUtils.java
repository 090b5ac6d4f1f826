/*
 * Converts point lists to and from a compact printable string. Each coordinate becomes an integer,
 * is stored as the difference from the previous point, and is written in 5-bit groups offset by
 * 63. Latitude and longitude keep five decimals and elevation keeps two. Both sides start their
 * running totals at zero, and the elevations flag must match on both.
 */
package com.daltelin.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Several utility methods related to web.
 */
public final class WebUtils {

    /**
     * @param encoded     encoded data
     * @param elevations  {@code true} if data includes elevations, otherwise {@code false}
     * @return data as list of double[] {latitude, longitude, elevation}
     */
    public static List<double[]> decodePolyline(final String encoded,
                                                final boolean elevations) {
        final List<double[]> poly = new ArrayList<>();
        int index = 0;
        final int len = encoded.length();
        int lat = 0;
        int lng = 0;
        int ele = 0;
        // Each pass reads one point; a string cut off inside a value ends in
        // StringIndexOutOfBoundsException from charAt.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Removing 63 leaves the payload in the low 5 bits and a continuation flag in
                // 0x20; for example, 'g' gives 40, which is payload 8 with more to follow.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit marks a negative value: result 1 gives ~0, which is -1, while 40 gives
            // 20.
            final int deltaLat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += deltaLat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            final int deltaLon = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += deltaLon;

            if (elevations) {
                shift = 0;
                result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                final int deltaEle = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                ele += deltaEle;

                poly.add(new double[]{lat / 100000e0, lng / 100000e0, ele / 100e0});
            } else {
                poly.add(new double[]{lat / 100000e0, lng / 100000e0});
            }
        }

        return poly;
    }

    private static void encodeNumber(final StringBuilder sb,
                                     final int num0) {
        // Doubling and inverting negatives mirrors the decoder; -1 becomes 1, which is written as
        // '@'.
        int num = num0 << 1;
        if (num < 0) {
            num = ~num;
        }
        // For 20, num is 40, which writes 'g' (payload 8 with continuation) and then '@' for the
        // remaining 1.
        while (num >= 0x20) {
            sb.append((char) ((0x20 | (num & 0x1f)) + 63));
            num >>= 5;
        }
        sb.append((char) (num + 63));
    }

    /**
     * @param polyline   input polyline as list of double[]{latitude, longitude, elevation}
     * @param elevations {@code true} if data includes elevations, otherwise {@code false}
     * @return encoded polyline
     */
    public static String encodePolyline(final List<double[]> polyline,
                                        final boolean elevations) {
        final StringBuilder sb = new StringBuilder();
        int lastLat = 0;
        int lastLon = 0;
        int lastEle = 0;
        for (final double[] point : polyline) {
            // floor rounds downward, so 38.5 becomes 3850000 and -0.000001 becomes -1.
            final int lat = (int) Math.floor(point[0] * 1e5);
            encodeNumber(sb, lat - lastLat);
            lastLat = lat;

            final int lon = (int) Math.floor(point[1] * 1e5);
            encodeNumber(sb, lon - lastLon);
            lastLon = lon;

            if (elevations) {
                final int ele = (int) Math.floor(point[2] * 1e2);
                encodeNumber(sb, ele - lastEle);
                lastEle = ele;
            }
        }

        return sb.toString();
    }

    private WebUtils() {
    }
}
