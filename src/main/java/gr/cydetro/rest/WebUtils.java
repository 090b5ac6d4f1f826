/*
 * Decodes an encoded polyline into [lat, lng] or [lat, lng, ele] arrays. Each value is read in
 * five-bit chunks, one per character offset by 63, with bit 0x20 meaning another chunk follows.
 * The sign sits in the low bit, and each value is a delta added to a running total.
 */
package gr.cydetro.rest;

import java.util.ArrayList;
import java.util.List;

public final class WebUtils {

    private WebUtils() {
        /* No need to allow object creation */
    }

    /**
     * Decodes an encoded polyline into a list of coordinates, optionally
     * with elevation.
     */
    public static List<double[]> decodePolyline(final String polyline, final boolean hasElevation) {
        final List<double[]> coordinates = new ArrayList<double[]>();
        final int len = polyline.length();
        int lat = 0, lng = 0, ele = 0;
        // An empty string gives an empty list; a string that ends inside a value makes charAt
        // throw.
        for (int i = 0; i < len;) {
            // Parse the encoded lat coord.
            int big = 0, shift = 0, b;
            do {
                b = polyline.charAt(i++) - 63;
                big |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Odd values are negative: big 2 gives +1, and big 3 gives ~1, which is -2. For
            // example, "A@" decodes as lat +1 and lng -1, giving [0.00001, -0.00001].
            lat += (big & 1) != 0 ? ~(big >> 1) : big >> 1;

            // Parse the encoded lng coord.
            big = 0;
            shift = 0;
            do {
                b = polyline.charAt(i++) - 63;
                big |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += (big & 1) != 0 ? ~(big >> 1) : big >> 1;

            if (hasElevation) {
                // Parse the encoded elevation coord.
                big = 0;
                shift = 0;
                do {
                    b = polyline.charAt(i++) - 63;
                    big |= (b & 0x1F) << shift;
                    shift += 5;
                } while (b >= 0x20);
                ele += (big & 1) != 0 ? ~(big >> 1) : big >> 1;
                // Elevation is scaled by 100, while latitude and longitude are scaled by 1e5.
                coordinates.add(new double[]{(double) lat / 1e5,
                            (double) lng / 1e5, (double) ele / 100.0});
            } else {
                coordinates.add(new double[]{(double) lat / 1e5,
                            (double) lng / 1e5});
            }
        }
        return coordinates;
    }
}
