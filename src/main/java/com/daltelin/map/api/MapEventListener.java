/*
 * Receives taps and long presses as geographic coordinates, and each returns a boolean.
 */
package com.daltelin.map.api;

public interface MapEventListener {
    boolean onLongPress(double lat, double lon);

    boolean onTap(double lat, double lon);
}
