/*
 * Layer that draws the device location. It holds a shader renderer and a texture renderer and
 * keeps both configured; setLocationRenderer makes one of them active and stops the other's
 * animation. It is the LocationCallback for both, giving a rotation taken from the GPS bearing,
 * the compass value or the renderer's map bearing, depending on map mode. setLocation turns a fix
 * into mercator coordinates and an accuracy radius for both renderers. The marker and arrow
 * bitmaps are rebuilt from the location manager's scale, colour, type and tip flag whenever one of
 * these changes.
 */
package com.daltelin.map.gl;

import android.location.Location;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.Density;
import com.daltelin.map.api.MapMode;
import com.daltelin.unit.UnitUtils;

import org.oscim.android.canvas.AndroidBitmap;
import org.oscim.core.MercatorProjection;
import org.oscim.layers.Layer;
import org.oscim.renderer.LocationCallback;

/**
 * My location overlay
 */
public class MyLocationOverlay extends Layer implements LocationCallback {
    private final MapController mapController;
    private final LocationLayerRenderer locationRenderer;
    private boolean center;
    /**
     * The last rotation returned. It is kept between calls, so rotation holds steady when new data
     * does not qualify; resetBearing sets it to 0.
     */
    private float bearing;
    /**
     * The last fix from setLocation; null until the first one arrives.
     */
    private Location location;
    private final MyLocationAccuracyRenderer locationTextureRenderer;

