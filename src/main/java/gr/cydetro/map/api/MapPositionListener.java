package gr.cydetro.map.api;

/**
 * Map position interface.
 */
public interface MapPositionListener {
    /**
     * Bearing changed event.
     * @param bearing in degrees
     */
    void bearingChanged(float bearing);

    /**
     * Map center changed event.
     *
     * @param latitude map latitude
     * @param longitude map longitude
     */
    void mapCenterChanged(double latitude, double longitude);

    /**
     * Scale changed event.
     *
     * @param scale map scale
     * @see gr.cydetro.map.api.Position#getScale()
     */
    void scaleChanged(double scale);

    /**
     * Tilt changed event.
     * @param tilt in degrees
     */
    void tiltChanged(float tilt);

    /**
     * Zoom changed event.
     *
     * @param zoom real zoom scale
     * @see gr.cydetro.map.api.Position#getZoom()
     */
    void zoomChanged(double zoom);

    /**
     * Zoom level changed event.
     *
     * @param zoom level
     * @see gr.cydetro.map.api.Position#getZoomLevel()
     */
    void zoomLevelChanged(int zoom);
}
