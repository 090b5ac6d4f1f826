package gr.cydetro.map.api;

/**
 * Skeleton implementation of {@link MapPositionListener} interface containing
 * empty implementations of all its methods.
 */
public abstract class MapPositionAdapter implements MapPositionListener {

    /**
     * Empty defaults let listeners override single position events.
     */
    @Override
    public void bearingChanged(float bearing) {

    }

    @Override
    public void mapCenterChanged(double latitude, double longitude) {

    }

    @Override
    public void scaleChanged(double scale) {

    }

    @Override
    public void tiltChanged(float tilt) {

    }

    @Override
    public void zoomChanged(double zoom) {

    }

    @Override
    public void zoomLevelChanged(int zoom) {

    }
}
