/*
 * Lists the route optimisation choices, each with a raw name used for lookup.
 */
package com.daltelin.rest;

/**
 * Route type.
 */
public enum RouteType {
    FASTEST("Fastest"),
    SHORTEST("Shortest");

    /**
     * Raw name.
     */
    public final String rawName;

    RouteType(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Matches exactly and case-sensitively; a null or unknown string gives FASTEST.
     */
    public static RouteType fromRawName(String s) {
        for (RouteType r : values()) {
            if (r.rawName.equals(s)) {
                return r;
            }
        }
        return FASTEST;
    }
}
