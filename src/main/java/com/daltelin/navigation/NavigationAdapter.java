/*
 * Implements every NavigationListener callback as a no-op, so a subclass overrides only the events
 * it handles. Being abstract, it must be subclassed before it can be registered as a listener.
 */
package com.daltelin.navigation;

import android.graphics.Bitmap;

/**
 * Convenience class providing an empty implementation for every call of the NavigationListener interface.
 */
public abstract class NavigationAdapter implements NavigationListener {

    @Override
    public void autoZoomEnabled() {
    }

    @Override
    public void followModeChanged() {
    }

    @Override
    public void handleNotification(Bitmap bitmap, String ticker, String text) {
    }

    @Override
    public void navigationChanged(boolean start) {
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
