package com.daltelin.map.gl;

/**
 * Compass bearing type
 */
public enum CompassBearingType {
    /**
     * Ways a compass bearing can be presented to the user.
     */
    CARDINAL_DIRECTIONS, DEGREES
}
