/*
 * Holds the announcement and tracking settings for one navigation session. It owns a RouteTracker,
 * which receives this manager, and the NavigatorController built on that tracker. A received Road
 * with status 0 is turned into a Route by RouteBuilder and handed to the tracker, and location
 * updates reach the tracker only while a route exists. updateAnnouncements sets the turn flag and
 * the continue distance from the announced type labels; most other members are plain settings.
 */
package com.daltelin.navigation.model;

import android.location.Location;

import com.daltelin.rest.model.Road;
import com.daltelin.unit.UnitLibrary;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class NavigationManager {
    static final Logger LOGGER = Logger.getLogger(NavigationManager.class.getPackage().getName());

    boolean announceDestination;
    boolean announceWaypoints;
    boolean announceVias;
    boolean announceRoundabouts;
    boolean announceTurns;
    private boolean active = true;
    long delayMillis = 0;
    /**
     * Passed to RouteBuilder.buildRoute as the spacing of interpolated points in SIMULATION mode;
     * a change takes effect at the next applied road.
     */
    private double interpolationStep = 10;
    NavigationMode navigationMode = NavigationMode.REAL_TIME;
    int thresholdDistance = 50;
    int countdownDistance = 5;
    int continueDistance = 5;
    boolean announceDistance = true;
    int announcePrecision = 10;
    private Locale locale = Locale.getDefault();
    final UnitLibrary unitLibrary;
    /**
     * Labels of announced types; the default is the labels of GATE_1, GATE_2 and GATE_3.
     */
    Set<String> announcedTypes;
    private final RouteTracker tracker;
    private final NavigatorController controller;

    NavigationManager(UnitLibrary unitLibrary) {
        this.unitLibrary = unitLibrary;
        // The set is sized for every gate, although only three labels are added here.
        announcedTypes = new HashSet<>(DistanceGate.values().length);
        announcedTypes.add(DistanceGate.GATE_1.label);
        announcedTypes.add(DistanceGate.GATE_2.label);
        announcedTypes.add(DistanceGate.GATE_3.label);
        // The tracker is created before the controller, which needs it, and it receives this
        // manager while the constructor is still running.
        tracker = new RouteTracker(this);
        controller = new NavigatorController(tracker);
    }

    private void applyRoad(Road road) {
        // The route is built with the locale, mode and interpolation step current at this moment.
        Route route = RouteBuilder.buildRoute(road, locale, navigationMode, interpolationStep);
        tracker.setRoute(route);
        // The new route is installed first, then navigation is switched on, then the tracker
        // status is reset for the new route.
        tracker.setNavigating(true);
        tracker.resetStatus();
    }

    /**
     * Selects the appropriate distance fallback based on unit system:
     * IMPERIAL -> 4, METRIC -> 5, NAUTICAL -> 3; otherwise -> MIN_VALUE
     * with the additional constraint that we don't infer bounds if {@code continue} isn't in set.
     */
    void updateAnnouncements(Set<String> announcedTypes) {
        // The caller's set is stored by reference, so later changes the caller makes to it are
        // seen here.
        this.announcedTypes = announcedTypes;
        this.setAnnounceTurns(announcedTypes.contains("Turn"));
        int distance;
        if (announcedTypes.contains("Continue")) {
            switch (unitLibrary.getUnitSystem()) {
                case NAUTICAL:
                    distance = 3;
                    break;
                case IMPERIAL:
                    distance = 4;
                    break;
                case METRIC:
                    distance = 5;
                    break;
                default:
                    distance = Integer.MIN_VALUE;
            }
        } else {
            distance = Integer.MIN_VALUE;
        }
        this.setContinueDistance(distance);
    }

    void refresh() {
        // While the manager is inactive, each refresh resets the tracker status.
        if (!active) {
            tracker.resetStatus();
        }
    }

    /**
     * Update current location.
     */
    void updateLocation(Location location) {
        if (getRoute() == null) {
            // No route yet: nothing to track
            return;
        }

        tracker.onTick(location);
    }

    void onRoadReceived(Road road) {
        // Only status 0 is applied; a null road or any other status clears the route and stops
        // navigation.
        if (road != null && road.status == 0) {
            try {
                applyRoad(road);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
                tracker.setRoute(null);
                tracker.setNavigating(false);
            }
        } else {
            tracker.setRoute(null);
            tracker.setNavigating(false);
        }
    }

    void setNavigationMode(NavigationMode navigationMode) {
        this.navigationMode = navigationMode;
    }

    void setThresholdDistance(int thresholdDistance) {
        this.thresholdDistance = thresholdDistance;
    }

    void setCountdownDistance(int countdownDistance) {
        this.countdownDistance = countdownDistance;
    }

    void setContinueDistance(int continueDistance) {
        this.continueDistance = continueDistance;
    }

    /**
     * Set whether we should announce the distance to the next turn.
     */
    void setAnnounceDistance(boolean announceDistance) {
        this.announceDistance = announceDistance;
    }

    void setAnnouncePrecision(int announcePrecision) {
        this.announcePrecision = announcePrecision;
    }

    /**
     * Set whether we should announce the destination.
     */
    void setAnnounceDestination(boolean announceDestination) {
        this.announceDestination = announceDestination;
    }

    void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Set whether we should announce via points.
     */
    void setAnnounceVias(boolean announceVias) {
        this.announceVias = announceVias;
    }

    /**
     * Set whether we should announce waypoints.
     */
    void setAnnounceWaypoints(boolean announceWaypoints) {
        this.announceWaypoints = announceWaypoints;
    }

    void setAnnounceRoundabouts(boolean announceRoundabouts) {
        this.announceRoundabouts = announceRoundabouts;
    }

    void setAnnounceTurns(boolean announceTurns) {
        this.announceTurns = announceTurns;
    }

    long getDelayMillis() {
        return delayMillis;
    }

    double getInterpolationStep() {
        return interpolationStep;
    }

    NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * The same controller is returned for the whole life of the manager.
     */
    NavigatorController getController() {
        return controller;
    }

    int getThresholdDistance() {
        return thresholdDistance;
    }

    int getCountdownDistance() {
        return countdownDistance;
    }

    int getContinueDistance() {
        return continueDistance;
    }

    /**
     * Delegates to the tracker, so the result is null whenever the tracker holds no route.
     */
    Route getRoute() {
        return tracker.getRoute();
    }

    int getAnnouncePrecision() {
        return announcePrecision;
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    Set<String> getAnnouncedTypes() {
        return announcedTypes;
    }

    Locale getLocale() {
        return locale;
    }

    boolean isActive() {
        return active;
    }

    boolean isAnnounceDistance() {
        return announceDistance;
    }

    boolean isAnnounceDestination() {
        return announceDestination;
    }

    boolean isAnnounceWaypoints() {
        return announceWaypoints;
    }

    boolean isAnnounceVias() {
        return announceVias;
    }

    boolean isAnnounceRoundabouts() {
        return announceRoundabouts;
    }

    boolean isAnnounceTurns() {
        return announceTurns;
    }

    void stop() {
        // Shuts down only the tracker; the settings held here are kept.
        tracker.shutdown();
    }

    void setActive(boolean active) {
        // Within this class, only refresh reads this flag.
        this.active = active;
    }

    void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    void setInterpolationStep(double interpolationStep) {
        this.interpolationStep = interpolationStep;
    }
}
