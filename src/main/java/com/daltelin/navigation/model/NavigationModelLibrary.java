/*
 * Public configuration and entry point for navigation, wrapping a NavigationManager that it
 * creates itself. Every getter reads the manager and every setter writes it, and setters return
 * this so calls can be chained. Incoming GPS fixes and routes are forwarded to the manager.
 * onResume and onDestroy pass lifecycle events through to it. Public names do not match the
 * manager's names, so check each method's body to see which manager value it touches.
 */
package com.daltelin.navigation.model;

import android.location.Location;

import com.daltelin.rest.model.Road;
import com.daltelin.unit.UnitLibrary;

import java.util.Locale;
import java.util.Set;

public final class NavigationModelLibrary {
    /**
     * Holds the only state; all configuration and navigation data live in this manager.
     */
    private final NavigationManager navigationModelManager;

    /**
     * Each instance builds its own manager, so two libraries never share routes or settings.
     */
    public NavigationModelLibrary(UnitLibrary unitLibrary) {
        this.navigationModelManager = new NavigationManager(unitLibrary);
    }

    public long getDelay() {
        return this.navigationModelManager.getDelayMillis();
    }

    public double getInterpolationDistance() {
        return this.navigationModelManager.getInterpolationStep();
    }

    public NavigationMode getNavigationMode() {
        return this.navigationModelManager.getNavigationMode();
    }

    /**
     * Returns the manager's controller, which is where listeners are registered and route progress
     * is queried.
     */
    public NavigatorController getNavigatorController() {
        return this.navigationModelManager.getController();
    }

    public int getOffRouteDistance() {
        return this.navigationModelManager.getThresholdDistance();
    }

    /**
     * Reads the manager's countdown distance, which is the value setOffRouteTime stores.
     */
    public int getOffRouteTime() {
        return this.navigationModelManager.getCountdownDistance();
    }

    public int getRepeatDistance() {
        return this.navigationModelManager.getContinueDistance();
    }

    public Route getRoute() {
        return this.navigationModelManager.getRoute();
    }

    /**
     * Reads the manager's announce precision, which is the value setSpeedThreshold stores.
     */
    public int getSpeedThreshold() {
        return this.navigationModelManager.getAnnouncePrecision();
    }

    public Set<String> getVoiceGates() {
        return this.navigationModelManager.getAnnouncedTypes();
    }

    public Locale getVoiceLanguage() {
        return this.navigationModelManager.getLocale();
    }

    /**
     * Reads the manager's active flag, which is the value setBackgroundNavigationEnabled stores.
     */
    public boolean isBackgroundNavigationEnabled() {
        return this.navigationModelManager.isActive();
    }

    /**
     * Returns the manager's announce-distance flag.
     */
    public boolean isReverseDirectionEnabled() {
        return this.navigationModelManager.isAnnounceDistance();
    }

    /**
     * Returns the manager's announce-destination flag.
     */
    public boolean isStrictNavigationEnabled() {
        return this.navigationModelManager.isAnnounceDestination();
    }

    /**
     * Returns the manager's announce-waypoints flag.
     */
    public boolean isVoiceSpeedEnabled() {
        return this.navigationModelManager.isAnnounceWaypoints();
    }

    /**
     * Returns the manager's announce-vias flag.
     */
    public boolean isVoiceStartEnabled() {
        return this.navigationModelManager.isAnnounceVias();
    }

    /**
     * Returns the manager's announce-roundabouts flag.
     */
    public boolean isVoiceStreetNameEnabled() {
        return this.navigationModelManager.isAnnounceRoundabouts();
    }

    public boolean isVoiceTurnEnabled() {
        return this.navigationModelManager.isAnnounceTurns();
    }

    /**
     * Stops the manager.
     */
    public void onDestroy() {
        this.navigationModelManager.stop();
    }

    /**
     * Asks the manager to refresh.
     */
    public void onResume() {
        this.navigationModelManager.refresh();
    }

    /**
     * Passes each location fix straight to the manager's updateLocation.
     */
    public void processLocation(Location location) {
        this.navigationModelManager.updateLocation(location);
    }

    /**
     * Hands a received road to the manager as the route to follow.
     */
    public void processRoute(Road road) {
        this.navigationModelManager.onRoadReceived(road);
    }

    public NavigationModelLibrary setBackgroundNavigationEnabled(boolean active) {
        this.navigationModelManager.setActive(active);
        return this;
    }

    public NavigationModelLibrary setDelay(long delayMillis) {
        this.navigationModelManager.setDelayMillis(delayMillis);
        return this;
    }

    public NavigationModelLibrary setInterpolationDistance(double interpolationStep) {
        this.navigationModelManager.setInterpolationStep(interpolationStep);
        return this;
    }

    public NavigationModelLibrary setNavigationMode(NavigationMode navigationMode) {
        this.navigationModelManager.setNavigationMode(navigationMode);
        return this;
    }

    public NavigationModelLibrary setOffRouteDistance(int thresholdDistance) {
        this.navigationModelManager.setThresholdDistance(thresholdDistance);
        return this;
    }

    /**
     * Stores the value as the manager's countdown distance, which getOffRouteTime reads back.
     */
    public NavigationModelLibrary setOffRouteTime(int countdownDistance) {
        this.navigationModelManager.setCountdownDistance(countdownDistance);
        return this;
    }

    public NavigationModelLibrary setRepeatDistance(int continueDistance) {
        this.navigationModelManager.setContinueDistance(continueDistance);
        return this;
    }

    /**
     * Stores the value as the manager's announce-distance flag, which isReverseDirectionEnabled
     * reads back.
     */
    public NavigationModelLibrary setReverseDirectionEnabled(boolean announceDistance) {
        this.navigationModelManager.setAnnounceDistance(announceDistance);
        return this;
    }

    /**
     * Stores the value as the manager's announce precision, which getSpeedThreshold reads back.
     */
    public NavigationModelLibrary setSpeedThreshold(int announcePrecision) {
        this.navigationModelManager.setAnnouncePrecision(announcePrecision);
        return this;
    }

    public NavigationModelLibrary setStrictNavigationEnabled(boolean announceDestination) {
        this.navigationModelManager.setAnnounceDestination(announceDestination);
        return this;
    }

    /**
     * Goes through the manager's updateAnnouncements rather than a plain setter, and getVoiceGates
     * reads the result back as announced types.
     */
    public NavigationModelLibrary setVoiceGates(Set<String> announcedTypes) {
        this.navigationModelManager.updateAnnouncements(announcedTypes);
        return this;
    }

    public NavigationModelLibrary setVoiceLanguage(Locale locale) {
        this.navigationModelManager.setLocale(locale);
        return this;
    }

    /**
     * Stores the value as the manager's announce-waypoints flag.
     */
    public NavigationModelLibrary setVoiceSpeedEnabled(boolean announceWaypoints) {
        this.navigationModelManager.setAnnounceWaypoints(announceWaypoints);
        return this;
    }

    /**
     * Stores the value as the manager's announce-vias flag.
     */
    public NavigationModelLibrary setVoiceStartEnabled(boolean announceVias) {
        this.navigationModelManager.setAnnounceVias(announceVias);
        return this;
    }

    /**
     * Stores the value as the manager's announce-roundabouts flag.
     */
    public NavigationModelLibrary setVoiceStreetNameEnabled(boolean announceRoundabouts) {
        this.navigationModelManager.setAnnounceRoundabouts(announceRoundabouts);
        return this;
    }

    public NavigationModelLibrary setVoiceTurnEnabled(boolean announceTurns) {
        this.navigationModelManager.setAnnounceTurns(announceTurns);
        return this;
    }
}
