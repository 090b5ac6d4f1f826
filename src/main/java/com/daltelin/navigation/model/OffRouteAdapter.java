/*
 * Empty off-route listener so subclasses override only one callback if they want.
 */
package com.daltelin.navigation.model;

public abstract class OffRouteAdapter implements OffRouteListener {

    @Override
    public void onRouteMissed() {
    }

    @Override
    public void onRouteResumed() {
    }
}
