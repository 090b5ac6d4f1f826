package gr.cydetro.routing.gl;

public enum DataType {
    /**
     * Data will be imported automatically
     */
    AUTO,

    /**
     * Data will be handled as a track
     */
    TRACK,

    /**
     * Data will be handled as a route
     */
    ROUTE,

    /**
     * Data will be handled as a list of waypoints
     */
    WAYPOINT,

    /**
     * In order to not import the data
     */
    NONE;

    /**
     * AUTO counts as every kind, so AUTO data is imported as route, track and waypoints.
     */
    boolean isRoute() {
        return this == AUTO || this == ROUTE;
    }

    boolean isTrack() {
        return this == AUTO || this == TRACK;
    }

    boolean isWaypoint() {
        return this == AUTO || this == WAYPOINT;
    }
}
