package com.daltelin.navigation;

import android.graphics.Bitmap;

/**
 * Interface for callback events from navigation library.
 */
public interface NavigationListener {

    /**
     * Auto zoom enabled.
     */
    void autoZoomEnabled();

    /**
     * Follow mode changed.
     */
    void followModeChanged();

    /**
     * Handle the notification.
     *
     * @param icon   Icon bitmap
     * @param ticker Ticker text
     * @param text   Notification text
     */
    void handleNotification(Bitmap icon, String ticker, String text);

    /**
     * Navigation state changed
     *
     * @param start Navigation state
     */
    void navigationChanged(boolean start);

    /**
     * Navigation clicked.
     */
    void navigationClicked();

    /**
     * Rerouting enabled.
     */
    void reroutingEnabled();

    /**
     * Voice guidance enabled.
     */
    void voiceGuidanceEnabled();
}
