/*
 * A map marker for one ExtendedOverlayItem under an overlay id. It switches between its icon
 * symbol and a bubble symbol built lazily from manager.createBubbleBitmap. Whichever symbol is
 * set, compared by identity, is the only record of whether the bubble shows. Drags copy the
 * position back into the item and call its drag listener. Taps and long presses go to the listener
 * registered for the overlay id, either directly or queued in manager.pendingEvents. toPoint
 * projects the position for PointQuadTree.
 */
package com.daltelin.overlay.gl;

import com.daltelin.map.api.SphericalMercatorProjection;
import com.daltelin.map.gl.DefaultMarkerItemImpl;
import com.daltelin.map.gl.PointQuadTree;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;

import java.lang.reflect.Method;
import java.util.logging.Level;

import org.oscim.android.canvas.AndroidBitmap;
import org.oscim.core.GeoPoint;
import org.oscim.core.Point;
import org.oscim.event.MotionEvent;
import org.oscim.layers.marker.MarkerSymbol;

class OverlayMarkerItem extends DefaultMarkerItemImpl implements PointQuadTree.Item {

    private static final SphericalMercatorProjection projection = new SphericalMercatorProjection(1.0);
    /**
     * Null until the bubble is first shown, then reused; the bitmap is also cached on item.bubble.
     */
    private MarkerSymbol bubbleSymbol;

    final ExtendedOverlayItem item;
    final long overlayId;
    private final OverlayManager manager;
    private final MarkerSymbol markerSymbol;

    OverlayMarkerItem(OverlayManager manager, ExtendedOverlayItem item, long overlayId) {
        super(item.title, item.description, new GeoPoint(item.latitude, item.longitude));
        this.manager = manager;
        this.item = item;
        this.overlayId = overlayId;
        markerSymbol = new MarkerSymbol(new AndroidBitmap(item.marker), item.relX, item.relY);
        setMarker(markerSymbol);
        setDraggable(item.draggable);
    }

    private void showBubble() {
        // Only switches from the icon; when the bubble is already set this does nothing.
        if (getMarker() != markerSymbol)
            return;

        if (bubbleSymbol == null) {
            if (item.bubble == null)
                item.bubble = manager.createBubbleBitmap(item);
            float relY = 1;
            // Keeps the icon's anchor on the same map spot, with the icon at the bubble's bottom.
            // For example, a 200 px bubble, a 50 px marker and relY 0.5 give (200 - 25) / 200 =
            // 0.875. With relY 1 the anchor is the bottom edge of both, so no change is needed.
            if (item.relY != 1)
                relY = (item.bubble.getHeight() - item.marker.getHeight() * (1 - item.relY)) / item.bubble.getHeight();
            bubbleSymbol = new MarkerSymbol(new AndroidBitmap(item.bubble), item.relX, relY);
        }
        // Must run before setMarker, or hideBubblesById would restore this marker's own icon too.
        manager.hideBubblesById(overlayId);
        setMarker(bubbleSymbol);
    }

    void restoreIcon() {
        if (getMarker() != bubbleSymbol)
            return;

        setMarker(markerSymbol);
    }

    void setBubbleVisible(boolean visible) {
        if (visible)
            showBubble();
        else
            restoreIcon();
    }

    /**
     * Returns the new state: true when the bubble was shown, false when the icon was restored.
     */
    boolean toggleBubble() {
        if (getMarker() == markerSymbol) {
            showBubble();
            return true;
        } else {
            restoreIcon();
            return false;
        }
    }

    @Override
    protected void markerDragEnded() {
        if (item.markerDragListener != null)
            item.markerDragListener.markerDragEnded(item);
    }

    @Override
    protected void markerDragStarted() {
        if (item.markerDragListener != null)
            item.markerDragListener.markerDragStarted(item);
    }

    @Override
    protected void markerDragged() {
        // Keeps the item's coordinates current so the drag listener reads the dragged position.
        item.latitude = getPoint().getLatitude();
        item.longitude = geoPoint.getLongitude();
        if (item.markerDragListener != null)
            item.markerDragListener.markerDragged(item);
    }

    @Override
    protected boolean onLongPress(MotionEvent event) {
        OverlayEventListener listener = manager.eventListeners.get(overlayId);
        // Without a listener for this id the event is reported as not handled.
        if (listener == null)
            return false;

        GeoPoint p = manager.mapLibrary.getMap().viewport().fromScreenPoint(event.getX(), event.getY());
        // In ADVANCED mode, reflection checks whether onLongPress is declared by a class other
        // than OverlayEventAdapter. getMethod finds inherited public methods, so a listener that
        // does not override it reports the adapter. Overriding listeners get the event queued,
        // with the bubble state at that moment, and false is returned. Otherwise, or when
        // reflection fails, the listener is called directly.
        if (manager.layerMode == LayerMode.ADVANCED) {
            // Queue the event when the listener overrides the adapter method
            try {
                Method m = listener.getClass().getMethod("onLongPress", ExtendedOverlayItem.class, double.class, double.class);
                if (!m.getDeclaringClass().equals(OverlayEventAdapter.class)) {
                    // Overridden
                    manager.pendingEvents.add(new PendingOverlayEvent(listener, true, item, p.getLatitude(), p.getLongitude(), isBubbleShown()));
                    return false;
                }
            } catch (Exception e) {
                OverlayManager.LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return listener.onLongPress(item, p.getLatitude(), p.getLongitude());
    }

    @Override
    protected boolean onTap(MotionEvent event) {
        OverlayEventListener listener = manager.eventListeners.get(overlayId);
        if (listener == null)
            return false;

        GeoPoint p = manager.mapLibrary.getMap().viewport().fromScreenPoint(event.getX(), event.getY());
        // Same rule as onLongPress, for onTap; the queued event is marked as a tap.
        if (manager.layerMode == LayerMode.ADVANCED) {
            // Queue the event when the listener overrides the adapter method
            try {
                Method m = listener.getClass().getMethod("onTap", ExtendedOverlayItem.class, double.class, double.class);
                if (!m.getDeclaringClass().equals(OverlayEventAdapter.class)) {
                    // Overridden
                    manager.pendingEvents.add(new PendingOverlayEvent(listener, false, item, p.getLatitude(), p.getLongitude(), isBubbleShown()));
                    return false;
                }
            } catch (Exception e) {
                OverlayManager.LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return listener.onTap(item, p.getLatitude(), p.getLongitude());
    }

    @Override
    public Point toPoint() {
        // Spherical Mercator at scale 1.0, shared by all markers through the static projection.
        double[] p = projection.toPoint(getPoint().getLatitude(), getPoint().getLongitude());
        return new Point(p[0], p[1]);
    }

    boolean isBubbleShown() {
        // False before the first bubble, since bubbleSymbol is null while the icon is set.
        return getMarker() == bubbleSymbol;
    }
}
