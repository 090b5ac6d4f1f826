package com.daltelin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

class LocationTracker {

    /**
     * Read by the updater constructor and on each request, so change it only before a tracker is
     * built.
     */
    static boolean featureKalmanLocation = false;
    static final Logger logger = Logger.getLogger(LocationTracker.class.getPackage().getName());
    private static boolean featureFusedLocation = true;
    /**
     * Weak so the tracker does not keep an activity alive; the updater dereferences it without a
     * null check, so the context must still be alive when it is used.
     */
    WeakReference<Context> contextRef;
    boolean fusedAvailable;
    /**
     * Registered location listeners.
     */
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Location updater class
     */
    private final LocationUpdater provider;

    /**
     * Constructor with proper initialization.
     *
     * @param ctx Context for location updates
     */
    LocationTracker(Context ctx) {
        this.contextRef = new WeakReference<>(ctx);
        if (featureFusedLocation) {
            // Stays false when the fused feature is off, which sends every later call to the plain
            // LocationManager path.
            fusedAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS);
        }
        // Must come after fusedAvailable is set, because the updater constructor chooses its path
        // from it.
        provider = new LocationUpdater(this);
    }

    void addListener(LocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (listeners.contains(listener)) {
            throw new IllegalArgumentException("listener is already registered: " + listener);
        }
        listeners.add(listener);
    }

    /**
     * Enable location update listener.
     */
    void enable() {
        // Guards against removing and re-registering an active request.
        if (provider.isMyLocationEnabled()) {
            return;
        }
        provider.startUpdates();
    }

    /**
     * Called in registration order; an exception from one listener stops delivery to the rest.
     */
    void notifyListeners(Location location) {
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    void removeListener(LocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (!listeners.contains(listener)) {
            throw new IllegalArgumentException("listener is not registered: " + listener);
        }
        listeners.remove(listener);
    }

    static boolean isFeatureFusedLocation() {
        return featureFusedLocation;
    }

    static boolean isFeatureKalmanLocation() {
        return featureKalmanLocation;
    }

    static void setFeatureFusedLocation(boolean value) {
        featureFusedLocation = value;
    }

    static void setFeatureKalmanLocation(boolean value) {
        featureKalmanLocation = value;
    }

    /**
     * Disable location update listener.
     */
    void disable() {
        // Always runs, even when updates were never started.
        provider.removeUpdates();
    }

    /**
     * @return Altitude type.
     */
    AltitudeType getAltitudeType() {
        return provider.getAltitudeType();
    }

    /**
     * @return Minimum distance between location updates, in meters.
     */
    float getLocationUpdateMinDistance() {
        return provider.getMinDistance();
    }

    /**
     * @return Minimum time interval between location updates, in milliseconds.
     */
    long getLocationUpdateMinTime() {
        return provider.getMinTime();
    }

    /**
     * @return Minimum time interval between location filtered updates, in milliseconds.
     */
    long getLocationUpdateMinTimeFilter() {
        return provider.getMinTimeFilter();
    }

    /**
     * Get current location.
     *
     * @return my location or {@code null} if not able to retrieve the location
     */
    Location getMyLocation() {
        return provider.getLastLocation();
    }

    /**
     * @return The location mode (preference).
     */
    MyLocationMode getMyLocationMode() {
        return provider.getMyLocationMode();
    }

    /**
     * @return {@code true} if Kalman altitude enabled
     */
    boolean isKalmanAltitudeEnabled() {
        return provider.isKalmanAltitudeEnabled();
    }

    /**
     * @return {@code true} if Kalman location enabled
     */
    boolean isKalmanLocationEnabled() {
        return provider.isKalmanLocationEnabled();
    }

    /**
     * @return {@code true} if location listener is enabled.
     */
    boolean isMyLocationEnabled() {
        return provider.isMyLocationEnabled();
    }

    /**
     * @param altitudeType Altitude type.
     */
    void setAltitudeType(AltitudeType altitudeType) {
        provider.setAltitudeType(altitudeType);
    }

    /**
     * Enable or disable Kalman altitude.
     *
     * @param kalmanAltitude Kalman altitude flag.
     */
    void setKalmanAltitudeEnabled(boolean kalmanAltitude) {
        provider.setKalmanAltitudeEnabled(kalmanAltitude);
    }

    /**
     * Enable or disable Kalman location.
     *
     * @param kalmanLocation Kalman location flag.
     */
    void setKalmanLocationEnabled(boolean kalmanLocation) {
        provider.setKalmanLocationEnabled(kalmanLocation);
    }

    /**
     * Lets you change the minimum distance for location updates.
     *
     * @param minDistance Minimum distance for location updates, in meters.
     */
    void setLocationUpdateMinDistance(float minDistance) {
        provider.setMinDistance(minDistance);
    }

    /**
     * Lets you change the minimum time interval between location updates.
     *
     * @param minTime Minimum time interval for location updates, in milliseconds.
     */
    void setLocationUpdateMinTime(long minTime) {
        provider.setMinTime(minTime);
    }

    /**
     * Lets you change the minimum time interval between location filtered updates.
     *
     * @param minTimeFilter Minimum time interval for location filtered updates, in milliseconds.
     */
    void setLocationUpdateMinTimeFilter(long minTimeFilter) {
        provider.setMinTimeFilter(minTimeFilter);
    }

    /**
     * @param locationMode The {@link MyLocationMode}.
     */
    void setMyLocationMode(MyLocationMode locationMode) {
        provider.setMyLocationMode(locationMode);
    }
}
