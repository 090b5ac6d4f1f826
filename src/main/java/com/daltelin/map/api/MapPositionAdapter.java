package com.daltelin.map.api;

/**
 * No-op versions of all six MapPositionListener callbacks, so subclasses override only what they
 * need.
 */
public abstract class MapPositionAdapter implements MapPositionListener {

    @Override
    public void bearingChanged(float bearing) {
        // Do nothing
    }

    @Override
    public void mapCenterChanged(double latitude, double longitude) {
        // Do nothing
    }

    @Override
    public void scaleChanged(double scale) {
        // Do nothing
    }

    @Override
    public void tiltChanged(float tilt) {
        // Do nothing
    }

    @Override
    public void zoomChanged(double zoom) {
        // Do nothing
    }

    @Override
    public void zoomLevelChanged(int zoomLevel) {
        // Do nothing
    }
}
