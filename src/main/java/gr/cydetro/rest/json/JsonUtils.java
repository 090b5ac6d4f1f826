/*
 * Converts paths between lists of coordinate arrays and a compact ASCII polyline string,
 * optionally carrying altitude as a third value per point. Encoding scales each value to an
 * integer and writes its difference from the previous point through encodeNumber; decoding reads
 * the chunks back and keeps running totals. hasAltitude must match on both sides, since it sets
 * how many numbers make up a point.
 */
package gr.cydetro.rest.json;

import java.util.ArrayList;
import java.util.List;

final class JsonUtils {

    // Constructor
    //
    private JsonUtils() { }

    // Methods
    //
    static List<double[]> decodePolyline(String encodedPath, boolean hasAltitude) {
        List<double[]> path = new ArrayList<double[]>();
        // Running totals of the scaled values, since each decoded number is a delta from the
        // previous point.
        int latitude = 0, longitude = 0, altitude = 0, shift;
        int i = 0, len = encodedPath.length();
        while (i < len) {
            int delta = 0, result, b;

            // Decode the latitude
            result = 0;
            shift = 0;
            do {
                // Each character minus 63 holds five bits, lowest chunk first; bit 0x20 means
                // another chunk follows, and a truncated string makes charAt throw.
                b = encodedPath.charAt(i++) - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Bit 0 holds the sign: 34 gives 17, while 1 gives ~0 = -1.
            delta = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            latitude += delta;

            // Decode the longitude
            result = 0;
            shift = 0;
            do {
                b = encodedPath.charAt(i++) - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;
            } while (b >= 0x20);
            delta = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            longitude += delta;

            // Decode the (optional) altitude - It also remembers the last point to help decode the current one
            if (hasAltitude) {
                result = 0;
                shift = 0;
                do {
                    b = encodedPath.charAt(i++) - 63;
                    result |= (b & 0x1F) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                altitude += delta;
                // Undo the scaling used by encodePolyline: 1e5 for latitude and longitude, 100 for
                // altitude.
                path.add(new double[] { (double) latitude / 1E5, (double) longitude / 1E5, (double) altitude / 100 });
            } else
                path.add(new double[] { (double) latitude / 1E5, (double) longitude / 1E5 });
        }
        return path;
    }

    /** Computes the squared Euclidean distance between any two points in cartesian coordinates */
    private static double distanceLLSquared(double lat1, double lon1, double lat2, double lon2) {
        return ((lon2 - lon1) * (lon2 -lon1) + (lat2 - lat1) * (lat2 - lat1));
    }

    /** Encodes a single signed number, using a variable length chunk encoding */
    private static void encodeNumber(StringBuilder buffer, int number) {
        // Doubling and inverting negatives keeps small magnitudes short: -1 becomes 1 and writes
        // '@', 17 becomes 34 and writes 'a' then '@'.
        int shifted = number << 1;
        if (shifted < 0) shifted = ~shifted;
        while (shifted >= 0x20) {
            buffer.append((char) ((0x20 | (shifted & 0x1F)) + 63));
            shifted >>=  5;
        }
        buffer.append((char) (shifted + 63));
    }

    static String encodePolyline(List<double[]> latlngs, boolean hasAltitude) {
        StringBuilder sb = new StringBuilder();
        int length = latlngs.size();
        int oldLatitude = 0, oldLongitude = 0, oldAltitude = 0;
        for (int i = 0; i < length; ++i) {
            // floor turns -12.345678 into -1234568; deltas use the previous rounded values, so
            // decoding sums back to exactly these integers.
            int latitude = (int) Math.floor(latlngs.get(i)[0] * 1e5), longitude = (int) Math.floor(latlngs.get(i)[1] * 1e5), altitude;
            encodeNumber(sb, latitude - oldLatitude);
            encodeNumber(sb, longitude - oldLongitude);
            oldLatitude = latitude;
            oldLongitude = longitude;
            if (hasAltitude) {
                altitude = (int) Math.floor(latlngs.get(i)[2] * 100.0);
                encodeNumber(sb, altitude - oldAltitude);
                oldAltitude = altitude;
            }
        }
        return sb.toString();
    }

    /** Finds a point in the path represented as a polyline */
    static int findInPolyline(List<double[]> polyline, final double[] point, int startIndex) {
        // Empty input or a startIndex at or past the end returns 0, and strict < keeps the
        // earliest of equal distances; squared distance ranks points as distance would.
        int bestIndex = 0, pathLength = polyline.size();
        double bestDistance = Double.MAX_VALUE, distance;
        for (int i = startIndex; i < pathLength; ++i) {
            distance = distanceLLSquared(point[0], point[1], polyline.get(i)[0], polyline.get(i)[1]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    static List<double[]> swapCoordinates(List<double[]> path) {
        // Swaps in place and returns the same list; a third altitude value is left alone.
        for (double[] p : path) {
            double l = p[0];
            p[0] = p[1];
            p[1] = l;
        }
        return path;
    }

}
