package com.daltelin.map.tool;

/**
 * Callbacks from the map tools; MapToolAdapter gives empty defaults for all of them.
 */
public interface MapToolListener {

    /**
     * Called if coordinates dialog is applied.
     */
    void coordinatesChanged(double latitude, double longitude);

    /**
     * Called if marker drag is ended.
     */
    void markerDragEnded(double latitude, double longitude);

    /**
     * Called if marker drag is started.
     */
    void markerDragStarted(double latitude, double longitude);

    /**
     * Called if marker drag is changing.
     */
    void markerDragged(double latitude, double longitude);

    /**
     * Called if measure is changed.
     */
    void measureChanged(float distance, float initialBearing);

    /**
     * Called if measure is enabled.
     */
    void measureEnabled();
}
