package com.daltelin.core;

/**
 * Feature switches of this build.
 */
public final class Features {

    /**
     * Route file version: 2 adds the route, track and overlay colours.
     */
    public static int VERSION = 2;

    /**
     * Not final, so code can switch these flags at run time.
     */
    public static boolean GPX_NAVIGATION = true;

    public static boolean WAYPOINT_ICONS = true;

    private Features() {
    }
}
