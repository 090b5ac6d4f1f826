/*
 * Maps a stored text value to one of three wake modes, each holding the raw name given in its
 * constructor. The raw names and the NAVIGATION fallback are the same as in ScreenOrientationMode.
 */
package com.daltelin.tool;

public enum WakeMode {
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
    WakeMode(String rawName) {
        // This text is what fromRawName matches, so changing it makes old stored values resolve to
        // NAVIGATION.
        this.rawName = rawName;
    }

    /**
     * A null argument never throws, since equals is called on the constant's rawName. For example,
     * "Always" returns ALWAYS on the first comparison, and "ALWAYS" matches nothing and gives
     * NAVIGATION.
     */
    public static WakeMode fromRawName(String rawName) {
        for (WakeMode wakeMode : values()) {
            if (wakeMode.rawName.equals(rawName)) {
                return wakeMode;
            }
        }
        // Matching is exact and case-sensitive. Null or unknown text gives NAVIGATION.
        return NAVIGATION;
    }
}
