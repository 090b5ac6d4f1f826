/*
 * Callback contract for compass, location, map-source and tile-size changes. MapAdapter supplies
 * empty defaults for all seven methods.
 */
package com.daltelin.map.api;

import android.location.Location;

public interface MapListener {
    void compassBearingChanged(double bearing);

    void compassTiltChanged(double tilt);

    void locationChanged(Location location);

    void mapSourceChanged();

    void mapSourceLoaded();

    void myLocationFollowEnabled();

    void tileSizeChanged();
}
