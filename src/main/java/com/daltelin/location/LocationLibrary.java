package com.daltelin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

/**
 * Location library.
 */
public final class LocationLibrary {

    /**
     * {@link LocationTracker}
     */
    private final LocationTracker locationManager;

    /**
     * Constructs a new LocationLibrary.
     *
     * @param context The context.
     */
    public LocationLibrary(Context context) {
        // The tracker reads the static feature flags only here, so they must be set before this
        // constructor runs.
        this.locationManager = new LocationTracker(context);
    }

    public static boolean isFeatureFusedLocation() {
        return LocationTracker.isFeatureFusedLocation();
    }

    public static boolean isFeatureKalmanLocation() {
        return LocationTracker.isFeatureKalmanLocation();
    }

    /**
     * Enables or disables the fused location feature.
     *
     * @param value default true
     */
    public static void setFeatureFusedLocation(boolean value) {
        // Takes effect only for libraries constructed afterwards, because availability of Play
        // Services is checked in the tracker constructor.
        LocationTracker.setFeatureFusedLocation(value);
    }

    /**
     * Enables or disables the Kalman location feature.
     *
     * @param value default false
     */
    public static void setFeatureKalmanLocation(boolean value) {
        // Takes effect only for libraries constructed afterwards; existing instances keep the path
        // chosen at construction, while later Kalman calls read the new flag.
        LocationTracker.setFeatureKalmanLocation(value);
    }

    /**
     * Adds a location listener.
     *
     * @param listener Listener.
     */
    public void addLocationListener(LocationListener listener) {
        // Throws IllegalArgumentException for null or for a listener that is already registered.
        locationManager.addListener(listener);
    }

    /**
     * Disables location updates.
     */
    public void disableMyLocation() {
        locationManager.disable();
    }

    /**
     * Enables location updates.
     */
    public void enableMyLocation() {
        // Does nothing if updates are already being requested, and silently does nothing without
        // location permission.
        locationManager.enable();
    }

    /**
     * @return Altitude type.
     */
    public AltitudeType getAltitudeType() {
        return locationManager.getAltitudeType();
    }

    /**
     * @return Minimum distance between location updates, in meters.
     */
    public float getLocationUpdateMinDistance() {
        return locationManager.getLocationUpdateMinDistance();
    }

    /**
     * @return Minimum time interval between location updates, in milliseconds.
     */
    public long getLocationUpdateMinTime() {
        return locationManager.getLocationUpdateMinTime();
    }

    /**
     * @return Minimum time interval between location filtered updates, in milliseconds.
     */
    public long getLocationUpdateMinTimeFilter() {
        return locationManager.getLocationUpdateMinTimeFilter();
    }

    /**
     * Gets current location.
     *
     * @return my location or {@code null} if not able to retrieve the location.
     */
    public Location getMyLocation() {
        return locationManager.getMyLocation();
    }

    /**
     * @return The location mode (preference).
     */
    public MyLocationMode getMyLocationMode() {
        return locationManager.getMyLocationMode();
    }

    /**
     * @return {@code true} if Kalman altitude enabled
     */
    public boolean isKalmanAltitudeEnabled() {
        return locationManager.isKalmanAltitudeEnabled();
    }

    /**
     * @return {@code true} if Kalman location enabled
     */
    public boolean isKalmanLocationEnabled() {
        return locationManager.isKalmanLocationEnabled();
    }

    /**
     * @return {@code true} if location listener is enabled.
     */
    public boolean isMyLocationEnabled() {
        return locationManager.isMyLocationEnabled();
    }

    /**
     * Removes a location listener.
     *
     * @param listener Listener.
     */
    public void removeLocationListener(LocationListener listener) {
        // Throws IllegalArgumentException for null or for a listener that was never registered.
        locationManager.removeListener(listener);
    }

    /**
     * @param altitudeType Altitude type.
     * @return Builder class.
     */
    public LocationLibrary setAltitudeType(AltitudeType altitudeType) {
        // Changes NMEA listener registration only on the next enable or disable, so set it while
        // updates are off.
        locationManager.setAltitudeType(altitudeType);
        return this;
    }

    /**
     * Enables Kalman altitude.
     *
     * @param altitude Kalman altitude flag.
     * @return Builder class.
     */
    public LocationLibrary setKalmanAltitudeEnabled(boolean altitude) {
        locationManager.setKalmanAltitudeEnabled(altitude);
        return this;
    }

    /**
     * Enables Kalman location.
     *
     * @param location Kalman location flag.
     * @return Builder class.
     */
    public LocationLibrary setKalmanLocationEnabled(boolean location) {
        locationManager.setKalmanLocationEnabled(location);
        return this;
    }

    /**
     * Sets the minimum distance between location updates.
     *
     * @param meters Distance in meters.
     * @return Builder class.
     */
    public LocationLibrary setLocationUpdateMinDistance(float meters) {
        // Applied on the next enable; an active request keeps its old value.
        locationManager.setLocationUpdateMinDistance(meters);
        return this;
    }

    /**
     * Sets the minimum time interval between location updates.
     *
     * @param ms Time in milliseconds.
     * @return Builder class.
     */
    public LocationLibrary setLocationUpdateMinTime(long ms) {
        // Applied on the next enable; an active request keeps its old value.
        locationManager.setLocationUpdateMinTime(ms);
        return this;
    }

    /**
     * Sets the minimum time interval between location filtered updates.
     *
     * @param ms Time in milliseconds.
     * @return Builder class.
     */
    public LocationLibrary setLocationUpdateMinTimeFilter(long ms) {
        // Used only by the Kalman path, and applied on the next enable.
        locationManager.setLocationUpdateMinTimeFilter(ms);
        return this;
    }

    /**
     * Sets the {@link MyLocationMode}.
     *
     * @param locationMode The location mode.
     * @return Builder class.
     */
    public LocationLibrary setMyLocationMode(MyLocationMode locationMode) {
        // Without Play Services the mode filters incoming fixes at once; with Play Services and no
        // Kalman feature it has no effect.
        locationManager.setMyLocationMode(locationMode);
        return this;
    }
}
