/*
 * Converts relative anchors for the active map engine.
 */
package com.daltelin.overlay.api;

import com.daltelin.core.MapApi;

public final class OverlayUtils {

    private OverlayUtils() {
    }

    /**
     * For Mapsforge the result is (0.5 - relative) * size, so relative 0 with size 40 gives 20
     * pixels; other engines keep relative unchanged.
     */
    public static float offset(float relative, int size) {
        if (MapApi.isMapsforge()) {
            // Mapsforge
            float offset = 0.5f;
            return (offset - relative) * size;
        } else {
            // Others
            return relative;
        }
    }
}
