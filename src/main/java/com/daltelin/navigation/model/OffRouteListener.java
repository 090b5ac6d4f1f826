/*
 * Receives route-missed and route-resumed notifications, registered through
 * NavigatorController.setOffRouteListener.
 */
package com.daltelin.navigation.model;

public interface OffRouteListener {

    void onRouteMissed();

    void onRouteResumed();
}
