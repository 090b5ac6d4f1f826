/*
 * Rerouting strategies keyed by string names. fromRawName needs an exact match and returns
 * NEXT_WAYPOINT for any other input, including null.
 */
package gr.cydetro.navigation.gl;

public enum ReroutingType {

    NEAREST_POINT("NearestPoint"), NEAREST_WAYPOINT("NearestWaypoint"), NEXT_WAYPOINT("NextWaypoint"), STRICT_NAVIGATION("StrictNavigation");

    /**
     * Private, unlike rawName in FollowMode and AutoZoomMode, so outside code can only use it
     * indirectly through fromRawName.
     */
    private final String rawName;

    ReroutingType(String rawName) {
        this.rawName = rawName;
    }

    public static ReroutingType fromRawName(String rawName) {

        for (ReroutingType reroutingType : ReroutingType.values()) {
            if (reroutingType.rawName.equals(rawName)) return reroutingType;
        }

        return NEXT_WAYPOINT;
    }

}
