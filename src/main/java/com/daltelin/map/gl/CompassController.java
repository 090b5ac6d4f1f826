/*
 * Drives map rotation and tilt from device orientation and owns the on-screen compass widget.
 * OrientationTracker readings arrive through onHeadingAndTilt, onHeading and onTilt, are stored in
 * bearing and tilt, and are applied to the current MapPosition only in COMPASS_2D or COMPASS_3D
 * mode. They are then reported through the map's notify methods in every mode. Direct calls to
 * setBearing, setTilt and applyBearingAndTilt take the same path but skip the display-orientation
 * offset. Map events other than UPDATE_EVENT redraw the compass view, and a tap on it levels the
 * map, opens the mode dialog or cycles the map mode. The constructor binds to map events and
 * unregister releases that binding; enable and reset start and stop the sensor under the object
 * lock.
 */
package com.daltelin.map.gl;

import android.location.Location;
import android.view.View;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.map.api.CompassType;
import com.daltelin.map.api.MapMode;

import org.oscim.core.MapPosition;
import org.oscim.event.Event;
import org.oscim.map.Map;

class CompassController implements OrientationTracker.OrientationListener, Map.UpdateListener {
    /**
     * Holds the raw sensor or caller value, and the map receives its negation. It is NaN until the
     * first reading and becomes NaN again after reset.
     */
    private float bearing;
    /**
     * This class only stores and returns this value; none of its code reads it.
     */
    private CompassBearingType bearingType;
    /**
     * Receives compass taps only while autoFollow is false.
     */
    private View.OnClickListener clickListener;
    private boolean compassEnabled;
    private CompassType compassType;
    private CompassView compassView;
    private final MapView2 map;
    private final OrientationTracker sensor;
    /**
     * Written by enable and reset under the lock and read through the synchronized
     * isSensorAvailable.
     */
    private boolean sensorAvailable;
    /**
     * NaN until the first tilt arrives. Unlike bearing, reset leaves it unchanged.
     */
    private float tilt;
    /**
     * True by default, so taps go to the built-in mode handling rather than to clickListener.
     */
    private boolean autoFollow;

    CompassController(MapView2 map) {
        this.bearing = Float.NaN;
        this.bearingType = CompassBearingType.CARDINAL_DIRECTIONS;
        this.compassType = CompassType.COMPASS_1;
        this.tilt = Float.NaN;
        this.autoFollow = true;
        this.map = map;
        this.sensor = new OrientationTracker(map);
        // The listener is registered here, before enable can start the sensor.
        this.sensor.setListener(this);
        // The view must exist before setCompassType, which forwards the type to it.
        this.compassView = new CompassView(map);
        // A light theme keeps COMPASS_1 and any other theme gets COMPASS_2.
        this.setCompassType(CoreConstants.THEME_LIGHT ? this.compassType : CompassType.COMPASS_2);
        // Registers onMapEvent; unregister removes it again.
        this.map.getMap().events.bind(this);
        this.initClickListener();
    }

    /**
     * Applies a caller-supplied bearing and tilt without the display-orientation offset used by
     * the sensor callbacks. COMPASS_2D rotates only, COMPASS_3D also tilts, and other modes just
     * store the values; notifications go out in every case.
     */
    void applyBearingAndTilt(float bearing, float tilt) {
        this.bearing = bearing;
        this.tilt = tilt;
        switch (this.map.getMapMode()) {
            case COMPASS_2D:
                MapPosition position = this.map.getCurrentPosition();
                // The map bearing is the negated compass value, so a bearing of 90 becomes -90.
                position.setBearing(-this.bearing);
                // With follow on and no debug info, the move goes through updatePosition with 200
                // as its interval; otherwise the position is set at once. Both branches end in
                // startAnimation.
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position);
                } else {
                    this.map.setMapPosition(position);
                }

