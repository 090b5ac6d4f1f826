/*
 * Gives apps a public, chainable entry point to the location updates service by forwarding every
 * call to a single LocationServiceManager created in the constructor. Setters return this so that
 * configuration can be chained before onStart. Getters return the manager's cached values, except
 * isBackgroundEnabled, which asks the connected service. onStart binds the service and onStop
 * unbinds it, so each belongs in the matching Activity callback.
 */
package com.daltelin.location.service;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;

import com.daltelin.location.AltitudeType;
import com.daltelin.location.MyLocationMode;

public final class LocationServiceLibrary {

    private final LocationServiceManager locationServiceManager;

    /**
     * The manager keeps only a weak reference to the activity, so this wrapper does not keep a
     * finished Activity alive through it.
     */
    public LocationServiceLibrary(final Activity activity) {
        locationServiceManager = new LocationServiceManager(activity);
    }

    /**
     * The builder is cached and handed to the service when it connects. With no builder, the
     * service never gets a notification and so never enters foreground mode.
     */
    public LocationServiceLibrary setNotificationBuilder(final LocationUpdatesService.NotificationBuilder notificationBuilder) {
        locationServiceManager.setNotificationBuilder(notificationBuilder);
        return this;
    }

    public LocationServiceLibrary setServiceListener(final LocationUpdatesService.ServiceListener serviceListener) {
        locationServiceManager.setServiceListener(serviceListener);
        return this;
    }

    /**
     * Throws IllegalArgumentException for a null listener or for one that is already registered.
     */
    public void addLocationListener(final LocationListener locationListener) {
        locationServiceManager.addLocationListener(locationListener);
    }

    public AltitudeType getAltitudeType() {
        return locationServiceManager.getAltitudeType();
    }

    public float getLocationUpdateMinDistance() {
        return locationServiceManager.getLocationUpdateMinDistance();
    }

    public long getLocationUpdateMinTime() {
        return locationServiceManager.getLocationUpdateMinTime();
    }

    public long getLocationUpdateMinTimeFilter() {
        return locationServiceManager.getLocationUpdateMinTimeFilter();
    }

    public MyLocationMode getMyLocationMode() {
        return locationServiceManager.getMyLocationMode();
    }

    /**
     * Returns false until the service connects, because this flag is stored only in the service.
     */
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
     * Only stops location updates, and only when the service is connected. Unbinding is still done
     * by onStop.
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

    /**
     * Throws IllegalArgumentException for a null listener or for one that was never registered.
     */
    public void removeLocationListener(final LocationListener locationListener) {
        locationServiceManager.removeLocationListener(locationListener);
    }

    public void removeLocationUpdates() {
        locationServiceManager.removeLocationUpdates();
    }

    /**
     * Does nothing before the service connects. On its first connection the service starts updates
     * on its own.
     */
    public void requestLocationUpdates() {
        locationServiceManager.requestLocationUpdates();
    }

    /**
     * Returns false while no service is connected.
     */
    public boolean serviceIsRunningInForeground(final Context context) {
        return locationServiceManager.serviceIsRunningInForeground(context);
    }

    public LocationServiceLibrary setAltitudeType(final AltitudeType altitudeType) {
        locationServiceManager.setAltitudeType(altitudeType);
        return this;
    }

    /**
     * Unlike most settings, this value is not cached. A call made before the service connects is
     * dropped, so it must be repeated after binding.
     */
    public LocationServiceLibrary setBackgroundEnabled(final boolean backgroundEnabled) {
        locationServiceManager.setBackgroundEnabled(backgroundEnabled);
        return this;
    }

    public LocationServiceLibrary setBindEnabled(final boolean bindEnabled) {
        locationServiceManager.setBindEnabled(bindEnabled);
        return this;
    }

    /**
     * Also dropped when no service is connected.
     */
    public LocationServiceLibrary setChangingConfiguration(final boolean changingConfiguration) {
        locationServiceManager.setChangingConfiguration(changingConfiguration);
        return this;
    }

    public LocationServiceLibrary setKalmanLocationEnabled(final boolean kalmanLocationEnabled) {
        locationServiceManager.setKalmanLocationEnabled(kalmanLocationEnabled);
        return this;
    }

    public LocationServiceLibrary setLocationUpdateMinDistance(final float locationUpdateMinDistance) {
        locationServiceManager.setLocationUpdateMinDistance(locationUpdateMinDistance);
        return this;
    }

    public LocationServiceLibrary setLocationUpdateMinTime(final long locationUpdateMinTime) {
        locationServiceManager.setLocationUpdateMinTime(locationUpdateMinTime);
        return this;
    }

    public LocationServiceLibrary setLocationUpdateMinTimeFilter(final long locationUpdateMinTimeFilter) {
        locationServiceManager.setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter);
        return this;
    }

    public LocationServiceLibrary setMyLocationMode(final MyLocationMode myLocationMode) {
        locationServiceManager.setMyLocationMode(myLocationMode);
        return this;
    }

}
