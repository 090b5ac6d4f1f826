/*
 * Callbacks for the start, movement and end of a marker drag, each given longitude then latitude,
 * and for road, route and routing-cleared changes.
 */
package com.daltelin.routing;

import com.daltelin.rest.model.Road;

public interface RoutingListener {

    void markerDragEnded(double longitude, double latitude);

    void markerDragStarted(double longitude, double latitude);

    void markerDragged(double longitude, double latitude);

    void roadChanged(Road road, boolean isActive);

    void routeChanged(int position);

    /**
     * On route cleared.
     */
    void routingCleared();
}
