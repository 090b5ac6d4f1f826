/*
 * Extends the generic controller contract with the Android side of the map. It adds access to
 * on-screen views (compass, scale bar, zoom and position buttons, attribution and layout),
 * my-location and mock-location handling, mode and input settings, and registration of map,
 * position and touch listeners. The setters declared here return IMapController so calls can be
 * chained. The overloads taking a track or follow flag extend the inherited animateTo,
 * setMapCenter and setPosition.
 */
package com.daltelin.map.api;

import android.location.Location;
import android.view.View;

public interface IMapController extends IDefaultMapController {

    void addMapListener(MapListener listener);

    void addPositionListener(PositionListener listener);

    void addTouchListener(View.OnTouchListener listener);

    void animateTo(long duration, double latitude, double longitude, boolean track);

    void animateTo(long duration, Position position, boolean track);

    void closePositionButtons();

    /**
     * The format argument is a bare int, and no values for it are defined in this interface.
     */
    String convertLatitude(double latitude, int format);

    String convertLongitude(double longitude, int format);

    void dialogPositionButtons(final double latitude, final double longitude, final PositionListener listener);

    /**
     * Get the map attribution view.
     */
    View getAttributionView();

    CompassType getCompassType();

    View getCompassView();

    ExternalInput getExternalInput();

    View getMapLayout();

    MapMode getMapMode();

    /**
     * The mock point is a raw double array, whereas setMockLocation takes an Android Location.
     */
    double[] getMockPoint();

    Location getMyLocation();

    long getMyLocationAnimationDuration();

    View getMyLocationButton();

    View getPositionButtons();

    View getScaleBarView();

    View getZoomButtons();

    boolean hasLastValidLocation();

    boolean isAutoCenterBlocked();

    boolean isAutoHideCompass();

    boolean isAutoHideScaleBar();

    boolean isAutoZoomBlocked();

    boolean isMyLocationCenterEnabled();

    boolean isMyLocationFollowEnabled();

    void layoutZoomButtons();

    void queueEvent(Runnable evt);

    IMapController setAutoCenterBlocked(boolean autoCenterBlocked);

    IMapController setAutoZoomBlocked(boolean autoZoomBlocked);

    IMapController setCompassActive(boolean active);

    IMapController setCompassClickListener(View.OnClickListener listener);

    IMapController setCompassValues(float bearing, float tilt);

    IMapController setMapCenter(double latitude, double longitude, boolean follow);

    IMapController setMapEventListener(MapEventListener listener);

    IMapController setMapMode(MapMode mode);

    IMapController setMockLocation(Location location);

    IMapController setMockPoint(double[] location);

    IMapController setMyLocationCenterEnabled(boolean centerEnabled);

    IMapController setMyLocationFollowActive(boolean active);

    IMapController setMyLocationFollowEnabled(boolean enabled);

    /**
     * This overload passes a MapMode alongside the enabled flag.
     */
    IMapController setMyLocationFollowEnabled(boolean enabled, MapMode mode);

    IMapController setPosition(Position position, boolean track);
}
