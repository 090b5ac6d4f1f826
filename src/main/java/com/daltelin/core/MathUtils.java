package com.daltelin.core;

public final class MathUtils {

    private static final double DEFAULT_PRECISION = 1.e-6;

    private MathUtils() {
    }

    /**
     * Returns cardinal direction for a given bearing where 0 represents North, 2 - East, 4 - South, 6 - West.
     * The circle is divided into 8 sectors of 45 degrees each,
     * beginning with north at the top and eastward afterwards.
     */
    public static int cardinalDirection(final float bearing) {
        // half sector offset so that bearings around north map to index 0
        return (int) Math.floor((bearing + 22.5) % 360.0 / 45.0);
    }

    /**
     * Return true if {@code d0} and {@code d1} are equal with precision of {@link #DEFAULT_PRECISION}, false otherwise.
     */
    public static boolean equalsEps(double d0, double d1) {
        return equalsEps(d0, d1, DEFAULT_PRECISION);
    }

    /**
     * Return true if {@code d0} and {@code d1} are equal with given {@code precision}, false otherwise.
     */
    public static boolean equalsEps(double d0, double d1, double precision) {
        // Strict comparison, so a difference equal to precision is not equal.
        return Math.abs(d0 - d1) < precision;
    }

    /**
     * Brings an angle into the range -180.0..180.0.
     * This utility can be used to normalize an angle between two points.
     *
     * @param degree number in a range (-inf..+inf)
     *
     * @return number in a range -180.0..+180.0
     */
    public static double clampDegree(double degree) {
        while (degree > 180) degree -= 360;
        while (degree < -180) degree += 360;
        return degree;
    }

    /**
     * Floor of base-2 logarithm by binary search over bit halves; 0 returns 0, and negative inputs
     * return 31 since the top bit is set.
     */
    public static int log2(int n) {
        int r = 0;

        if ((n & 0xffff0000) != 0) {
            n >>>= 16;
            r = 16;
        }
        if ((n & 0xff00) != 0) {
            n >>>= 8;
            r |= 8;
        }
        if ((n & 0xf0) != 0) {
            n >>>= 4;
            r |= 4;
        }
        if ((n & 0xc) != 0) {
            n >>>= 2;
            r |= 2;
        }
        if ((n & 2) != 0) {
            r |= 1;
        }
        return r;
    }

    /**
     * Helper function to normalize an angle between 0 and 359.
     *
     * @param angle angle to be normalized
     * @return normalized angle
     */
    public static float normalizeAngle(float angle) {
        // Adding 360 before the second modulo maps negative angles into 0..360, e.g. -90 to 270.
        return (angle % 360 + 360) % 360;
    }
}
