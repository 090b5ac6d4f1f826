/*
 * Turns location fixes into map movement and location-overlay updates, and owns the location
 * button. The main path is onLocationChanged: it pushes the fix to the overlay, re-applies the
 * saved map mode in fullscreen, and recenters the map. It recenters once when a follow is pending,
 * or on each fix in fullscreen, provided the map is not moving. In GPS modes above a speed limit
 * it also rotates the map to the travel bearing, and it then passes the fix to the compass sensor
 * and to listeners. Display settings (renderer, type, scale, colour and tip) are kept in fields
 * and mirrored to the overlay by their setters. Most methods are synchronized on the controller,
 * so the fix handler and the setters do not interleave.
 */
package com.daltelin.map.gl;

import android.location.Location;
import android.view.View;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.core.PermissionUtils;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.unit.UnitUtils;

import org.oscim.core.MapPosition;

class LocationController {
    private static final MyLocationRenderer defaultRenderer;
    private static final MyLocationType defaultType;
    /**
     * One shared plane-projection calculator, used for the speed-zoom distance.
     */
    private static final DistanceCalc distanceCalc;
    private boolean accuracyZoomEnabled;
    /**
     * Gates the long-press action and the jump to zoom 14 in centerOnMyLocation, and seeds
     * updateBearing in onLocationChanged.
     */
    private boolean autoZoom;
    private LocationButtonView buttons;
    private int color;
    private boolean enabled;
    /**
     * Chooses interval-based updates over direct sets when the map moves to a fix.
     */
    private boolean followEnabled;
    /**
     * One-shot request: the next fix that arrives while the map is still recenters the map, and
     * then the flag clears.
     */
    private boolean followPending;
    /**
     * In fullscreen, every fix re-applies the saved map mode and recenters the map, not just a
     * pending one.
     */
    private boolean fullscreen;
    /**
     * The last fix handed to onLocationChanged; it is null before the first fix.
     */
    private Location location;
    private final MapView2 map;
    /**
     * Passed to the map's update calls while following; 500 by default.
     */
    private long updateInterval;
    private float scale;
    private MyLocationRenderer renderer;
    private MyLocationType type;
    private boolean tipEnabled;
    /**
     * Time in ms of the last accepted speed zoom, used to throttle them.
     */
    private long lastZoomUpdate;

    static {
        distanceCalc = new DistancePlaneProjection();
        defaultRenderer = MyLocationRenderer.SHADER;
        defaultType = MyLocationType.MARKER;
    }

    LocationController(MapView2 map) {
        this.updateInterval = 500;
        this.enabled = true;
        this.scale = 1;
        this.autoZoom = true;
        this.lastZoomUpdate = 0;
        this.map = map;
        // accuracyZoomEnabled is still false here, so this call pushes the disabled setting to the
        // overlay.
        this.setAccuracyZoomEnabled(this.accuracyZoomEnabled);
        // Each setter here writes its field and the overlay together, so both start in step.
        this.setColor(-13421620);
        this.setRenderer(defaultRenderer);
        this.setType(defaultType);
        this.buttons = new LocationButtonView(map);
        // The buttons must exist before their listeners are attached.
        this.setupButtons();
    }

