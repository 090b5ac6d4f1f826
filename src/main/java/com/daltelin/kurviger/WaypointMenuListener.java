/*
 * Handles clicks in the route waypoint menu built by KurvigerDialogs.showWaypointMenu, mapping the
 * tapped index back to its label through the shared item list and calling the matching routing,
 * Kurviger library or dialog action for the waypoint. Move opens the position dialog with a
 * WaypointMoveAdapter that holds this listener.
 */
package com.daltelin.kurviger;

import android.content.DialogInterface;

import com.daltelin.rest.model.Waypoint;

import java.util.List;

class WaypointMenuListener implements DialogInterface.OnClickListener {

    final KurvigerDialogs dialogs;
    /**
     * Raw list of the labels shown, in the order showWaypointMenu added them; index which picks
     * the tapped label, and each entry is cast to String.
     */
    final List items;
    final Waypoint waypoint;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String s = (String) items.get(which);
        if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_move))) {
            dialogs.controller.mapLibrary.dialogPositionButtons(waypoint.latitude, waypoint.longitude, new WaypointMoveAdapter(this));
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_start))) {
            dialogs.controller.routingLibrary.setWaypointAsStart(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_shape))
                || s.equals(dialogs.controller.activityRef.get().getString(R.string.item_via))) {
            dialogs.controller.routingLibrary.toggleWaypointType(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_end))) {
            dialogs.controller.routingLibrary.setWaypointAsEnd(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_weight))) {
            dialogs.controller.kurvigerLibrary.dialogRouteWeight(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_edit))) {
            dialogs.controller.routingLibrary.dialogEditWaypoint(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_delete))) {
            dialogs.controller.routingLibrary.dialogDeleteWaypoint(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_split))) {
            dialogs.controller.routingLibrary.dialogSplitRoute(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_waypoints))) {
            dialogs.controller.routingLibrary.dialogWaypointButtons(waypoint);
        } else if (s.equals(dialogs.controller.activityRef.get().getString(R.string.item_more))) {
            // More opens the secondary menu with bookmark, share, address and map actions.
            dialogs.showWaypointMoreMenu(waypoint);
        }
    }

    WaypointMenuListener(KurvigerDialogs dialogs, List items, Waypoint waypoint) {
        this.dialogs = dialogs;
        this.items = items;
        this.waypoint = waypoint;
    }
}
