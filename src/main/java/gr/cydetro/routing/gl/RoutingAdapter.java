package gr.cydetro.routing.gl;

import gr.cydetro.rest.model.Road;

import org.oscim.core.GeoPoint;

/**
 * No-op defaults so a listener overrides only the callbacks it needs.
 */
public abstract class RoutingAdapter implements RoutingListener {

    @Override
    public void markerDragEnded(GeoPoint location) {
        /* to be overridden if needed */
    }

    @Override
    public void markerDragStarted(GeoPoint location) {
        /* to be overridden if needed */
    }

    @Override
    public void markerDragged(GeoPoint location) {
        /* to be overridden if needed */
    }

    /**
     * visible tells whether the changed road is shown.
     */
    @Override
    public void roadChanged(Road road, boolean visible) {
        /* to be overridden if needed */
    }

    @Override
    public void routeChanged(int size) {
        /* to be overridden if needed */
    }

    @Override
    public void routingCleared() {
        /* to be overridden if needed */
    }
}
