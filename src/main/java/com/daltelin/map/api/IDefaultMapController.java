package com.daltelin.map.api;

public interface IDefaultMapController {

    void addMapPositionListener(MapPositionListener listener);

    /**
     * These overloads take no duration, so the implementation chooses how long the animation runs.
     */
    void animateTo(double latitude, double longitude);

    void animateTo(long duration, double latitude, double longitude);

    void animateTo(long duration, Position position);

    void animateTo(Position position);

    void clearMap();

    void copyCoordinates(double lat, double lon);

    /**
     * Gets the geographical coordinates for a screen coordinates.
     *
     * @param x x-coordinate of the point on the screen.
     * @param y y-coordinate of the point on the screen.
     * @return The geographical coordinates for the screen coordinates.
     */
    double[] fromPixels(double x, double y);

    /**
     * The order of values in the returned array is not stated here, so check the implementation
     * before indexing it.
     */
    double[] getBoundingBox();

    float getMapBearing();

    /**
     * The map center point of the current map viewport.
     */
    double[] getMapCenter();

    double getMapScale();

    float getMapTilt();

    float getMapTiltMax();

    float getPivotY();

    Position getPosition();

    /**
     * Both overloads take the same bounding-box array as setPositionByBounds and return a
     * Position.
     */
    Position getPositionByBounds(double[] boundingBox);

    Position getPositionByBounds(double[] boundingBox, boolean adjustToZoomLevel);

    double getZoom();

    int getZoomLevel();

    int getZoomLevelMax();

    int getZoomLevelMin();

    boolean mapContains(double latitude, double longitude);

    boolean mapIntersects(double[] boundingBox);

    void render();

    /**
     * Setters return the controller so calls can be chained.
     */
    IDefaultMapController setMapBearing(float bearing);

    IDefaultMapController setMapCenter(double latitude, double longitude);

    IDefaultMapController setMapScale(double scale);

    IDefaultMapController setMapTilt(float tilt);

    IDefaultMapController setMapViewCenterY(float orthogonal);

    IDefaultMapController setPosition(Position position);

    IDefaultMapController setPositionByBounds(double[] boundingBox);

    IDefaultMapController setPositionByBounds(double[] boundingBox, boolean adjustToZoomLevel);

    IDefaultMapController setZoomLevel(int zoom);

    /**
     * Only the coordinates are passed, with no zoom or bearing.
     */
    void showOnGoogleMaps(double lat, double lon);

    void showOnOpenStreetMap(double lat, double lon);

    /**
     * Gets screen coordinates for a geographical coordinate.
     *
     * @param latitude  the latitude of the point.
     * @param longitude the longitude of the point.
     * @return The screen coordinates for the geographical coordinates.
     */
    double[] toPixels(double latitude, double longitude);

    /**
     * Gets screen coordinates for a geographical coordinate.
     *
     * @param latitude  the latitude of the point.
     * @param longitude the longitude of the point.
     * @param clip      whether the point should be clipped to the Mercator bounds before converting the coordinates.
     * @return The screen coordinates for the geographical coordinates.
     */
    double[] toPixels(double latitude, double longitude, boolean clip);

    /**
     * General method to handle movement and zoom-level changes
     */
    void updateMap();
}
