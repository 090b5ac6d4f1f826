/*
 * Receives an enabled flag and a selected latitude and longitude.
 */
package com.daltelin.map.api;

public interface PositionListener {
    void onPositionEnabled(boolean enabled);

    void onPositionSelected(double latitude, double longitude);
}
