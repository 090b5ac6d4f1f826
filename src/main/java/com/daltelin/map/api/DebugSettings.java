package com.daltelin.map.api;

/**
 * What the map draws for debugging on each tile: its coordinates and its frame.
 */
public class DebugSettings {
    private final boolean drawTileCoordinates;
    private final boolean drawTileFrames;

    /**
     * Both flags are fixed at construction, so drawing something else needs a new instance.
     */
    public DebugSettings(boolean drawTileCoordinates, boolean drawTileFrames) {
        this.drawTileCoordinates = drawTileCoordinates;
        this.drawTileFrames = drawTileFrames;
    }

    public boolean isDrawTileCoordinates() {
        return drawTileCoordinates;
    }

    public boolean isDrawTileFrames() {
        return drawTileFrames;
    }
}
