package com.daltelin.map.gl;

/**
 * Location type
 */
public enum MyLocationType {
    /**
     * Shapes used to draw the own-location indicator.
     */
    ARROW, MARKER
}
