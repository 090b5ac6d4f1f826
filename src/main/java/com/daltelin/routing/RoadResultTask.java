/*
 * Applies a finished fetch on the UI thread. The first road of the results is treated as primary;
 * if it carries errors or a nonzero status, these are reported and listeners are notified, while
 * the overlay's roads stay as they were. The toast is shown only when routeVisible is false.
 * Otherwise it stores the results, possibly merged with the tail of the selected road, redraws the
 * route and waypoint markers, saves history and zooms if asked. The originating RoadFetchTask
 * supplies the overlay, the optional split waypoint and the zoom flag.
 */
package com.daltelin.routing;

import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.MapApi;
import com.daltelin.rest.RoutingException;
import com.daltelin.rest.model.Road;
import com.daltelin.routing.ResourceProxy.string;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

class RoadResultTask implements Runnable {
    final RoadFetchTask fetchTask;
    final List results;

    RoadResultTask(final RoadFetchTask asyncTask, final List list) {
        this.fetchTask = asyncTask;
        this.results = list;
    }

    @Override
    public void run() {
        // Ensure primary road is valid
        Road primary = (Road) results.get(0);
        if (primary.hasErrors()) {
            // Error message
            if (!fetchTask.overlay.host.routeVisible) {
                // Builds one line per error. A RoutingException with type and details is formatted
                // from a resource string with its "point" detail. One lacking either falls back to
                // its message. For types other than the two handled, only the separating newline
                // is added.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < primary.getErrors().size(); i++) {
                    Throwable t = primary.getErrors().get(i);
                    if (i > 0) sb.append('\n');
                    if (t instanceof RoutingException) {
                        RoutingException re = (RoutingException) t;
                        if (re.getType() == null || re.getDetails() == null) {
                            sb.append(re.getMessage());
                            continue;
                        }
                        switch (re.getType()) {
                            case POINT_NOT_FOUND:
                                sb.append(MessageFormat.format(fetchTask.overlay.host.resources.getString(string.routing_message_route_point_found), re.getDetails().get("point")));
                                break;
                            case POINT_OUT_OF_BOUNDS:
                                sb.append(MessageFormat.format(fetchTask.overlay.host.resources.getString(string.routing_message_route_point_bounds), re.getDetails().get("point")));
                                break;
                        }
                    } else
                        sb.append(t.getMessage());
                }
                CoreUtils.showToastOnUiThread(fetchTask.overlay.host.activityRef.get(), sb.toString(), Toast.LENGTH_LONG);
            }
            // The failed road still goes to listeners, and the early return leaves the previous
            // roads and overlays drawn.
            fetchTask.overlay.host.fireRoadChanged(primary, true);
            return;
        } else if (primary.status != 0) {
            if (!fetchTask.overlay.host.routeVisible)
                CoreUtils.showToastOnUiThread(fetchTask.overlay.host.activityRef.get(), fetchTask.overlay.host.resources.getString(string.routing_message_route_error), Toast.LENGTH_LONG);
            fetchTask.overlay.host.fireRoadChanged(primary, true);
            return;
        }
        // Merge with the rest of the selected road if necessary
        boolean draw = true;
        List<Road> roads = results;
        // The selected road is split at the waypoint, and element 1 is the part after it; the
        // primary result is merged in front of it. Without that part, or on any exception, roads
        // stays the current list and draw is false. The redraw below then re-shows the old route
        // without saving history or notifying.
        if (fetchTask.waypoint != null) {
            try {
                // Rest of the selected road after the waypoint
                Road road = fetchTask.overlay.getSelectedRoad().split(fetchTask.waypoint)[1];
                // Merge result with road part
                if (road != null)
                    roads = Collections.singletonList(((Road) results.get(0)).merge(road));
                else {
                    // Rollback changes
                    draw = false;
                    roads = fetchTask.overlay.roads;
                }
            } catch (Exception e) {
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                // Rollback changes
                draw = false;
                roads = fetchTask.overlay.roads;
            }
        }
        // Clear previous route
        fetchTask.overlay.clearRoute(false);
        fetchTask.overlay.roads = roads;
        // The previous selection is kept when there are alternatives, and is clamped to the last
        // index. For example, with index 4 and 3 roads the selection becomes 2; with one road it
        // becomes 0.
        fetchTask.overlay.selectedIndex = roads.size() > 1 ?
                Math.min(fetchTask.overlay.selectedIndex, roads.size() - 1) : 0;
        fetchTask.overlay.updateRoadInfo();
        // Show
        fetchTask.overlay.host.overlayController.hideBubbles();
        // Passing true lets refreshRoute show the route summary toast.
        fetchTask.overlay.refreshRoute(true);
        // Rebuilds start, via and end waypoints and their markers from the newly selected road.
        fetchTask.overlay.rebuildWaypoints();
        fetchTask.overlay.host.mapController.updateMap();
        if (draw) {
            // Clear previous route info
            fetchTask.overlay.host.clearOverlayView();
            // Save history
            fetchTask.overlay.host.saveHistory();
            fetchTask.overlay.host.fireRoadChanged(fetchTask.overlay.getSelectedRoad(), true);
        }
        // Moves the map only if the road's bounds intersect it; outside Mapsforge the box is first
        // enlarged by a factor of 1.2.
        if (fetchTask.zoom) {
            double[] bbox = fetchTask.overlay.getSelectedRoad().getBoundingBox();
            if (fetchTask.overlay.host.mapController.mapIntersects(bbox))
                fetchTask.overlay.host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(bbox, 1.2f) : bbox);
        }
    }
}
