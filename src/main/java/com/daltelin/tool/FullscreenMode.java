/*
 * Three fullscreen settings, each tied to a raw string that fromRawName uses to look the mode up.
 */
package com.daltelin.tool;

public enum FullscreenMode {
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
    FullscreenMode(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Exact, case-sensitive match on the raw name, checked in declaration order. Anything else,
     * including null or "always", falls back to OFF. Example: "Navigation" returns NAVIGATION.
     */
    public static FullscreenMode fromRawName(String rawName) {
        for (FullscreenMode fullscreenMode : values()) {
            if (fullscreenMode.rawName.equals(rawName)) {
                return fullscreenMode;
            }
        }
        return OFF;
    }
}
