/*
 * Base class with empty handlers for both off-route callbacks, so a subclass overrides only what
 * it needs.
 */
package gr.cydetro.navigation.model;

public abstract class OffRouteAdapter implements OffRouteListener {
    @Override
    public void onRouteMissed() {
        // don't implement
    }

    @Override
    public void onRouteResumed() {
        // don't implement
    }
}
