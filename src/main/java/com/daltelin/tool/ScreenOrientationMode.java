/*
 * Maps a stored text value to one of three orientation modes, each holding the fixed raw name
 * given in its constructor. Conversion runs one way, from text to constant, through fromRawName,
 * which scans values() in declaration order.
 */
package com.daltelin.tool;

public enum ScreenOrientationMode {
    /*******************************************************************************************************************
     * Enumerations
     ******************************************************************************************************************/
    ALWAYS("Always"),
    NAVIGATION("Navigation"),
    OFF("Off");

    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final String rawName;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    ScreenOrientationMode(String rawName) {
        // rawName is the only text fromRawName compares against, so renaming one makes previously
        // stored text fall back to NAVIGATION.
        this.rawName = rawName;
    }

    /**
     * A null argument does not throw, because equals is called on the constant's rawName and
     * String.equals(null) returns false. For example, "Off" fails against "Always" and
     * "Navigation", then matches OFF.
     */
    public static ScreenOrientationMode fromRawName(String rawName) {
        for (ScreenOrientationMode screenOrientationMode : values()) {
            if (screenOrientationMode.rawName.equals(rawName)) {
                return screenOrientationMode;
            }
        }
        // Matching is exact and case-sensitive. Null or unknown text gives NAVIGATION, unlike
        // FullscreenMode, which shares these raw names but defaults to OFF.
        return NAVIGATION;
    }
}
