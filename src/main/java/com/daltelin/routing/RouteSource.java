/*
 * Enumerates six choices of route source, from automatic selection to none.
 */
package com.daltelin.routing;

enum RouteSource {
    AUTO,
    TRACK_WAYPOINTS,
    TRACK,
    ROUTE,
    WAYPOINTS,
    NONE
}
