package com.daltelin.core;

@SuppressWarnings("WeakerAccess")
public class DefaultCoreConstants {
    /**
     * Debug flag
     */
    public static boolean DEBUG;

    /**
     * Default not-a-number double (NaN)
     */
    public static final double NOT_SET_DOUBLE = Double.NaN;

    /**
     * Default not-a-number float (NaN)
     */
    public static final float NOT_SET_FLOAT = Float.NaN;

    /**
     * Default not-set integer (minimum value)
     */
    public static final int NOT_SET_INTEGER = Integer.MIN_VALUE;

    /**
     * Default not-set long (minimum value)
     */
    public static final long NOT_SET_LONG = Long.MIN_VALUE;

    /**
     * Sortable timestamp pattern of 15 characters, used as a file name prefix.
     */
    public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    DefaultCoreConstants() {
    }
}
