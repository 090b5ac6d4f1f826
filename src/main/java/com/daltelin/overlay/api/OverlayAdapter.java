/*
 * Empty OverlayListener base; subclasses override bubblesHidden only when needed.
 */
package com.daltelin.overlay.api;

public abstract class OverlayAdapter implements OverlayListener {

    @Override
    public void bubblesHidden() {
    }
}
