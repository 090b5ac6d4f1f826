/*
 * The three navigation modes, each with a raw string name used for lookup.
 */
package com.daltelin.navigation.model;

public enum NavigationMode {

    REAL_TIME("RealTime"),
    SIMULATION("Simulation"),
    STATIC("Static");

    private final String rawName;

    NavigationMode(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown name falls back to REAL_TIME rather
     * than throwing.
     */
    public static NavigationMode fromRawName(String name) {
        for (NavigationMode t : values()) {
            if (t.rawName.equals(name)) {
                return t;
            }
        }
        return REAL_TIME;
    }

}
