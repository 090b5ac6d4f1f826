package com.daltelin.core;

/**
 * The map library in use; the map view sets it when it is made.
 */
public enum MapApi {
    MAPSFORGE,
    VTM;

    /**
     * VTM until the map view sets it; isVtm and isMapsforge both read this one field.
     */
    public static MapApi MAP_API = VTM;

    public static boolean isVtm() {
        return MAP_API == VTM;
    }

    public static boolean isMapsforge() {
        return MAP_API == MAPSFORGE;
    }
}
