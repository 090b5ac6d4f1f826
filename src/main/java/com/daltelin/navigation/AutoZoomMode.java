package com.daltelin.navigation;

public enum AutoZoomMode {
    /**
     * Auto zoom based on distance
     */
    DISTANCE("Distance"),
    /**
     * Auto zoom based on speed
     */
    SPEED("Speed");

    public final String rawName;

    AutoZoomMode(String name) {
        rawName = name;
    }

    /**
     * An unmatched or null name falls back to SPEED. Matching is exact and case-sensitive.
     */
    public static AutoZoomMode fromRawName(String name) {
        for (AutoZoomMode mode : AutoZoomMode.values()) {
            if (mode.rawName.equals(name)) {
                return mode;
            }
        }
        return SPEED;
    }
}
