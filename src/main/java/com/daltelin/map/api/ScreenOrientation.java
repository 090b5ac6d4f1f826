/*
 * Pairs each screen orientation setting with a text name and an integer code, and looks constants
 * up by either one.
 */
package com.daltelin.map.api;

public enum ScreenOrientation {
    DEVICE("Device", -1),
    LANDSCAPE("Landscape", 0),
    PORTRAIT("Portrait", 1),
    REVERSE_LANDSCAPE("ReverseLandscape", 8),
    REVERSE_PORTRAIT("ReversePortrait", 9),
    SENSOR("Sensor", 10);

    private final String rawName;
    /**
     * Each constant has a public integer code: DEVICE holds -1, and the others hold non-negative
     * values.
     */
    public final int orientation;

    ScreenOrientation(String rawName, int orientation) {
        this.rawName = rawName;
        this.orientation = orientation;
    }

    public static ScreenOrientation fromOrientation(int orientation) {
        for (ScreenOrientation value : ScreenOrientation.values()) {
            if (value.orientation == orientation) {
                return value;
            }
        }
        // An unmatched code maps to DEVICE, and fromOrientation(-1) also gives DEVICE.
        return DEVICE;
    }

    public static ScreenOrientation fromRawName(String rawName) {
        for (ScreenOrientation value : ScreenOrientation.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // Names use the same fallback, so null or unknown text yields DEVICE.
        return DEVICE;
    }
}
