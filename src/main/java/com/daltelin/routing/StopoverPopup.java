/*
 * Lists one route alternative's stopovers under a bold title and, on a row click, shows that
 * stopover on the map. routeIndex is fixed by the constructor, either as the controller's current
 * alternative or as the value passed in. A click selects that route in the engine, records the row
 * as the bubble to open, and dismisses the dialog. At or above markerZoomLimit it then brings the
 * stopover's marker forward with its bubble open; below it, it only centers the map on the node's
 * location.
 */
package com.daltelin.routing;

import android.app.Dialog;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ExtendedOverlayItem;

class StopoverPopup extends ListPanel {

    /**
     * Never assigned in this class, so it must be set before a row is clicked, since the click
     * handler dismisses it.
     */
    Dialog dialog;
    TextView titleView;

    private final int routeIndex;

    StopoverPopup(final RoutingController routing) {
        super(routing);
        // Captures the controller's current alternative at construction time.
        this.routeIndex = routing.getAlternative();
    }

    @Override
    void createHeader() {
        titleView = new TextView(getContext());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp bottom margin separates the title from the list below it.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        layoutParams.setMargins(0, 0, 0, margin);
        addView(titleView, layoutParams);
    }

    StopoverPopup(final RoutingController routing, final int routeIndex) {
        super(routing, false);
        this.routeIndex = routeIndex;
    }

    @Override
    void populateList() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The route is selected and the bubble index recorded before the dialog closes and
                // the map moves.
                routing.routeEngine.setSelectedIndex(routeIndex);
                routing.routeEngine.openBubbleIndex = position;
                dialog.dismiss();
                // At or above markerZoomLimit the stopover's marker item is used; below it, the
                // view is only centered on the node's location.
                if (routing.mapController.getZoomLevel() >= routing.markerZoomLimit) {
                    // Indexing stopoverItems by the list position relies on it being in the same
                    // order as the listed stopovers.
                    ExtendedOverlayItem item = routing.routeEngine.stopoverItems.get(position);
                    routing.overlayController.drawItemLast(item, Group.MARKERS);
                    routing.overlayController.setBubbleVisible(item, true);
                    routing.mapController.updateMap();
                    routing.mapController.setMapCenter(item.latitude, item.longitude);
                } else {
                    // location[0] and location[1] go to setMapCenter in latitude, longitude order.
                    double[] location = routing.routeEngine.getRoad(routeIndex).stopoverNodes.get(position).location;
                    routing.mapController.setMapCenter(location[0], location[1]);
                }
            }
        });
    }
}
