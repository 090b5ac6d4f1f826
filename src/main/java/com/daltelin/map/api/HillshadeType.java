/*
 * Lists hillshade sources by text name, with OFF meaning none.
 */
package com.daltelin.map.api;

public enum HillshadeType {
    HIKEBIKE("HikeBike"),
    MAPILION("Mapilion"),
    OFF("Off");

    public final String rawName;

    HillshadeType(String rawName) {
        this.rawName = rawName;
    }

    public static HillshadeType fromRawName(String rawName) {
        for (HillshadeType value : HillshadeType.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // Matching is exact and case-sensitive, and null or unknown names turn hillshading OFF.
        return OFF;
    }
}
