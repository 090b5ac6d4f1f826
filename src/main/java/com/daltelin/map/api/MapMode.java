/*
 * Lists the map display modes by text name: a default plus 2D and 3D variants of GPS and compass.
 */
package com.daltelin.map.api;

public enum MapMode {
    DEFAULT("Default"),
    GPS_2D("GPS2D"),
    GPS_3D("GPS3D"),
    COMPASS_2D("Compass2D"),
    COMPASS_3D("Compass3D");

    public final String rawName;

    MapMode(String rawName) {
        this.rawName = rawName;
    }

    public static MapMode fromRawName(String rawName) {
        for (MapMode value : MapMode.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // Null or unmatched names fall back to DEFAULT.
        return DEFAULT;
    }
}
