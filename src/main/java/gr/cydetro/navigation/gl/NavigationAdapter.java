/*
 * Abstract NavigationListener whose seven callbacks all have empty bodies. A subclass overrides
 * only the events it cares about and is registered through addNavigationListener like any
 * listener.
 */
package gr.cydetro.navigation.gl;

import android.graphics.Bitmap;

public abstract class NavigationAdapter implements NavigationListener {

    @Override
    public void autoZoomEnabled() {
    }

    @Override
    public void followModeChanged() {
    }

    @Override
    public void handleNotification(Bitmap bitmap, String title, String message) {
    }

    @Override
    public void navigationChanged() {
    }

    @Override
    public void navigationClicked() {
    }

    @Override
    public void reroutingEnabled() {
    }

    @Override
    public void voiceGuidanceEnabled() {
    }

}
