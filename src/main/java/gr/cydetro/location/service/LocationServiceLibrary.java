/*
 * Gives an activity one entry point to location updates by passing every call, unchanged, to a
 * single LocationServiceManager built from that activity. Getters return the manager's values. Set
 * methods return this, so settings can be chained before updates are requested. onStart, onStop
 * and onDestroy pass the host's lifecycle events on, and the notification and listener types come
 * from LocationUpdatesService.
 */
package gr.cydetro.location.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import gr.cydetro.location.AltitudeType;
import gr.cydetro.location.MyLocationMode;

@SuppressWarnings("unused")
public final class LocationServiceLibrary {

    /**
     * Assigned once in the constructor and never replaced, so every call on this object reaches
     * the same manager and whatever state it keeps.
     */
    private final LocationServiceManager locationServiceManager;

    public LocationServiceLibrary(@NonNull Activity activity) {
        // Each instance builds its own manager, and the activity is passed on as given.
        locationServiceManager = new LocationServiceManager(activity);
    }

    public void addLocationListener(@NonNull LocationListener locationListener) {
        locationServiceManager.addLocationListener(locationListener);
    }

    @NonNull
    public AltitudeType getAltitudeType() {
        return locationServiceManager.getAltitudeType();
    }

    /**
     * Values are returned as the manager holds them; their units and defaults are set there, not
     * here.
     */
    public float getLocationUpdateMinDistance() {
        return locationServiceManager.getLocationUpdateMinDistance();
    }

    public long getLocationUpdateMinTime() {
        return locationServiceManager.getLocationUpdateMinTime();
    }

    public long getLocationUpdateMinTimeFilter() {
        return locationServiceManager.getLocationUpdateMinTimeFilter();
    }

    @NonNull
    public MyLocationMode getMyLocationMode() {
        return locationServiceManager.getMyLocationMode();
    }

    public boolean isBackgroundEnabled() {
        return locationServiceManager.isBackgroundEnabled();
    }

    public boolean isBindEnabled() {
        return locationServiceManager.isBindEnabled();
    }

    public boolean isKalmanLocationEnabled() {
        return locationServiceManager.isKalmanLocationEnabled();
    }

    /**
     * The lifecycle calls add no logic of their own; the manager alone decides what destroy, start
     * and stop do.
     */
    public void onDestroy() {
        locationServiceManager.onDestroy();
    }

    public void onStart() {
        locationServiceManager.onStart();
    }

    public void onStop() {
        locationServiceManager.onStop();
    }

    public void removeLocationListener(LocationListener locationListener) {
        locationServiceManager.removeLocationListener(locationListener);
    }

    public void removeLocationUpdates() {
        locationServiceManager.removeLocationUpdates();
    }

    /**
     * The annotation requires callers to hold coarse or fine location permission, but this method
     * checks nothing itself and simply forwards.
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocationUpdates() {
        locationServiceManager.requestLocationUpdates();
    }

    /**
     * The context is passed straight through, so the result is only what the manager reports for
     * it.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        return locationServiceManager.serviceIsRunningInForeground(context);
    }

    /**
     * Every set method forwards its value and then returns this, so calls chain, for example
     * setBindEnabled(true).setBackgroundEnabled(true).setLocationUpdateMinTime(1000).
     */
    @NonNull
    public LocationServiceLibrary setAltitudeType(@NonNull AltitudeType altitudeType) {
        locationServiceManager.setAltitudeType(altitudeType);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setBackgroundEnabled(boolean backgroundEnabled) {
        locationServiceManager.setBackgroundEnabled(backgroundEnabled);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setBindEnabled(boolean bindEnabled) {
        locationServiceManager.setBindEnabled(bindEnabled);
        return this;
    }

    /**
     * The flag is forwarded unchanged and is not reset here; clearing it is left to the manager.
     */
    @NonNull
    public LocationServiceLibrary setChangingConfiguration(boolean changingConfiguration) {
        locationServiceManager.setChangingConfiguration(changingConfiguration);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setKalmanLocationEnabled(boolean kalmanLocationEnabled) {
        locationServiceManager.setKalmanLocationEnabled(kalmanLocationEnabled);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setLocationUpdateMinDistance(float minDistance) {
        locationServiceManager.setLocationUpdateMinDistance(minDistance);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setLocationUpdateMinTime(long minTime) {
        locationServiceManager.setLocationUpdateMinTime(minTime);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setLocationUpdateMinTimeFilter(long locationUpdateMinTimeFilter) {
        locationServiceManager.setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setMyLocationMode(@NonNull MyLocationMode myLocationMode) {
        locationServiceManager.setMyLocationMode(myLocationMode);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setNotificationBuilder(@NonNull LocationUpdatesService.NotificationBuilder notificationBuilder) {
        // @NonNull marks null as not allowed, yet the builder is forwarded without any check.
        locationServiceManager.setNotificationBuilder(notificationBuilder);
        return this;
    }

    @NonNull
    public LocationServiceLibrary setServiceListener(@NonNull LocationUpdatesService.ServiceListener serviceListener) {
        // The listener is forwarded as is; any earlier listener the manager held is up to the
        // manager to keep or replace.
        locationServiceManager.setServiceListener(serviceListener);
        return this;
    }

}
