/*
 * Location service choices selectable by raw name; any name that matches no constant falls back to
 * ANDROID.
 */
package com.daltelin.location;

public enum LocationService {

    /**
     * Android
     */
    ANDROID("Android"),
    /**
     * Google
     */
    GOOGLE("Google");

    private final String rawName;

    LocationService(String rawName) {
        this.rawName = rawName;
    }

    public static LocationService fromRawName(String siteName) {
        for (LocationService mapSite : LocationService.values()) {
            // The match is exact and case-sensitive, so "google" or null falls through to ANDROID.
            if (mapSite.rawName.equals(siteName)) {
                return mapSite;
            }
        }
        // Default
        return ANDROID;
    }
}
