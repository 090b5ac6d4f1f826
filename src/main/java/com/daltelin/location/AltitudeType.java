/*
 * Altitude sources selectable by raw name; any name that matches no constant falls back to
 * ANDROID.
 */
package com.daltelin.location;

/**
 * Altitude type
 */
public enum AltitudeType {

    /**
     * Android
     */
    ANDROID("Android"),
    /**
     * NMEA
     */
    NMEA("NMEA");

    private final String rawName;

    AltitudeType(String rawName) {
        this.rawName = rawName;
    }

    public static AltitudeType fromRawName(String siteName) {
        for (AltitudeType mapSite : AltitudeType.values()) {
            // The match is exact and case-sensitive, so "nmea" or null falls through to ANDROID.
            if (mapSite.rawName.equals(siteName)) {
                return mapSite;
            }
        }
        // Default
        return ANDROID;
    }
}
