package com.daltelin.navigation.model;

import java.util.List;

/**
 * Way point listener.
 */
public interface WayPointListener {

    /**
     * Called if last destination is reached.
     */
    void onTargetReached();

    /**
     * Called for each passed waypoint.
     *
     * @param remainingWayPoints Remaining way points
     */
    void onWaypointPassed(List<double[]> remainingWayPoints);
}
