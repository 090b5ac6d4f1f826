/*
 * Runs on the background thread started by RoutingOverlay.fetchRoads and computes roads for the
 * overlay's current waypoints, either a round trip from the start waypoint or a route through all
 * waypoints. It asks the host's routing service managers in list order until one returns roads,
 * and otherwise falls back to a single Road built from the waypoints. The list then goes to
 * RoadResultTask on the UI thread, unless this thread was interrupted by a newer fetch.
 */
package com.daltelin.routing;

import android.location.Location;

import com.daltelin.core.CoreUtils;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class RoadFetchTask implements Runnable {
    final RoutingOverlay overlay;
    /**
     * Null for a plain route; when set, run asks for round trips using its distance, bearing,
     * count and seed.
     */
    final RoundTripRequest request;
    /**
     * When set, only the manager serving this service is used.
     */
    final RS rs;
    final Map options;
    /**
     * Not used for fetching; RoadResultTask uses it to merge the result with the rest of the
     * selected road.
     */
    final Waypoint waypoint;
    final boolean zoom;

    RoadFetchTask(final RoutingOverlay routingOverlay, final RoundTripRequest request, final RS rs, final Map options, final Waypoint waypoint, final boolean zoom) {
        this.overlay = routingOverlay;
        this.request = request;
        this.rs = rs;
        this.options = options;
        this.waypoint = waypoint;
        this.zoom = zoom;
    }

    @Override
    public void run() {
        // Ensure waypoints still exist
        if (request != null) {
            // Round trip
            if (overlay.startWaypoint == null || Double.isNaN(request.distance))
                return;
        } else {
            // Routing
            if (!overlay.hasStartAndEnd())
                return;
        }
        // Fetch
        List<Road> roads = null;
        // Without rs, a manager is used when it reports itself available for the current online
        // state. The last manager is tried even if none reports available.
        final int count = overlay.host.restLibrary.getRSManagers().size();
        for (int i = 0; i < count; i++) {
            RSManager routingService = overlay.host.restLibrary.getRSManagers().get(i);
            if (rs != null ? (routingService.getRS() == rs) : (i >= count - 1 || routingService.isAvailable(CoreUtils.isOnline(overlay.host.activityRef.get())))) {
                double heading = Double.NaN;
                // The device bearing becomes the start heading only if the current location lies
                // within its accuracy plus host.maxNodes of the start waypoint. The location must
                // also have a bearing.
                if (routingService.hasHeading() && overlay.host.mapController.hasLastValidLocation()) {
                    final Location location = overlay.host.mapController.getMyLocation();
                    final double d = RoutingOverlay.distanceCalc.calcDist(overlay.startWaypoint.latitude, overlay.startWaypoint.longitude, location.getLatitude(), location.getLongitude());
                    float accuracy = location.hasAccuracy() ? location.getAccuracy() : 0f;
                    if (d < accuracy + overlay.host.maxNodes && location.hasBearing()) {
                        // Use current bearing as start heading
                        heading = location.getBearing();
                    }
                }
                // Reset to NaN for each manager tried, so a heading set for one manager does not
                // carry over to a manager without heading support.
                overlay.startWaypoint.heading = heading;
                if (request != null)
                    roads = routingService.getRoundTrips(overlay.startWaypoint, request.distance, request.bearing, request.waypointCount, request.seed, options);
                else
                    roads = routingService.getRoads(overlay.getAllWaypoints(), options);
                // The first non-null result wins; later managers are not asked.
                if (roads != null)
                    break;
            }
        }
        if (roads == null)
            // Fallback road from the waypoints
            roads = Collections.singletonList(new Road(overlay.getAllWaypoints()));
        // Fetch is complete
        if (Thread.currentThread().isInterrupted())
            return;
        // Reached only when the thread was not interrupted during the fetch, so a result from a
        // superseded fetch never reaches the UI.
        final List<Road> finalResults = roads;
        overlay.host.activityRef.get().runOnUiThread(new RoadResultTask(this, finalResults));
    }
}
