/*
 * Tap and long-press callbacks in three forms: by overlay id with coordinates, by item with
 * coordinates, and by an item's related object. Each callback returns a boolean.
 */
package com.daltelin.overlay.api;

public interface OverlayEventListener {

    boolean onLongPress(long overlayId, double latitude, double longitude);

    boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude);

    boolean onLongPress(Object relatedObject);

    boolean onTap(long overlayId, double latitude, double longitude);

    boolean onTap(ExtendedOverlayItem item, double latitude, double longitude);

    boolean onTap(Object relatedObject);
}
