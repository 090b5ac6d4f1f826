/*
 * No-op MarkerDragListener, so subclasses override only the drag callbacks they need.
 */
package com.daltelin.overlay.api;

public abstract class MarkerDragAdapter implements MarkerDragListener {

    @Override
    public void markerDragEnded(ExtendedOverlayItem item) {
    }

    @Override
    public void markerDragStarted(ExtendedOverlayItem item) {
    }

    @Override
    public void markerDragged(ExtendedOverlayItem item) {
    }
}
