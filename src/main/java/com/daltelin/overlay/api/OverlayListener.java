/*
 * Listener notified through bubblesHidden; OverlayLibrary registers it with its overlay manager.
 */
package com.daltelin.overlay.api;

public interface OverlayListener {

    void bubblesHidden();
}
