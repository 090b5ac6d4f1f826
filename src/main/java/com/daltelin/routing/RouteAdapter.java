/*
 * Implements every RouteListener callback to return false and do nothing else. A subclass
 * overrides only the tap or long-press variants it cares about, and the rest keep answering false.
 */
package com.daltelin.routing;

public abstract class RouteAdapter implements RouteListener {

    /**
     * The coordinate-only variants also return false, so the overloads behave the same until one
     * is overridden.
     */
    @Override
    public boolean onLongPress(int layer, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onLongPress(int layer, int index, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onTap(int layer, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onTap(int layer, int index, double latitude, double longitude) {
        return false;
    }
}
