/*
 * Captures the listener, item, map coordinates and bubble state when the gesture happens, so that
 * dispatch can call the listener later with those same values; longPress picks onLongPress over
 * onTap.
 */
package com.daltelin.overlay.gl;

import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.OverlayEventListener;

/**
 * A tap or long press on an overlay item, dispatched to its listener later.
 */
class PendingOverlayEvent {

    final ExtendedOverlayItem item;
    final boolean bubbleShown;

    private final double latitude;
    private final double longitude;
    private final OverlayEventListener listener;
    private final boolean longPress;

    PendingOverlayEvent(OverlayEventListener listener, boolean longPress, ExtendedOverlayItem item, double latitude, double longitude, boolean bubbleShown) {
        this.listener = listener;
        this.longPress = longPress;
        this.item = item;
        this.latitude = latitude;
        this.longitude = longitude;
        this.bubbleShown = bubbleShown;
    }

    boolean dispatch() {
        // Returns the listener's own result, reporting whether it handled the event.
        return longPress ? listener.onLongPress(item, latitude, longitude) : listener.onTap(item, latitude, longitude);
    }
}
