/*
 * Callbacks for each camera change: bearing, centre, scale, tilt, zoom and integer zoom level.
 * MapPositionAdapter gives empty defaults.
 */
package com.daltelin.map.api;

public interface MapPositionListener {
    void bearingChanged(float bearing);

    void mapCenterChanged(double latitude, double longitude);

    void scaleChanged(double scale);

    void tiltChanged(float tilt);

    void zoomChanged(double zoom);

    void zoomLevelChanged(int zoomLevel);
}
