/*
 * Lists the map colour filters, each paired with a stored text name.
 */
package com.daltelin.map.api;

public enum ColorFilter {
    DARK("Dark"),
    GRAYSCALE("Grayscale"),
    INVERT("Invert"),
    NORMAL("Normal"),
    SATURATE("Saturate");

    public final String rawName;

    ColorFilter(String rawName) {
        this.rawName = rawName;
    }

    public static ColorFilter fromRawName(String rawName) {
        for (ColorFilter value : ColorFilter.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // Matching is exact and case-sensitive, so a null or unknown name yields NORMAL.
        return NORMAL;
    }
}
