/*
 * Two no-argument callbacks, onRouteMissed and onRouteResumed, registered through
 * NavigatorController.setOffRouteListener.
 */
package gr.cydetro.navigation.model;

public interface OffRouteListener {
    void onRouteMissed();

    void onRouteResumed();
}
