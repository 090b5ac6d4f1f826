/*
 * Base OverlayEventListener whose six handlers do nothing and return false. Subclasses override
 * only the id, item or related-object variant of tap or long press they need, and every other
 * variant keeps returning false.
 */
package com.daltelin.overlay.api;

public abstract class OverlayEventAdapter implements OverlayEventListener {

    @Override
    public boolean onLongPress(long overlayId, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onLongPress(Object relatedObject) {
        return false;
    }

    @Override
    public boolean onTap(long overlayId, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onTap(Object relatedObject) {
        return false;
    }
}
