/*
 * Implements every RoutingListener callback as an empty method. A subclass overrides only the
 * marker-drag, road, route or clear events it needs, and the rest are ignored.
 */
package com.daltelin.routing;

import com.daltelin.rest.model.Road;

public abstract class RoutingAdapter implements RoutingListener {

    @Override
    public void markerDragEnded(double latitude, double longitude) {
    }

    @Override
    public void markerDragStarted(double latitude, double longitude) {
    }

    @Override
    public void markerDragged(double latitude, double longitude) {
    }

    /**
     * Receives the new Road together with the extend flag. Here both are ignored.
     */
    @Override
    public void roadChanged(Road road, boolean extend) {
    }

    @Override
    public void routeChanged(int index) {
    }

    @Override
    public void routingCleared() {
    }
}
