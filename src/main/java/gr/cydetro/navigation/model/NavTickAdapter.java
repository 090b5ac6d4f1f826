/*
 * Base class whose tick callback does nothing, so subclasses can leave it out.
 */
package gr.cydetro.navigation.model;

public abstract class NavTickAdapter implements NavTickListener {
    @Override
    public void onNavTicked() {
        // don't implement
    }
}
