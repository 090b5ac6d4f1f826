/*
 * Seven callbacks that the navigation code can raise. Implement all of them, or extend
 * NavigationAdapter and override only some.
 */
package gr.cydetro.navigation.gl;

import android.graphics.Bitmap;

public interface NavigationListener {

    void autoZoomEnabled();

    void followModeChanged();

    void handleNotification(Bitmap bitmap, String title, String message);

    void navigationChanged();

    void navigationClicked();

    void reroutingEnabled();

    void voiceGuidanceEnabled();

}