    /**
     * Returns a clamped target zoom based on the current speed, or NaN when no change is wanted.
     * NaN is returned when there is no speed, the speed is under 7 km/h, or there is no coordinate
     * at the offset. It is also returned when the result is within half a level of the current
     * zoom, or when a non-follow call comes within 2000 ms of the last accepted one.
     */
    private double computeSpeedZoom(Location location, boolean follow) {
        if (!location.hasSpeed()) {
            return Double.NaN;
        } else if (location.getSpeed() < UnitUtils.kilometersPerHour2MetersPerSec(7)) {
            return Double.NaN;
        } else {
            // The distance from the map position to the coordinate at pixel offset (width/2, 0)
            // gives the scale of the current view.
            double[] fixCoords = this.map.getLatLonAtPixelOffset(this.map.mapLayout.getWidth() >> 1, 0);
            if (fixCoords == null) {
                return Double.NaN;
            } else {
                double[] mapCoords = this.map.getMapPosition();
                double mapFixDist = distanceCalc.calcDist(mapCoords[0], mapCoords[1], fixCoords[0], fixCoords[1]);
                // The factor turns speed into a distance. It is 60 below 83 km/h and 75 at or
                // above, divided by mapScale times 1.4.
                float gammaTile = (float) (location.getSpeed() < UnitUtils.kilometersPerHour2MetersPerSec(83) ? 60 : 75);
                float gammaFactor = gammaTile / (this.map.mapScale * 1.4F);
                // Base-2 log of the distance ratio. At 10 m/s with mapScale 1 the factor is about
                // 42.86, giving 428.6 m; a distance of 1714 m then gives a ratio of 4 and zoomGps
                // of 2.
                float zoomGps = (float) (Math.log(mapFixDist / (double) (location.getSpeed() * gammaFactor)) / Math.log(2));
                if (Math.abs(zoomGps) < 0.5D) {
                    return Double.NaN;
                } else {
                    // Changes of two levels or more are damped by one level, so the example's 2
                    // becomes 1 and -2.5 becomes -1.5.
                    if (zoomGps >= 2.0F) {
                        --zoomGps;
                    } else if (zoomGps <= -2.0F) {
                        ++zoomGps;
                    }

                    double zoomLevel = this.map.getZoom() + zoomGps;
                    long now = System.currentTimeMillis();
                    // Follow calls skip the throttle; other calls are accepted at most once per
                    // 2000 ms. Only accepted results update lastZoomUpdate.
                    if (!follow && (now - this.lastZoomUpdate < 2000)) {
                        return Double.NaN;
                    } else {
                        this.lastZoomUpdate = now;
                        // Clamped into the map's zoom range.
                        return Math.max(this.map.minZoomLevel, Math.min(this.map.maxZoomLevel, zoomLevel));
                    }
                }
            }
        }
    }

