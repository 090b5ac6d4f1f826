package com.daltelin.routing;

import com.daltelin.rest.model.Waypoint;

/**
 * A round trip to fetch: start, distance, bearing, then the random seed (long) and the number of
 * alternatives (int), in the order RSManager.getRoundTrips takes them.
 */
class RoundTripRequest {
    final Waypoint waypoint;
    final double distance;
    final double bearing;
    final long waypointCount;
    final int seed;

    /**
     * Values are kept as given, without range checks, and never change afterwards.
     */
    RoundTripRequest(Waypoint waypoint, double distance, double bearing, long waypointCount, int seed) {
        this.waypoint = waypoint;
        this.distance = distance;
        this.bearing = bearing;
        this.waypointCount = waypointCount;
        this.seed = seed;
    }
}
