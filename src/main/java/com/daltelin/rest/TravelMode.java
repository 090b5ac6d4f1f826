/*
 * Lists the travel modes, each with a raw name used for lookup.
 */
package com.daltelin.rest;

/**
 * Travel mode.
 */
public enum TravelMode {
    BIKE("Bike"),
    CAR("Car"),
    FOOT("Foot");

    /**
     * Raw name.
     */
    public final String rawName;

    TravelMode(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Matches exactly and case-sensitively; a null or unknown string gives CAR.
     */
    public static TravelMode fromRawName(String s) {
        for (TravelMode t : values()) {
            if (t.rawName.equals(s)) {
                return t;
            }
        }
        return CAR;
    }
}
