package com.daltelin.unit;

/**
 * Coordinate format.
 */
public enum CoordinateFormat {

    /**
     * Degrees
     */
    DEGREES("Degrees"),

    /**
     * Minutes
     */
    MINUTES("Minutes"),

    /**
     * Seconds
     */
    SECONDS("Seconds");

    /**
     * Format name
     */
    public final String rawName;

    CoordinateFormat(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Create format from raw name.
     *
     * @param rawName Format name
     * @return Default is {@link #DEGREES}.
     */
    public static CoordinateFormat fromRawName(String rawName) {
        // Case-sensitive match on rawName; null or unknown falls back to DEGREES.
        for (CoordinateFormat format : values()) {
            if (format.rawName.equals(rawName))
                return format;
        }
        return DEGREES;
    }
}
