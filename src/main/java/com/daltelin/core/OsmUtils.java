/*
 * createShortLinkString turns a position into 32-bit x and y values, interleaves them into a
 * 64-bit code and writes its top bits as 6-bit symbols taken from CHARS. decodeShortLinkString
 * reverses this, reading 3 bits each of x and y per symbol. buildShortOsmUrl prepends the link
 * prefix and an optional marker flag.
 */
package com.daltelin.core;

/**
 * OpenStreetMap short links: the position interleaved bit by bit into a base-64 code, each "-"
 * one zoom level below the code's precision.
 */
public final class OsmUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_~";

    private OsmUtils() {
    }

    public static String buildShortOsmUrl(double latitude, double longitude, int zoom, boolean marker) {
        StringBuilder url = new StringBuilder("https://osm.org/go/").append(createShortLinkString(latitude, longitude, zoom));
        if (marker)
            url.append("?m");
        return url.toString();
    }

    static String createShortLinkString(double latitude, double longitude, int zoom) {
        // Longitude is shifted to 0..360 and scaled to 32 bits; the modulo makes +180 wrap to the
        // same value as -180.
        long x = (long) (((longitude + 180.0) % 360.0) * 4294967296.0 / 360.0) & 0xffffffffL;
        long y = (long) ((latitude + 90.0) * 4294967296.0 / 180.0) & 0xffffffffL;
        long code = 0;
        for (int i = 0; i < 32; i++) {
            // Interleaving: bit 31-i of x goes to bit 63-2i, and the matching y bit goes just
            // below it, so x comes first.
            code |= ((x >>> (31 - i)) & 1) << (63 - 2 * i);
            code |= ((y >>> (31 - i)) & 1) << (62 - 2 * i);
        }
        // Each symbol carries 3 zoom levels: zoom 16 gives 26/3 = 8 symbols and 24 - 8 - 16 = 0
        // dashes; zoom 14 gives the same 8 symbols and 2 dashes.
        int digits = (zoom + 10) / 3;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++)
            sb.append(CHARS.charAt((int) ((code >>> (58 - 6 * i)) & 0x3f)));
        for (int i = 0; i < 3 * digits - 8 - zoom; i++)
            sb.append('-');
        return sb.toString();
    }

    /**
     * @return {latitude, longitude, zoom} of the code of a short link
     */
    public static double[] decodeShortLinkString(String code) {
        long x = 0;
        long y = 0;
        int bits = 0;
        int minus = 0;
        for (char c : code.toCharArray()) {
            int value = CHARS.indexOf(c);
            if (value < 0) {
                // "@" is the old form of "~"
                if (c == '@')
                    value = 63;
                else {
                    if (c == '-')
                        minus++;
                    continue;
                }
            }
            for (int i = 0; i < 3; i++) {
                x = (x << 1) | ((value >> (5 - 2 * i)) & 1);
                y = (y << 1) | ((value >> (4 - 2 * i)) & 1);
            }
            bits += 3;
        }
        x <<= 32 - bits;
        y <<= 32 - bits;
        // Each dash lowers the zoom by one: 8 symbols (24 bits) and one dash give zoom 15.
        double zoom = bits - 8 - (minus % 3);
        double longitude = x * 360.0 / 4294967296.0 - 180.0;
        double latitude = y * 180.0 / 4294967296.0 - 90.0;
        return new double[]{latitude, longitude, zoom};
    }
}
