/*
 * Routes long presses and confirmed single taps first to the map and its layers. If none of them
 * takes the event, it goes to the controller's listener as a latitude and longitude, converted
 * from the screen point by the viewport.
 */
package com.daltelin.map.gl;

import android.view.MotionEvent;

import org.oscim.android.input.AndroidMotionEvent;
import org.oscim.android.input.GestureHandler;
import org.oscim.core.GeoPoint;
import org.oscim.event.Gesture;
import org.oscim.map.Map;

class MapGestureHandler extends GestureHandler {
    private final MapController listenerHost;
    private final Map map;
    private final AndroidMotionEvent motionEventWrapper;

    MapGestureHandler(final Map map, final MapController newListenerHost) {
        super(map);
        this.map = map;
        listenerHost = newListenerHost;
        motionEventWrapper = new AndroidMotionEvent();
    }

    @Override
    public void onLongPress(final MotionEvent event) {
        // Ignored while a quick-scale gesture is in progress.
        if (quickScale)
            return;

        // A layer that handles the long press stops it here.
        if (map.handleGesture(Gesture.LONG_PRESS, motionEventWrapper.wrap(event)))
            return;

        if (listenerHost.eventListener != null) {
            final GeoPoint geoPoint = listenerHost.getMap().viewport().fromScreenPoint(event.getX(), event.getY());
            listenerHost.eventListener.onLongPress(geoPoint.getLatitude(), geoPoint.getLongitude());
        }
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        if (super.onSingleTapConfirmed(event))
            return true;

        if (listenerHost.eventListener != null) {
            final GeoPoint geoPoint = listenerHost.getMap().viewport().fromScreenPoint(event.getX(), event.getY());
            // The listener's answer becomes the handled result; without a listener the tap is
            // unhandled.
            return listenerHost.eventListener.onTap(geoPoint.getLatitude(), geoPoint.getLongitude());
        }

        return false;
    }
}
