/*
 * Gives empty implementations of both PositionListener callbacks so subclasses override only the
 * one they need.
 */
package com.daltelin.map.api;

public abstract class PositionAdapter implements PositionListener {

    @Override
    public void onPositionEnabled(boolean enabled) {
        // Do nothing
    }

    @Override
    public void onPositionSelected(double latitude, double longitude) {
        // Do nothing
    }
}
