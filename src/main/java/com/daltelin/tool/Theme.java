/*
 * Maps a stored text value to one of three themes, each carrying the raw name set in its
 * constructor. fromRawName is the only conversion here, and it scans values() in declaration
 * order.
 */
package com.daltelin.tool;

public enum Theme {
    /*******************************************************************************************************************
     * Enumerations
     ******************************************************************************************************************/
    DARK("Dark"),
    LIGHT("Light"),
    SYSTEM("System");

    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final String rawName;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    Theme(String rawName) {
        // Renaming a raw name makes text saved under the old name resolve to LIGHT.
        this.rawName = rawName;
    }

    /**
     * Null input yields false from equals rather than an exception. For example, "System" matches
     * on the third comparison and gives SYSTEM, while "system" matches nothing and gives LIGHT.
     */
    public static Theme fromRawName(String rawName) {
        for (Theme theme : values()) {
            if (theme.rawName.equals(rawName)) {
                return theme;
            }
        }
        // Matching is exact and case-sensitive. Null or unknown text gives LIGHT, not SYSTEM.
        return LIGHT;
    }
}