    MyLocationOverlay(MapController mapController) {
        super(mapController.getMap());
        this.mapController = mapController;
        // Shader
        locationRenderer = new LocationLayerRenderer(mMap, this);
        // Both renderers use this overlay as their callback, so getRotation and hasRotation drive
        // whichever renderer is active.
        locationRenderer.setCallback(this);
        // Texture
        locationTextureRenderer = new MyLocationAccuracyRenderer(mMap, this);
        // Initial bitmaps at default size, used until the manager's settings are applied.
        locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(ResourceProxy.svg.map_direction_marker)));
        locationTextureRenderer.setBitmapMarker(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(ResourceProxy.svg.map_location_marker)));
        locationTextureRenderer.setCallback(this);
    }

    private void updateDirectionArrow() {
        LocationController manager = mapController.owner.myLocationManager;
        // Without a manager the current bitmaps are kept.
        if (manager == null)
            return;
        switch (manager.getType()) {
            case ARROW:
                if (mapController.owner.myLocationManager.isTipEnabled()) {
                    // The tip arrow is twice as tall as it is wide, from a base of 160. For
                    // example, scale 1.5 gives 240 by 480; without the tip it is a 192-based
                    // square, so the same scale gives 288 by 288.
                    int side = (int) (mapController.owner.myLocationManager.getScale() * 160);
                    locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(
                            ResourceProxy.svg.map_direction_arrow2, Density.XXXHDPI,
                            side, side * 2, mapController.owner.myLocationManager.getColor())));
                } else {
                    int side = (int) (mapController.owner.myLocationManager.getScale() * 192);
                    locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(
                            ResourceProxy.svg.map_direction_arrow, Density.XXXHDPI,
                            side, side, mapController.owner.myLocationManager.getColor())));
                }
                break;
            // The MARKER type also uses the direction-marker graphic for the arrow bitmap.
            case MARKER:
                int side = (int) (mapController.owner.myLocationManager.getScale() * 192);
                locationTextureRenderer.setBitmapArrow(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(
                        ResourceProxy.svg.map_direction_marker, Density.XXXHDPI,
                        side, side, mapController.owner.myLocationManager.getColor())));
                break;
        }
    }

    private void updateLocationMarker() {
        LocationController manager = mapController.owner.myLocationManager;
        if (manager == null)
            return;
        // Square marker from a base of 192, so scale 2 gives 384 by 384.
        int size = (int) (mapController.owner.myLocationManager.getScale() * 192);
        locationTextureRenderer.setBitmapMarker(new AndroidBitmap(mapController.owner.resourceManager.getBitmap(
                ResourceProxy.svg.map_location_marker, Density.XXXHDPI,
                size, size, mapController.owner.myLocationManager.getColor())));
    }

    @Override
    public float getRotation() {
        if (mapController.owner.getMapMode() == MapMode.DEFAULT) {
            // Here the bearing changes only for a fix that has one. Outside DEBUG, tileLimit must
            // also be positive and the speed must exceed tileLimit converted from km/h to m/s. For
            // example, with tileLimit 5 the threshold is about 1.39 m/s, so a fix at 1 m/s keeps
            // the old bearing.
            if (location != null && location.hasBearing()
                    && (DefaultCoreConstants.DEBUG || mapController.owner.tileLimit > 0 && location.hasSpeed()
                    && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(mapController.owner.tileLimit))) {
                bearing = location.getBearing();
            }
            return bearing;
        } else {
            // In the other modes, while the map is still, rotation follows the active renderer's
            // map bearing.
            if (!mapController.owner.isMapMoving()) {
                switch (mapController.owner.getMyLocationRenderer()) {
                    case SHADER:
                        bearing = locationRenderer.getMapPosition().bearing;
                        break;
                    case TEXTURE:
                        bearing = locationTextureRenderer.getMapPosition().bearing;
                        break;
                }
                return bearing;
            }
            // While the map moves, the GPS modes apply the same speed rule, and the compass modes
            // use getCompassSize whenever it is not NaN.
            switch (mapController.owner.getMapMode()) {
                case GPS_2D:
                case GPS_3D:
                    if (location != null && location.hasBearing()
                            && (DefaultCoreConstants.DEBUG || mapController.owner.tileLimit > 0 && location.hasSpeed()
                            && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(mapController.owner.tileLimit))) {
                        bearing = location.getBearing();
                    }
                    break;
                case COMPASS_2D:
                case COMPASS_3D:
                    if (!Float.isNaN(mapController.owner.getCompassSize())) {
                        bearing = mapController.owner.getCompassSize();
                        // The display orientation is added only outside DEBUG.
                        if (!DefaultCoreConstants.DEBUG)
                            bearing += CoreUtils.getDisplayOrientation(mapController.owner.activityRef.get());
                    }
                    break;
            }
        }
        return bearing;
    }

    @Override
    public boolean hasRotation() {
        // GPS-based modes need a fix with a bearing, with no speed check here. Compass modes need
        // a non-NaN value. Any other mode reports no rotation.
        boolean value = false;
        switch (mapController.owner.getMapMode()) {
            case DEFAULT:
            case GPS_2D:
            case GPS_3D:
                value = location != null && location.hasBearing();
                break;
            case COMPASS_2D:
            case COMPASS_3D:
                value = !Float.isNaN(mapController.owner.getCompassSize());
                break;
        }
        return value;
    }

    void setAnimate(boolean enable) {
        locationRenderer.setAnimate(enable);
        locationTextureRenderer.setAnimate(enable);
    }

    /**
     * Cached so isCenter can report it.
     */
    void setCenter(boolean enable) {
        center = enable;
        locationRenderer.setCenter(enable);
        locationTextureRenderer.setCenter(enable);
    }

    /**
     * The rebuilt bitmaps read their colour from the location manager, not from this argument.
     */
    void setColor(int color) {
        locationRenderer.setColor(color);
        locationTextureRenderer.setColor(color);
        updateLocationMarker();
        updateDirectionArrow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does nothing when the state is unchanged. Disabling also stops animation on both
        // renderers.
        if (enabled == isEnabled())
            return;

        super.setEnabled(enabled);
        if (!enabled)
            setAnimate(false);
    }

    void setLocation(Location location) {
        this.location = location;
        double latitude, longitude;
        // The owner's lastPosition, when set, overrides the fix's coordinates as latitude then
        // longitude. Accuracy always comes from the fix, so location must be non-null.
        double[] lastPosition = mapController.owner.lastPosition;
        if (lastPosition != null) {
            latitude = lastPosition[0];
            longitude = lastPosition[1];
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        double x = MercatorProjection.longitudeToX(longitude);
        double y = MercatorProjection.latitudeToY(latitude);
        // Dividing accuracy in metres by the metres per pixel at scale 1 gives the accuracy radius
        // in pixels at scale 1.
        double accuracyInPixels = location.getAccuracy() / MercatorProjection.groundResolutionWithScale(latitude, 1);
        locationRenderer.setLocation(x, y, accuracyInPixels);
        locationTextureRenderer.setLocation(x, y, accuracyInPixels);
        // Both renderers receive the position, but only the one chosen by the manager animates.
        switch (mapController.owner.myLocationManager.getRenderer()) {
            case SHADER:
                locationRenderer.animate(true);
                break;
            case TEXTURE:
                locationTextureRenderer.animate(true);
                break;
        }
    }

    void setLocationRenderer(MyLocationRenderer locationRenderer) {
        switch (locationRenderer) {
            case SHADER:
                // Swaps the layer's renderer; updateLayers is called afterwards so the map picks
                // up the change.
                mRenderer = this.locationRenderer;
                this.locationTextureRenderer.animate(false);
                break;
            case TEXTURE:
                mRenderer = this.locationTextureRenderer;
                this.locationRenderer.animate(false);
                break;
        }
        mMap.layers().updateLayers();
    }

    void setLocationScale(float scale) {
        // The scale goes to both renderers, then the bitmaps are rebuilt from the manager's scale.
        locationRenderer.setLeftScale(scale);
        locationTextureRenderer.setLocationScale(scale);
        updateLocationMarker();
        updateDirectionArrow();
    }

    void setLocationTipEnabled(boolean enabled) {
        // The shader receives the tip flag directly; the texture renderer sees it only through the
        // rebuilt arrow bitmap.
        locationRenderer.setRightMode(enabled);
        updateDirectionArrow();
    }

    void setLocationType(MyLocationType locationType) {
        locationRenderer.setLocationType(locationType);
        locationTextureRenderer.setLocationType(locationType);
        updateDirectionArrow();
    }

    void setShowAccuracyZoom(int minZoom) {
        locationRenderer.setShowAccuracyZoom(minZoom);
        locationTextureRenderer.setShowAccuracyZoom(minZoom);
    }

    boolean isCenter() {
        return center;
    }

    /**
     * The next getRotation returns 0 until a qualifying bearing arrives.
     */
    void resetBearing() {
        bearing = 0;
    }
}
