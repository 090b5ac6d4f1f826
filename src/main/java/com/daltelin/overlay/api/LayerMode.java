/*
 * Two layer modes, each tied to a raw string name.
 */
package com.daltelin.overlay.api;

public enum LayerMode {

    ADVANCED("Advanced"), NORMAL("Normal");

    /**
     * Exact, case-sensitive match on rawName; unknown or null input falls back to NORMAL, so
     * "advanced" gives NORMAL.
     */
    public static LayerMode fromRawName(String rawName) {
        LayerMode[] layerModes = values();
        for (LayerMode layerMode : layerModes) {
            if (layerMode.rawName.equals(rawName)) {
                return layerMode;
            }
        }
        return NORMAL;
    }

    public final String rawName;

    LayerMode(String rawName) {
        this.rawName = rawName;
    }
}
