package com.daltelin.rest.kurviger;

/**
 * Route data contained in an export format.
 */
public enum RouteData {

    /**
     * What an export format carries: the whole route, no route data, or waypoints only.
     */
    ALL,
    NONE,
    WAYPOINTS;
}
