package com.daltelin.rest;

import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;

import java.util.List;
import java.util.Map;

/**
 * Routing Service manager base class.
 */
public abstract class RSManager {
    /**
     * Set by ManagerRegistry when added and whenever the listener changes; null means no
     * callbacks.
     */
    ProcessListener processListener;

    /**
     * Does nothing when no listener is set.
     */
    public void fireProcessFinished() {
        if (processListener != null) {
            processListener.processFinished();
        }
    }

    public void fireProcessStarted() {
        if (processListener != null) {
            processListener.processStarted();
        }
    }

    /**
     * Optional additional hints for manager implementation.
     *
     * @return A map of hints
     */
    public abstract Map<String, String> getHints();

    /**
     * Routing service implemented by manager.
     *
     * @return Routing service type
     */
    public abstract RS getRS();

    /**
     * Calculate a route for the provided parameters.
     *
     * @param waypoints route waypoints
     * @param avoid     optional parameters
     * @return list of roads.
     */
    public abstract List<Road> getRoads(List<Waypoint> waypoints, Map<String, String> avoid);

    /**
     * Calculate a round trip.
     *
     * @param start   starting point of round trip routing
     * @param length  length of round trip
     * @param heading initial direction of round trip in degrees
     * @param seed    setting a seed will fix the random factor and make a round trip reproducible
     * @param points  number of trip points
     * @param avoid   optional parameters
     * @return list of roads.
     */
    public abstract List<Road> getRoundTrips(Waypoint start, double length, double heading, long seed, int points, Map<String, String> avoid);

    /**
     * @return has heading for round trips
     */
    public abstract boolean hasHeading();

    /**
     * @param forceCheck force check connection instead of returning previous check result
     * @return is service available
     */
    public abstract boolean isAvailable(boolean forceCheck);

    /**
     * Reset internal attributes.
     */
    public abstract void reset();

    /**
     * Travel mode used for calculation.
     *
     * @return Used travel mode
     */
    public abstract TravelMode getTravelMode();
}
