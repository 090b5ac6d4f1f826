package com.daltelin.navigation;

import com.daltelin.core.MapApi;

public enum FollowMode {
    /**
     * Follow destination
     */
    DESTINATION("Destination"),
    /**
     * Follow next turn
     */
    NEXT_TURN("NextTurn"),
    /**
     * Follow user location
     */
    USER_NONE("UserNone"),
    /**
     * Follow user location with 2D rotation
     */
    USER_ROTATION_2D("UserRotation2D"),
    /**
     * Follow user location with 3D rotation
     */
    USER_ROTATION_3D("UserRotation3D");

    public final String rawName;

    FollowMode(String name) {
        rawName = name;
    }

    /**
     * Matching is exact and case-sensitive on rawName.
     */
    public static FollowMode fromRawName(String name) {
        for (FollowMode mode : FollowMode.values()) {
            if (mode.rawName.equals(name)) {
                return mode;
            }
        }
        // With no match, the fallback depends on the map engine: USER_NONE under Mapsforge,
        // otherwise USER_ROTATION_2D.
        return MapApi.isMapsforge() ? USER_NONE : USER_ROTATION_2D;
    }
}
