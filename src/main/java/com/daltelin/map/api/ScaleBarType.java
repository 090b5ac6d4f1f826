/*
 * Lists the two scale bar styles by text name.
 */
package com.daltelin.map.api;

public enum ScaleBarType {
    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    ScaleBarType(String rawName) {
        this.rawName = rawName;
    }

    public static ScaleBarType fromRawName(String rawName) {
        for (ScaleBarType value : ScaleBarType.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // Matching is case-exact, and null or unmatched names fall back to NORMAL.
        return NORMAL;
    }
}