                this.map.startAnimation();
                break;
            case COMPASS_3D:
                MapPosition position2 = this.map.getCurrentPosition();
                position2.setBearing(-this.bearing);
                position2.setTilt(-this.tilt);
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position2);
                } else {
                    this.map.setMapPosition(position2);
                }

                this.map.startAnimation();
        }

        // Sent even when the mode leaves the map untouched, so listeners see every value.
        this.map.notifyCompassBearingChanged(bearing);
        this.map.notifyCompassTiltChanged(tilt);
    }

    @Override
    public void onHeadingAndTilt(double heading, double pitch) {
        this.bearing = (float) heading;
        this.tilt = (float) pitch;
        switch (this.map.getMapMode()) {
            case COMPASS_2D:
                MapPosition position = this.map.getCurrentPosition();
                position.setBearing(-(this.bearing + CoreUtils.getDisplayOrientation(this.map.activityRef.get())));
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position);
                } else {
                    this.map.setMapPosition(position);
                }

                this.map.startAnimation();
                break;
            case COMPASS_3D:
                MapPosition position2 = this.map.getCurrentPosition();
                position2.setBearing(-(this.bearing + CoreUtils.getDisplayOrientation(this.map.activityRef.get())));
                // The tilt is negated without any display offset.
                position2.setTilt(-this.tilt);
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position2);
                } else {
                    this.map.setMapPosition(position2);
                }

                this.map.startAnimation();
        }

        this.map.notifyCompassBearingChanged(heading);
        this.map.notifyCompassTiltChanged(pitch);
    }

    @Override
    public void onTilt(double tilt) {
        this.tilt = (float) tilt;
        if (this.map.getMapMode() == MapMode.COMPASS_3D) {
            MapPosition position = this.map.getCurrentPosition();
            position.setTilt(-this.tilt);
            if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                this.map.updatePosition(200, position);
            } else {
                this.map.setMapPosition(position);
            }

            this.map.startAnimation();
        }

        this.map.notifyCompassTiltChanged(tilt);
    }

    @Override
    public void onHeading(double heading) {
        this.bearing = (float) heading;
        switch (this.map.getMapMode()) {
            case COMPASS_2D:
            case COMPASS_3D:
                MapPosition position = this.map.getCurrentPosition();
                position.setBearing(-(this.bearing + CoreUtils.getDisplayOrientation(this.map.activityRef.get())));
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position);
                } else {
                    this.map.setMapPosition(position);
                }

                this.map.startAnimation();
            // The compass cases fall through to here, so the bearing is notified in every mode.
            default:
                this.map.notifyCompassBearingChanged(heading);
        }
    }

    /**
     * Stops the sensor and clears the availability flag and the bearing, then redraws the view
     * without a bearing. It is synchronized so that enable's reset-then-start sequence cannot
     * interleave with another caller.
     */
    synchronized void reset() {
        this.sensor.stop();
        this.sensorAvailable = false;
        this.bearing = Float.NaN;
        CoreUtils.invalidateOnUiThread(this.compassView);
    }

    synchronized void enable() {
        this.reset();
        // DEBUG builds count the sensor as available even if start fails; otherwise the result of
        // start decides.
        this.sensorAvailable = DefaultCoreConstants.DEBUG || this.sensor.start();
        CoreUtils.invalidateOnUiThread(this.compassView);
    }

    @Override
    public void onMapEvent(Event e, MapPosition mapPosition) {
        // Every event except UPDATE_EVENT triggers a redraw of the compass on the UI thread.
        if (e != Map.UPDATE_EVENT) {
            CoreUtils.invalidateOnUiThread(this.compassView);
        }
    }

    /**
     * Caller-supplied bearing, applied in both compass modes like onHeading but without the
     * display-orientation offset.
     */
    void setBearing(float bearing) {
        this.bearing = bearing;
        switch (this.map.getMapMode()) {
            case COMPASS_2D:
            case COMPASS_3D:
                MapPosition position = this.map.getCurrentPosition();
                position.setBearing(-this.bearing);
                if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                    this.map.updatePosition(200, position);
                } else {
                    this.map.setMapPosition(position);
                }

                this.map.startAnimation();
            // The compass cases fall through to here as well, so every call notifies.
            default:
                this.map.notifyCompassBearingChanged(bearing);
        }
    }

    /**
     * Keeps the field and the view's type in step, so the type should be changed only through this
     * method.
     */
    void setCompassType(CompassType type) {
        this.compassType = type;
        this.compassView.setCompassType(type);
    }

    /**
     * Caller-supplied tilt, applied only in COMPASS_3D and notified in every mode.
     */
    void setTilt(float tilt) {
        this.tilt = tilt;
        if (this.map.getMapMode() == MapMode.COMPASS_3D) {
            MapPosition position = this.map.getCurrentPosition();
            position.setTilt(-this.tilt);
            if (this.map.myLocationManager.isFollowEnabled() && !this.map.showDebugInfo) {
                this.map.updatePosition(200, position);
            } else {
                this.map.setMapPosition(position);
            }

            this.map.startAnimation();
        }

        this.map.notifyCompassTiltChanged(tilt);
    }

    /**
     * Tap handling for the compass view. With autoFollow off, the tap is passed to clickListener
     * if one is set. Otherwise, in DEFAULT mode with a rotated or tilted map, the tap levels the
     * map. If touch is enabled a mode dialog opens; if not, each tap advances to the next MapMode.
     */
    private void initClickListener() {
        this.compassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoFollow) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                } else {
                    // Levelling sets bearing and tilt to 0 and stays in DEFAULT. The mode toast
                    // appears only when touch is disabled.
                    if (map.getMapMode() == MapMode.DEFAULT && (map.getMapAngle() != 0.0F || map.getMapRotation() != 0.0F)) {
                        MapPosition position = map.getCurrentPosition();
                        position.setBearing(0.0F);
                        position.setTilt(0.0F);
                        map.setPosition(position);
                        map.startAnimation();
                        if (!map.touchEnabled) {
                            CoreUtils.showToastOnUiThread(map.activityRef.get(), map.resourceProxy.getString(ResourceProxy.string.map_message_mode) + ":\n" + map.resourceProxy.getString(ResourceProxy.string.map_mode_default), 1);
                        }
                    } else if (map.touchEnabled) {
                        map.positionScheduler.showModeDialog();
                    } else {
                        // Cycles in enum declaration order and wraps around: if MapMode has n
                        // values, ordinal n-1 goes to 0.
                        int nextOrdinal = (map.getMapMode().ordinal() + 1) % MapMode.values().length;
                        map.setMapMode(MapMode.values()[nextOrdinal]);
                        String message = map.resourceProxy.getString(ResourceProxy.string.map_message_mode) + ":\n";
                        // The four tracking modes recenter on the device location when it lies
                        // within the map bounds. They lower the view centre to 0.6 only when the
                        // location is fixed.
                        switch (map.getMapMode()) {
                            case GPS_2D:
                            case GPS_3D:
                            case COMPASS_2D:
                            case COMPASS_3D:
                                if (map.isLocationInBounds()) {
                                    if (map.isMyLocationFixed()) {
                                        map.setMapViewCenterY(0.6F);
                                    }

                                    Location location = map.getMyLocation();
                                    map.setMapCenter(location.getLatitude(), location.getLongitude());
                                }
                        }

                        switch (map.getMapMode()) {
                            // Returning to DEFAULT undoes the tracking layout: the overlay bearing
                            // is reset, the view centre goes back to 0, and the map is levelled.
                            case DEFAULT:
                                map.mapEngine.locationOverlay.resetBearing();
                                map.setMapViewCenterY(0.0F);
                                MapPosition position1 = map.getCurrentPosition();
                                position1.setBearing(0.0F);
                                position1.setTilt(0.0F);
                                map.setPosition(position1);
                                map.startAnimation();
                                message = message + map.resourceProxy.getString(ResourceProxy.string.map_mode_default);
                                break;
                            case GPS_2D:
                                message = message + map.resourceProxy.getString(ResourceProxy.string.map_mode_gps_2d);
                                break;
                            case GPS_3D:
                                message = message + map.resourceProxy.getString(ResourceProxy.string.map_mode_gps_3d);
                                break;
                            case COMPASS_2D:
                                message = message + map.resourceProxy.getString(ResourceProxy.string.map_mode_compass_2d);
                                break;
                            case COMPASS_3D:
                                message = message + map.resourceProxy.getString(ResourceProxy.string.map_mode_compass_3d);
                        }

                        // The chosen mode is saved to preferences only while the location is
                        // fixed, so a mode picked without a fix is shown but not persisted.
                        CoreUtils.showToastOnUiThread(map.activityRef.get(), message, 1);
                        if (map.isMyLocationFixed()) {
                            MapModePrefs.setMapMode(map.activityRef.get(), map.getMapMode());
                        }
                    }
                }

            }
        });
    }

    /**
     * Drops the event binding made in the constructor; call it when the controller is discarded.
     */
    void unregister() {
        this.map.getMap().events.unbind(this);
    }

    float getBearing() {
        return this.bearing;
    }

    OrientationTracker getSensor() {
        return this.sensor;
    }

    CompassBearingType getBearingType() {
        return this.bearingType;
    }

    CompassType getCompassType() {
        return this.compassType;
    }

    CompassView getCompassView() {
        return this.compassView;
    }

    float getTilt() {
        return this.tilt;
    }

    boolean isCompassEnabled() {
        return this.compassEnabled;
    }

    boolean isAutoFollow() {
        return this.autoFollow;
    }

    /**
     * Synchronized so it reads the value written by enable and reset.
     */
    synchronized boolean isSensorAvailable() {
        return this.sensorAvailable;
    }

    /**
     * Only stored here; no method in this class reads it.
     */
    void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
    }

    void setBearingType(CompassBearingType type) {
        this.bearingType = type;
    }
}
