/*
 * Adapts a list of route waypoints to WaypointRowView rows. Each row gets an icon chosen by
 * waypoint type, a title, and a detail block built from the waypoint's descriptions and weight;
 * the row at selectedIndex is tinted.
 */
package com.daltelin.routing;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.model.Waypoint;

import java.util.List;

class WaypointAdapter extends BaseAdapter {

    final List<Waypoint> waypoints;
    /**
     * Position of the highlighted row; -1, the initial value, matches no row.
     */
    int selectedIndex = -1;
    private final RoutingController routing;

    WaypointAdapter(final RoutingController routing, final List<Waypoint> waypoints) {
        this.routing = routing;
        this.waypoints = waypoints;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaypointRowView rowView;
        // Icon size and gravity are set only when a row is created; recycled rows keep them.
        if (convertView == null) {
            rowView = new WaypointRowView(parent.getContext());
            rowView.iconView.setScaleType(ImageView.ScaleType.CENTER);
            int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, parent.getContext().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            rowView.iconView.setLayoutParams(iconParams);
        } else {
            rowView = (WaypointRowView) convertView;
        }
        Waypoint waypoint = (Waypoint) getItem(position);

        int bgColor = Color.TRANSPARENT;
        if (position == this.selectedIndex)
            bgColor = CoreConstants.THEME_LIGHT ? 0x1a000000 : 0x1affffff;
        rowView.setBackgroundColor(bgColor);

        Drawable iconBitmap = null;
        // A type not listed here leaves the icon null, which clears whatever a recycled row
        // showed.
        switch (waypoint.type) {
            case START:
                iconBitmap = this.routing.iconCache.getDrawable(ResourceProxy.svg.routing_road_start);
                break;
            case VIA:
                // Shaping vias use the plain numbered icon at scale 1 and other vias the alternate
                // numbered icon at 0.66, both numbered by waypoint order.
                if (waypoint.shaping)
                    iconBitmap = this.routing.iconCache.getNumberedIcon(ResourceProxy.svg.routing_road_shape, waypoint.order, 1f);
                else
                    iconBitmap = this.routing.iconCache.getNumberedIconAlt(ResourceProxy.svg.routing_road_via, waypoint.order, 0.66f);
                break;
            case END:
                iconBitmap = this.routing.iconCache.getDrawable(ResourceProxy.svg.routing_road_end);
                break;
        }
        rowView.iconView.setImageDrawable(iconBitmap);
        rowView.titleView.setText(waypoint.toString());

        String detail = "";

        String description2 = waypoint.getDescription2(this.routing.unitLibrary.getUnitSystem());
        // Shaping vias get no description lines. For other waypoints, description1 appears above
        // description2 only when the two differ after clearDescription; identical texts yield just
        // description2.
        if (!(waypoint.type == Waypoint.Type.VIA && waypoint.shaping) && !TextUtils.isEmpty(description2)) {
            String description1 = waypoint.getDescription1(this.routing.unitLibrary.getUnitSystem());
            if (!DefaultCoreUtils.equals(Waypoint.clearDescription(description1), Waypoint.clearDescription(description2)))
                detail += description1 + "\n";
            detail += description2;
        }

        if (!TextUtils.isEmpty(waypoint.weight)) {
            if (!TextUtils.isEmpty(detail))
                detail += "\n";
            // The weight is shown through the routing metadata lookup, on its own line after any
            // descriptions.
            detail += this.routing.metadata.get(waypoint.weight);
        }

        // Empty detail hides the view without clearing its text.
        if (!TextUtils.isEmpty(detail))
            rowView.detailView.setText(detail);
        rowView.detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        return rowView;
    }

    @Override
    public int getCount() {
        return this.waypoints.size();
    }

    @Override
    public Object getItem(int position) {
        return this.waypoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list does.
        return position;
    }
}
