/*
 * Feeds a list view with the stopover nodes of one route alternative, whose index is fixed when
 * the adapter is built. Count and items are read from routeEngine.getRoad on every call, so the
 * rows follow whatever road the engine holds now, and a missing road gives zero rows. getView
 * reuses WaypointRowView rows and fills in a maneuver icon, a numbered instruction and a distance
 * and duration line chosen by the node's type.
 */
package com.daltelin.routing;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.model.RoadNode;

class StopoverAdapter extends BaseAdapter {

    private final RoutingController controller;
    /**
     * Fixed at construction, so later changes to the controller's alternative do not change this
     * adapter's rows.
     */
    private final int routeIndex;

    StopoverAdapter(final RoutingController controller) {
        // Uses whichever alternative the controller reports at construction time.
        this(controller, controller.getAlternative());
    }

    @Override
    public int getCount() {
        // getRoad is called each time, so a null road gives zero rows.
        return controller.routeEngine.getRoad(routeIndex) == null ? 0 : controller.routeEngine.getRoad(routeIndex).stopoverNodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the road is missing, otherwise the node at that position.
        return controller.routeEngine.getRoad(routeIndex) == null ? null : controller.routeEngine.getRoad(routeIndex).stopoverNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaypointRowView view = null;
        // A recycled row is cast back to WaypointRowView, which holds because this adapter only
        // creates that type.
        if (convertView == null) {
            view = new WaypointRowView(parent.getContext());
        } else {
            view = (WaypointRowView) convertView;
        }

        RoadNode node = (RoadNode) getItem(position);

        // Icon
        Drawable icon = controller.routeEngine.getManeuverDrawable(node.getManeuver(), CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.LTGRAY, false);
        view.iconView.setImageDrawable(icon);

        // Title
        String title = node.getInstruction();
        // Rows are numbered from 1, e.g. position 0 with instruction "Turn left" shows "1. Turn
        // left"; an empty instruction leaves just "1. ".
        view.titleView.setText((position + 1) + ". " + (TextUtils.isEmpty(title) ? "" : title));

        // Detail
        switch (node.type) {
            case START:
                view.detailView.setText(RoutingUtils.formatDistance(node.length, controller.unitLibrary.getUnitSystem()) + ", " + RoutingUtils.formatHoursMinutes(node.duration));
                break;
            case VIA:
            case OTHER:
                view.detailView.setText(RoutingUtils.formatDistance(node.length, controller.unitLibrary.getUnitSystem()) +
                        " (" + RoutingUtils.formatDistance(node.totalLength, controller.unitLibrary.getUnitSystem()) + ")" +
                        ", " + RoutingUtils.formatHoursMinutes(node.duration) +
                        " (" + RoutingUtils.formatHoursMinutes(node.totalDuration) + ")");
                break;
            case END:
                view.detailView.setText(RoutingUtils.formatDistance(node.totalLength, controller.unitLibrary.getUnitSystem()) + ", " + RoutingUtils.formatHoursMinutes(node.totalDuration));
                break;
        }

        return view;
    }

    StopoverAdapter(final RoutingController controller, final int routeIndex) {
        this.controller = controller;
        this.routeIndex = routeIndex;
    }
}
