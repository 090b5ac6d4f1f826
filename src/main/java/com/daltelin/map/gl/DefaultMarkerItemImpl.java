/*
 * Adds optional dragging to a marker item. A long press on a draggable marker starts a drag and
 * records the offset between the finger and the marker's screen position. Android move events then
 * turn the finger position plus that offset back into the marker's geoPoint, and an up event ends
 * the drag. Subclasses react through the no-op drag, tap and long-press hooks.
 */
package com.daltelin.map.gl;

import org.oscim.core.GeoPoint;
import org.oscim.core.Point;
import org.oscim.event.MotionEvent;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.MarkerItem;
import org.oscim.map.Layers;
import org.oscim.map.Map;

/**
 * Default marker item implementation
 */
public abstract class DefaultMarkerItemImpl extends MarkerItem {
    /**
     * Changed only through setDraggable. While false, long presses go to the subclass hook and
     * touch events are never consumed.
     */
    private boolean draggable;
    /**
     * Set by a draggable long press and cleared on ACTION_UP. Only while it is true do move events
     * relocate the marker.
     */
    private boolean isDragged;
    private final Point point;
    /**
     * dx and dy hold the screen offset from the touch point to the marker, so the marker keeps its
     * place under the finger. For example, with the marker at x 200 and the touch at 180, dx is
     * 20; moving the finger to 300 places the marker at 320.
     */
    private float dx;
    private float dy;

    /**
     * Default marker.
     *
     * @param title       Marker title
     * @param description Marker description
     * @param geoPoint    The position of the Marker.
     */
    public DefaultMarkerItemImpl(String title, String description, GeoPoint geoPoint) {
        super(title, description, geoPoint);
        point = new Point();
    }

    /**
     * Called by the layer's hit test. It returns true to consume the gesture once a drag has
     * started.
     */
    boolean onLongPress(MotionEvent event, Map map) {
        if (!draggable)
            return onLongPress(event);

        isDragged = true;
        markerDragStarted();

        // Writes the marker's current screen position into the reused point before the offset is
        // taken.
        map.viewport().toScreenPoint(getPoint(), false, point);
        dx = (float) (point.x - event.getX());
        dy = (float) (point.y - event.getY());
        return true;
    }

    boolean onTouchEvent(android.view.MotionEvent event, Map map) {
        if (draggable && isDragged) {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                isDragged = false;
                markerDragEnded();
                return true;
            }
            if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                // Each move recomputes the geographic position from the finger plus the stored
                // offset.
                geoPoint = map.viewport().fromScreenPoint(
                        event.getX() + dx,
                        event.getY() + dy);

                // Refresh marker position
                Layers layers = map.layers();
                // Scans the layers from the top down and repopulates only the first
                // ItemizedLayerImpl found, so the redraw uses the new geoPoint.
                for (int i = layers.size() - 1; i >= 0; i--) {
                    Layer l = layers.get(i);
                    if (l instanceof ItemizedLayerImpl) {
                        ((ItemizedLayerImpl) l).populate();
                        break;
                    }
                }

                markerDragged();
                return true;
            }
        }
        // Returns false when no drag is active or for other actions, so the event is not consumed.
        return false;
    }

    protected void markerDragEnded() {
    }

    protected void markerDragStarted() {
    }

    protected void markerDragged() {
    }

    protected boolean onLongPress(MotionEvent event) {
        return false;
    }

    protected boolean onTap(MotionEvent event) {
        return false;
    }

    protected void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
