package gr.cydetro.routing.gl;

import gr.cydetro.rest.model.Road;

import org.oscim.core.GeoPoint;

/**
 * The interface Routing event listener.
 */
public interface RoutingListener {

    /**
     * Marker dragged. Inform the application that the marker is still dragged
     *
     * @param geoPoint the geo point
     */
    void markerDragged(GeoPoint geoPoint);

    /**
     * Marker drag ended. Inform the application that the marker drag has ended
     *
     * @param geoPoint the geo point
     */
    void markerDragEnded(GeoPoint geoPoint);

    /**
     * Marker drag started. Inform the application that the marker drag started
     *
     * @param position the position
     */
    void markerDragStarted(GeoPoint position);

    /**
     * Route changed. Inform the application that the route has changed
     *
     * @param activeRoute the active route
     */
    void routeChanged(int activeRoute);

    /**
     * Road changed. Inform the application that the road has changed
     *
     * @param road      the road
     * @param addToRoad the add to road
     */
    void roadChanged(Road road, boolean addToRoad);

    /**
     * Routing cleared. Inform the application that the routing has been cleared
     */
    void routingCleared();
}
