/*
 * A path layer bound to an overlay id that turns taps and long presses on its drawn path into
 * listener callbacks with the touched coordinates. The listener is looked up by id in the
 * manager's shared map on each gesture, so registering or removing one takes effect without
 * changing the layer. When the manager is in advanced mode with events still pending, the gesture
 * is answered with the manager's visibility flag and the listener is not called.
 */
package com.daltelin.overlay.gl;

import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.OverlayEventListener;

import org.oscim.core.GeoPoint;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;
import org.oscim.layers.vector.PathLayer;
import org.oscim.layers.vector.geometries.Style;

class PathOverlayLayer extends PathLayer {

    final long id;
    private final OverlayManager manager;

    PathOverlayLayer(OverlayManager overlayManager, Style style, long id) {
        super(overlayManager.mapLibrary.getMap(), style);
        this.manager = overlayManager;
        this.id = id;
    }

    @Override
    public boolean onGesture(Gesture g, MotionEvent tapEvent) {
        // Tap / long press event
        if (g instanceof Gesture.Tap) {
            // The hit test comes first. A gesture outside the path returns false, so it stays
            // unconsumed by this layer.
            if (!contains(tapEvent.getX(), tapEvent.getY()))
                return false;
            OverlayEventListener eventListener = manager.eventListeners.get(id);
            if (eventListener == null)
                return false;
            // If pending (advanced) events return immediately
            if (manager.layerMode == LayerMode.ADVANCED && !manager.pendingEvents.isEmpty())
                return manager.isVisibilityEnabled();
            // Converts the screen position back to geographic coordinates in the current viewport,
            // so the listener receives latitude and longitude rather than pixels.
            GeoPoint geoPoint = mMap.viewport().fromScreenPoint(tapEvent.getX(), tapEvent.getY());
            return eventListener.onTap(id, geoPoint.getLatitude(), geoPoint.getLongitude());
        } else if (g instanceof Gesture.LongPress) {
            if (!contains(tapEvent.getX(), tapEvent.getY()))
                return false;
            OverlayEventListener eventListener = manager.eventListeners.get(id);
            if (eventListener == null)
                return false;
            // If pending (advanced) events return immediately
            if (manager.layerMode == LayerMode.ADVANCED && !manager.pendingEvents.isEmpty())
                return manager.isVisibilityEnabled();
            GeoPoint geoPoint = mMap.viewport().fromScreenPoint(tapEvent.getX(), tapEvent.getY());
            return eventListener.onLongPress(id, geoPoint.getLatitude(), geoPoint.getLongitude());
        }
        // Gestures other than tap and long press are not consumed.
        return false;
    }
}
