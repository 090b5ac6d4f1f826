package com.daltelin.map.api;

import android.location.Location;

/**
 * No-op versions of every MapListener callback, so subclasses override only the events they need.
 */
public abstract class MapAdapter implements MapListener {

    @Override
    public void compassBearingChanged(double bearing) {
        // Do nothing
    }

    @Override
    public void compassTiltChanged(double tilt) {
        // Do nothing
    }

    @Override
    public void locationChanged(Location location) {
        // Do nothing
    }

    @Override
    public void mapSourceChanged() {
        // Do nothing
    }

    @Override
    public void mapSourceLoaded() {
        // Do nothing
    }

    @Override
    public void myLocationFollowEnabled() {
        // Do nothing
    }

    @Override
    public void tileSizeChanged() {
        // Do nothing
    }
}
