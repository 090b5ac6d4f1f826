/*
 * String keys for Bundle extras, where each constant's value is its own name with the EXTRA_
 * prefix removed.
 */
package com.daltelin.kurviger.lib;

public final class KurvigerConstants {

    public static final String EXTRA_NAME = "NAME";

    public static final String EXTRA_ROUTE_CHECK = "ROUTE_CHECK";
    public static final String EXTRA_ROUTE_FORMAT = "ROUTE_FORMAT";
    public static final String EXTRA_SHAPING_CHECK = "SHAPING_CHECK";
    public static final String EXTRA_TRACK_CHECK = "TRACK_CHECK";
    public static final String EXTRA_WAYPOINTS_CHECK = "WAYPOINTS_CHECK";
    public static final String EXTRA_WAYPOINTS_NUMBER = "WAYPOINTS_NUMBER";

    /**
     * Private so the class cannot be instantiated; it exists only to hold these constants.
     */
    private KurvigerConstants() {
    }
}
