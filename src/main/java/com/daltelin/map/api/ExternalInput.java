/*
 * Lists external input sources by text name. The name is private, so it serves only fromRawName's
 * lookup.
 */
package com.daltelin.map.api;

public enum ExternalInput {
    CARPE_ITER("CarpeIter"),
    DAYTONA_MOVE("Daytona_Move"),
    DAYTONA_ZOOM("Daytona_Zoom"),
    KEYBOARD("Keyboard"),
    NONE("None"),
    PARROT("Parrot"),
    WUNDERLINQ_MOVE("WunderLINQ_Move"),
    WUNDERLINQ_ZOOM("WunderLINQ_Zoom");

    private final String rawName;

    ExternalInput(String rawName) {
        this.rawName = rawName;
    }

    public static ExternalInput fromRawName(String rawName) {
        for (ExternalInput value : ExternalInput.values()) {
            if (value.rawName.equals(rawName)) {
                return value;
            }
        }
        // A null, unknown or differently cased name falls back to NONE.
        return NONE;
    }
}
