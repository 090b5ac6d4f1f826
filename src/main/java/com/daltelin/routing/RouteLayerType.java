/*
 * Names two layer types, each tied to a raw string, and maps such a string back to a type.
 */
package com.daltelin.routing;

public enum RouteLayerType {

    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    RouteLayerType(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Compares raw names exactly and case-sensitively, and falls back to NORMAL when nothing
     * matches. For example, "Advanced" gives ADVANCED, but "advanced", an unknown string or null
     * gives NORMAL, because equals(null) returns false.
     */
    public static RouteLayerType fromRawName(String rawName) {
        for (RouteLayerType type : RouteLayerType.values()) {
            if (type.rawName.equals(rawName))
                return type;
        }
        return NORMAL;
    }
}
