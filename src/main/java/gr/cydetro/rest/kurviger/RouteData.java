package gr.cydetro.rest.kurviger;

/**
 * Route data format.
 */
public enum RouteData {
    /**
     * Describes which route data a file format keeps.
     */
    ALL,
    NONE,
    WAYPOINTS
}
