/*
 * Lists the routing services, each with a fixed set of capability flags, and finds a service by
 * its raw name.
 */
package com.daltelin.rest;

/**
 * Routing service types.
 */
public enum RS {
    /**
     * Arguments follow the constructor order: rawName, name, mergeVia, online, weights,
     * travelMode, routeType, alternative, roundTrip, blockArea. Each web variant differs from its
     * local counterpart only in the online flag.
     */
    BROUTER("BRouter", "BRouter", true, false, false, true, true, false, false, true),
    BROUTER_WEB("BRouterWeb", "BRouter", true, true, false, true, true, false, false, true),
    GRAPHHOPPER("GraphHopper", "GraphHopper", true, false, false, true, false, true, true, true),
    GRAPHHOPPER_WEB("GraphHopperWeb", "GraphHopper", true, true, false, true, false, true, true, true),
    KURVIGER("Kurviger", "Kurviger", true, true, true, false, false, true, true, true),
    OPENROUTESERVICE("OpenRouteService", "OpenRouteService", true, true, false, true, true, true, false, false),
    OSRM("OSRM", "OSRM", true, true, false, true, false, true, false, false),
    /**
     * mergeVia is the only flag set for GPX, and it is offline.
     */
    GPX("GPX", "GPX", true, false, false, false, false, false, false, false);

    /**
     * Raw name.
     */
    public final String rawName;
    /**
     * Name.
     */
    public final String name;
    /**
     * Can merge via points.
     */
    public final boolean mergeVia;
    /**
     * Is online.
     */
    public final boolean online;
    /**
     * Uses weighting scheme for calculation.
     */
    public final boolean weights;
    /**
     * Supports car, bike or foot travel mode.
     */
    public final boolean travelMode;
    /**
     * Supports fastest or shortest option for routing algorithm.
     */
    public final boolean routeType;
    /**
     * Provides alternative routes.
     */
    public final boolean alternative;
    /**
     * Provides round trips (loop).
     */
    public final boolean roundTrip;
    /**
     * Provides block areas configuration.
     */
    public final boolean blockArea;

    RS(String rawName, String name, boolean mergeVia, boolean online, boolean weights, boolean travelMode, boolean routeType, boolean alternative, boolean roundTrip, boolean blockArea) {
        this.rawName = rawName;
        // name is shared by a local service and its web variant, so only rawName tells the
        // constants apart.
        this.name = name;
        this.mergeVia = mergeVia;
        this.online = online;
        this.weights = weights;
        this.travelMode = travelMode;
        this.routeType = routeType;
        this.alternative = alternative;
        this.roundTrip = roundTrip;
        this.blockArea = blockArea;
    }

    /**
     * Matches rawName exactly and case-sensitively. A null or unknown string falls back to
     * KURVIGER.
     */
    public static RS fromRawName(String s) {
        for (RS r : values()) {
            if (r.rawName.equals(s)) {
                return r;
            }
        }
        return KURVIGER;
    }
}
