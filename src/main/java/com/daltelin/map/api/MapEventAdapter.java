/*
 * Gives no-op defaults for tap and long press, both returning false, so subclasses override only
 * what they need.
 */
package com.daltelin.map.api;

public abstract class MapEventAdapter implements MapEventListener {
    @Override
    public boolean onLongPress(double lat, double lon) {
        return false;
    }

    @Override
    public boolean onTap(double lat, double lon) {
        return false;
    }
}
