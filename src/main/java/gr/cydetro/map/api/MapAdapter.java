package gr.cydetro.map.api;

import android.location.Location;

/**
 * Skeleton implementation of {@link MapListener} interface containing empty
 * implementations of all its methods.
 */
public abstract class MapAdapter implements MapListener {

    /**
     * Subclasses override only the callbacks they need.
     */
    @Override
    public void compassBearingChanged(double bearing) {

    }

    @Override
    public void compassTiltChanged(double tilt) {

    }

    @Override
    public void locationChanged(Location location) {

    }

    @Override
    public void mapSourceChanged() {

    }

    @Override
    public void mapSourceLoaded() {

    }

    @Override
    public void myLocationFollowEnabled() {

    }

    @Override
    public void tileSizeChanged() {

    }
}
