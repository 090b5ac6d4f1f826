/*
 * Callbacks for the start, each move and the end of dragging an ExtendedOverlayItem.
 */
package com.daltelin.overlay.api;

public interface MarkerDragListener {

    void markerDragEnded(ExtendedOverlayItem item);

    void markerDragStarted(ExtendedOverlayItem item);

    void markerDragged(ExtendedOverlayItem item);
}
