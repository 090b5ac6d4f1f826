/*
 * Rerouting strategies, each tied to a stored string name; fromRawName maps a name back to its
 * constant.
 */
package com.daltelin.navigation;

public enum ReroutingType {
    /**
     * Nearest point
     */
    NEAREST_POINT("NearestPoint"),
    /**
     * Nearest waypoint
     */
    NEAREST_WAYPOINT("NearestWaypoint"),
    /**
     * Next waypoint
     */
    NEXT_WAYPOINT("NextWaypoint"),
    /**
     * Strict navigation
     */
    STRICT_NAVIGATION("StrictNavigation");

    private final String rawName;

    ReroutingType(String rawName) {
        this.rawName = rawName;
    }

    public static ReroutingType fromRawName(String name) {
        for (ReroutingType type : ReroutingType.values()) {
            if (type.rawName.equals(name)) {
                return type;
            }
        }
        // Unknown or null names fall back to NEXT_WAYPOINT; equals returns false for null, so no
        // exception is thrown.
        return NEXT_WAYPOINT;
    }
}
