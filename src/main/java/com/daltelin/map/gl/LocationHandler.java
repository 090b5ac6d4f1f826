/*
 * Passes each location fix straight to the map through setLocation and ignores provider status,
 * enable and disable events.
 */
package com.daltelin.map.gl;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The map's location listener: each fix goes to the map.
 */
class LocationHandler implements LocationListener {
    private final MapView2 map;

    /**
     * The map is fixed at construction, so every fix of this listener goes to that one map.
     */
    LocationHandler(MapView2 map) {
        this.map = map;
    }

    @Override
    public void onLocationChanged(Location location) {
        map.setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
