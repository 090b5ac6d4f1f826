package com.daltelin.navigation;

/**
 * Navigation state: off, on or paused.
 */
public enum NavigationStatus {
    /**
     * Navigation off
     */
    OFF,
    /**
     * Navigation on
     */
    ON,
    /**
     * Navigation paused
     */
    PAUSE
}
