/*
 * A map view that passes each touch through several consumers in order. It first drops the
 * centered mode, locks rotation and tilt, and reschedules the location updater. It then offers the
 * touch to the markers of the topmost itemized layer, then to a gesture detector, and finally to
 * the map engine's own input handling. While the host has map rotation enabled, dispatchTouchEvent
 * swallows every touch, so none of this runs.
 */
package com.daltelin.map.gl;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.logging.Level;

import org.oscim.android.MapView;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.map.Layers;

@SuppressWarnings({"ClickableViewAccessibility"})
class MapTouchView extends MapView {

    private final MapController controller;
    private final GestureDetector gestureDetector;

    MapTouchView(final MapController controller) {
        super(controller.owner.activityRef.get().getApplicationContext());
        this.controller = controller;
        final MapGestureHandler gestureHandler = new MapGestureHandler(mMap, controller);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
        gestureDetector.setOnDoubleTapListener(gestureHandler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true here consumes the event without calling onTouchEvent.
        if (controller.owner.mapRotationEnabled)
            return true;

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!controller.owner.mapRotationEnabled) {
            controller.setCentered(false);
            controller.setRotationLock(true);
            controller.setTiltLock(true);
            if (controller.owner.isMyLocationFixed()) {
                // Removes any pending run first so only one delayed update is queued. The delay is
                // tileMinZoom seconds, so a value of 5 gives 5000 ms.
                controller.uiHandler.removeCallbacks(controller.locationUpdater);
                controller.uiHandler.postDelayed(controller.locationUpdater, controller.owner.tileMinZoom * 1000L);
            }
        }

        // Let the markers of the topmost itemized layer handle the touch first
        try {
            Layers layers = map().layers();
            // Walks the layers from last to first. Only the first itemized layer found is checked,
            // and the break keeps lower itemized layers from seeing the touch.
            for (int j = layers.size() - 1; j >= 0; j--) {
                Layer layer = layers.get(j);
                if (layer instanceof ItemizedLayerImpl) {
                    for (MarkerInterface item : ((ItemizedLayerImpl) layer).getItemList()) {
                        if (item instanceof DefaultMarkerItemImpl
                                && ((DefaultMarkerItemImpl) item).onTouchEvent(event, mMap))
                            return true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // A failure while checking markers is logged, and the touch still goes on to the
            // gesture detector.
            MapView2.LOG.log(Level.SEVERE, e.getMessage(), e);
        }

        // Gesture detector callbacks
        if (gestureDetector.onTouchEvent(event))
            return true;

        // Touches the detector did not consume are wrapped into the engine's motion event and
        // fired on the map input. The wrapper is recycled right after so it can be reused.
        map().input.fire(null, mMotionEvent.wrap(event));
        mMotionEvent.recycle();

        return true;
    }
}
