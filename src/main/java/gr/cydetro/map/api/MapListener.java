package gr.cydetro.map.api;

import android.location.Location;

/**
 * Interface for listening to map changes.
 */
public interface MapListener {

    /**
     * On compass bearing change event.
     *
     * @param bearing compass bearing
     */
    void compassBearingChanged(double bearing);

    /**
     * On compass tilt change event.
     *
     * @param tilt compass tilt
     */
    void compassTiltChanged(double tilt);

    /**
     * Location change event.
     *
     * @param location updated with latest position, bearing(direction), altitude, speed
     */
    void locationChanged(Location location);

    /**
     * Map source changed event.
     */
    void mapSourceChanged();

    /**
     * Map source loaded event, map is ready to use.
     */
    void mapSourceLoaded();

    /**
     * My location following enabled event.
     */
    void myLocationFollowEnabled();

    /**
     * On tile size change event.
     */
    void tileSizeChanged();
}
