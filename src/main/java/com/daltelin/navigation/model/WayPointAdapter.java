package com.daltelin.navigation.model;

import java.util.List;

/**
 * Way point adapter.
 */
public abstract class WayPointAdapter implements WayPointListener {

    /**
     * Empty defaults let subclasses override only the callbacks they need.
     */
    @Override
    public void onTargetReached() {
        // Do nothing
    }

    @Override
    public void onWaypointPassed(List<double[]> remainingWayPoints) {
        // Do nothing
    }
}
