package com.daltelin.navigation;

/**
 * Determines what the map centers on.
 */
public enum CenterMode {
    /**
     * Center on destination
     */
    DESTINATION,
    /**
     * Center on next turn
     */
    NEXT_TURN,
    /**
     * Center on user location
     */
    USER
}
