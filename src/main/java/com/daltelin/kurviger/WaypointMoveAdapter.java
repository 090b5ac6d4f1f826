/*
 * Position callback for the waypoint Move item: it moves the listener's waypoint to the chosen
 * point and, when that waypoint is the END, then fills an empty start from the device location.
 */
package com.daltelin.kurviger;

import com.daltelin.map.api.PositionAdapter;
import com.daltelin.rest.model.Waypoint;

class WaypointMoveAdapter extends PositionAdapter {

    final WaypointMenuListener listener;

    @Override
    public void onPositionSelected(double latitude, double longitude) {
        listener.dialogs.controller.routingLibrary.moveWaypoint(listener.waypoint, latitude, longitude);
        if (listener.waypoint.type == Waypoint.Type.END) {
            listener.dialogs.useMyLocationAsStart();
        }
    }

    WaypointMoveAdapter(WaypointMenuListener listener) {
        this.listener = listener;
    }
}
