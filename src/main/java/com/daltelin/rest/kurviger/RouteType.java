/*
 * Routing types, each paired with a raw string name. fromRawName matches that string exactly and
 * case-sensitively, and falls back to CURVATURE for an unknown or null name.
 */
package com.daltelin.rest.kurviger;

/**
 * Route types with their raw names.
 */
public enum RouteType {

    BEELINE("beeline"),
    FASTEST("fastest"),
    CURVATURE_FASTEST("curvaturefastest"),
    CURVATURE("curvature"),
    CURVATURE_BOOSTER("curvaturebooster"),
    CURVATURE_ALL("curvatureall");

    public final String rawName;

    RouteType(String rawName) {
        this.rawName = rawName;
    }

    public static RouteType fromRawName(String rawName) {
        for (RouteType enabledRouteTypes : RouteType.values()) {
            if (enabledRouteTypes.rawName.equals(rawName))
                return enabledRouteTypes;
        }
        return CURVATURE;
    }
}