    private void setupButtons() {
        this.buttons.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres the map only when the permission check returns true; a plain tap does
                // not start tracking.
                if (PermissionUtils.requestPermissionLocation(map.activityRef.get())) {
                    centerOnMyLocation(false);
                }
            }
        });
        this.buttons.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when the permission is missing
                // or autoZoom is off.
                if (!PermissionUtils.requestPermissionLocation(map.activityRef.get())) {
                    return false;
                } else if (!autoZoom) {
                    return false;
                } else if (map.isMyLocationFixed()) {
                    map.setLocationTrackingEnabled(false);
                    return true;
                } else {
                    centerOnMyLocation(true);
                    return true;
                }
            }
        });
    }

    /**
     * Each display setter keeps its field for the getter and pushes the value to the location
     * overlay.
     */
    synchronized void setRenderer(MyLocationRenderer renderer) {
        this.renderer = renderer;
        this.map.mapEngine.locationOverlay.setLocationRenderer(renderer);
    }

    synchronized void setScale(float scale) {
        this.scale = scale;
        this.map.mapEngine.locationOverlay.setLocationScale(scale);
    }

    synchronized void setTipEnabled(boolean enabled) {
        this.tipEnabled = enabled;
        this.map.mapEngine.locationOverlay.setLocationTipEnabled(enabled);
    }

    synchronized void setType(MyLocationType type) {
        this.type = type;
        this.map.mapEngine.locationOverlay.setLocationType(type);
    }

    synchronized void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }

    /**
     * Fullscreen changes four things: the button icon, the system UI when overlays are enabled,
     * the orientation lock, and the wake lock when POIs are enabled.
     */
    synchronized void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        this.buttons.setPressedIcon(fullscreen);
        if (this.map.overlayEnabled) {
            CoreUtils.fullscreen(this.map.activityRef.get(), fullscreen);
        }

        // With a fixed configured orientation, entering fullscreen requests that orientation and
        // leaving requests DEVICE; a DEVICE setting is never changed here. The request is skipped
        // when the activity already has that orientation.
        if (this.map.screenOrientation != ScreenOrientation.DEVICE) {
            ScreenOrientation orientation = fullscreen ? this.map.screenOrientation : ScreenOrientation.DEVICE;
            if (orientation.orientation != this.map.activityRef.get().getRequestedOrientation()) {
                this.map.activityRef.get().setRequestedOrientation(orientation.orientation);
            }
        }

        if (this.map.poisEnabled) {
            CoreUtils.wakeLock(this.map.activityRef.get(), fullscreen);
        }

    }

    /**
     * The parameter shadows the autoZoom field. The parameter decides whether tracking starts; the
     * field decides the jump to zoom 14 below.
     */
    void centerOnMyLocation(boolean autoZoom) {
        Location location = this.map.getMyLocation();
        // Without a location a toast is shown. A plain centre request stops here, but an autoZoom
        // call still goes on to turn on tracking.
        if (location == null) {
            CoreUtils.showToastOnUiThread(this.map.activityRef.get(), this.map.resourceProxy.getString(ResourceProxy.string.map_message_location_unknown), 1);
            if (!autoZoom) {
                return;
            }
        }

        // Reached with a null location only when autoZoom is true.
        this.map.setMapInteractive(false);
        if (autoZoom) {
            // Tracking resumes in the mode saved in preferences.
            this.map.applyLocationTracking(true, MapModePrefs.getMapMode(this.map.activityRef.get()));
        }

        if (location != null) {
            // A location outside the map gets a toast and no move.
            if (!this.map.containsPoint(location.getLatitude(), location.getLongitude())) {
                CoreUtils.showToastOnUiThread(this.map.activityRef.get(), this.map.resourceProxy.getString(ResourceProxy.string.map_message_location_outside), 1);
            } else {
                // Below zoom 14 the map jumps to the location at zoom 14 in one step. At 14 or
                // above only the centre changes, keeping the user's zoom.
                if (this.autoZoom && this.map.getZoomLevel() < 14) {
                    MapPosition position = this.map.getCurrentPosition();
                    position.setPosition(location.getLatitude(), location.getLongitude());
                    position.setZoomLevel(14);
                    this.map.setMapPosition(position);
                } else {
                    this.map.setMapCenter(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    /**
     * Handles each new fix in this order: overlay state, fullscreen mode layout, position follow,
     * rotation-only update, and finally compass, animation and listeners.
     */
    synchronized void onLocationChanged(Location location) {
        // Re-enables the overlay on the next fix after setEnabled(true), because setEnabled itself
        // only turns the overlay off.
        if (this.map.mapEngine.locationOverlay.isEnabled() != this.enabled) {
            this.map.mapEngine.locationOverlay.setEnabled(this.enabled);
        }

        this.location = location;
        this.map.mapEngine.locationOverlay.setLocation(location);
        if (this.fullscreen) {
            // The saved mode is applied on every fullscreen fix. The tracking modes place the view
            // centre at 0.6, and DEFAULT places it at 0.
            MapMode mode = MapModePrefs.getMapMode(this.map.activityRef.get());
            this.map.setMapMode(mode);
            switch (mode) {
                case DEFAULT:
                    this.map.setMapViewCenterY(0.0F);
                    break;
                case COMPASS_2D:
                case COMPASS_3D:
                case GPS_2D:
                case GPS_3D:
                    this.map.setMapViewCenterY(0.6F);
            }
        }

        // Rotation alone is applied only when the position was not already moved above
        boolean updateBearing = this.autoZoom;
        // Skipped while the map is moving, so a pending follow waits for a fix that arrives when
        // the map is still.
        if ((this.followPending || this.fullscreen) && !this.map.isMapMoving()) {
            this.followPending = false;
            // A fix outside the map does not move it and leaves updateBearing as it was set above.
            if (this.map.containsPoint(location.getLatitude(), location.getLongitude())) {
                MapPosition position = this.map.getCurrentPosition();
                updateBearing = false;
                // Rotates to the travel bearing only in GPS modes and only when the fix has a
                // bearing. It also requires either DEBUG, or a positive tileLimit with a speed
                // above tileLimit km/h; for a tileLimit of 10 that is about 2.78 m/s.
                if ((this.map.getMapMode() == MapMode.GPS_2D || this.map.getMapMode() == MapMode.GPS_3D) && location.hasBearing() && (DefaultCoreConstants.DEBUG || this.map.tileLimit > 0 && location.hasSpeed() && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(this.map.tileLimit))) {
                    position.setBearing(-location.getBearing());
                }

                position.setPosition(location.getLatitude(), location.getLongitude());
                boolean animate = this.followEnabled && !this.map.showDebugInfo;
                double zoom = Double.NaN;
                // Speed-based zoom is tried only while showTileBorders is set and the map is not
                // loaded; otherwise the zoom is left as it is.
                if (this.map.showTileBorders && !this.map.isMapLoaded()) {
                    zoom = this.computeSpeedZoom(location, animate);
                }

                if (!Double.isNaN(zoom)) {
                    position.setZoom(zoom);
                }

                // The final flag passed to both calls is true only while the map is not moving.
                if (animate) {
                    this.map.updatePositionAnimated(this.updateInterval, position, !this.map.isMapMoving());
                } else {
                    this.map.setMapPositionAnimated(position, !this.map.isMapMoving());
                }
            }
        }

        // Uses the same bearing rule as above. It applies only when no follow move was made on
        // this fix and autoZoom is on.
        if (updateBearing && (this.map.getMapMode() == MapMode.GPS_2D || this.map.getMapMode() == MapMode.GPS_3D) && location.hasBearing() && (DefaultCoreConstants.DEBUG || this.map.tileLimit > 0 && location.hasSpeed() && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(this.map.tileLimit))) {
            MapPosition mapPosition = this.map.getCurrentPosition();
            mapPosition.setBearing(-location.getBearing());
            // The rotation goes through updatePosition only with follow on and no debug info;
            // otherwise it is set directly.
            if (this.followEnabled) {
                if (!this.map.showDebugInfo) {
                    this.map.updatePosition(this.updateInterval, mapPosition);
                } else {
                    this.map.setMapPosition(mapPosition);
                }
            } else {
                this.map.setMapPosition(mapPosition);
            }
        }

        // The compass sensor receives every fix.
        this.map.compassController.getSensor().setLocation(location);
        // In DEFAULT mode the visible compass is redrawn on each fix.
        if (this.map.isCompassVisible() && this.map.getMapMode() == MapMode.DEFAULT) {
            CoreUtils.invalidateOnUiThread(this.map.compassController.getCompassView());
        }

        this.map.startAnimation();
        this.map.notifyLocationChanged(location);
    }

    /**
     * Setting this to true makes the next fix that arrives while the map is still recenter the map
     * once.
     */
    synchronized void setFollowPending(boolean follow) {
        this.followPending = follow;
    }

    synchronized void setAccuracyZoomEnabled(boolean enabled) {
        this.accuracyZoomEnabled = enabled;
        this.updateAccuracyZoom(enabled);
    }

    synchronized void setAnimate(boolean animate) {
        this.map.mapEngine.locationOverlay.setAnimate(animate);
    }

    synchronized void setUpdateInterval(long interval) {
        this.updateInterval = interval;
    }

    synchronized void setFollowEnabled(boolean enabled) {
        this.followEnabled = enabled;
    }

    synchronized void setColor(int color) {
        this.color = color;
        this.map.mapEngine.locationOverlay.setColor(color);
    }

    /**
     * Disabling hides the overlay at once; enabling takes effect on the next fix in
     * onLocationChanged.
     */
    synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.map.mapEngine.locationOverlay.setEnabled(false);
        }
    }

    /**
     * Passes 16 to the overlay when enabled and Integer.MAX_VALUE when disabled.
     */
    private void updateAccuracyZoom(boolean enabled) {
        this.map.mapEngine.locationOverlay.setShowAccuracyZoom(enabled ? 16 : Integer.MAX_VALUE);
    }

    synchronized Location getLocation() {
        return this.location;
    }

    synchronized long getUpdateInterval() {
        return this.updateInterval;
    }

    synchronized LocationButtonView getButtons() {
        return this.buttons;
    }

    synchronized int getColor() {
        return this.color;
    }

    synchronized MyLocationRenderer getRenderer() {
        return this.renderer;
    }

    synchronized float getScale() {
        return this.scale;
    }

    synchronized MyLocationType getType() {
        return this.type;
    }

    synchronized boolean isFollowPending() {
        return this.followPending;
    }

    synchronized boolean isAccuracyZoomEnabled() {
        return this.accuracyZoomEnabled;
    }

    synchronized boolean isFollowEnabled() {
        return this.followEnabled;
    }

    synchronized boolean isEnabled() {
        return this.enabled;
    }

    synchronized boolean isTipEnabled() {
        return this.tipEnabled;
    }

    synchronized boolean isAutoZoom() {
        return this.autoZoom;
    }

    synchronized boolean isFullscreen() {
        return this.fullscreen;
    }
}
