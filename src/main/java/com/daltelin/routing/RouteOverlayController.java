/*
 * Draws waypoint markers from route files and starts routing through them, keeping the ids of the
 * point overlays it adds so clearOverlays can remove them. Loading starts with loadRouteFiles,
 * which validates its arguments and runs a RouteFileLoader thread. The loader calls back into
 * addPoints, through its UI task, and into routePoints. routePoints simplifies the waypoints to
 * the point limit, then either puts the current route in front of them or prepends the device
 * location, and hands the result to the host for routing.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;
import android.location.Location;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Group;
import com.daltelin.mpjs.model.json.Pt;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.DouglasPeuckerWithMaxPointLimit;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.model.Waypoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class RouteOverlayController {

    final RoutingController host;
    /**
     * Copy-on-write list, since ids are added and cleared from calls made on different threads.
     */
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();
    private final OverlayEventListener overlayListener;

    RouteOverlayController(final RoutingController host) {
        this.host = host;
        overlayListener = new OverlayEventAdapter() {
            @Override
            public boolean onTap(ExtendedOverlayItem overlayItem, double latitude, double longitude) {
                // Items without a title have no bubble, so the tap is consumed without doing
                // anything.
                if (TextUtils.isEmpty(overlayItem.title)) return true;
                if (host.overlayController.toggleBubble(overlayItem)) {
                    host.overlayController.drawItemLast(overlayItem, Group.MARKERS);
                }
                host.mapController.updateMap();
                return true;
            }
        };
    }

    /**
     * All points go into one overlay per call, and each item gets its own bitmap of the waypoint
     * icon.
     */
    final void addPoints(final List<Pt> points) {
        List<ExtendedOverlayItem> overlayItems = new ArrayList<>(points.size());
        for (Pt point : points) {
            Bitmap bitmap = CoreUtils.drawableToBitmap(host.activityRef.get().getApplicationContext().getResources(), host.iconCache.getDrawable(ResourceProxy.svg.routing_wpt));
            ExtendedOverlayItem item = new ExtendedOverlayItem(point.lat, point.lon, bitmap, 0.5f, 0.5f);
            item.title = point.name;
            overlayItems.add(item);
        }
        // An empty list adds no overlay, but the map is still refreshed.
        if (!overlayItems.isEmpty()) {
            long overlayId = host.overlayController.overlayPoints(overlayItems, Group.MARKERS);
            host.overlayController.setOverlayEventListener(overlayId, overlayListener);
            overlayIds.add(overlayId);
        }

        host.mapController.updateMap();
    }

    /**
     * Each point becomes a Waypoint with its coordinates and name before routing.
     */
    final void routePoints(final List<Pt> points, int limit_points, boolean appendMode, RouteAnchor prependAnchor, final Map<String, String> params) {
        List<Waypoint> waypoints = new ArrayList<>(points.size());
        for (Pt p : points) {
            waypoints.add(new Waypoint(p.lat, p.lon, p.name));
        }
        routeWaypoints(waypoints, limit_points, appendMode, prependAnchor, params);
    }

    private void routeWaypoints(List<Waypoint> allWaypoints, int limit_points, boolean appendMode, RouteAnchor prependAnchor, Map<String, String> params) {
        DouglasPeuckerWithMaxPointLimit douglasPeucker = new DouglasPeuckerWithMaxPointLimit();
        douglasPeucker.setNumberOfWaypoints(limit_points);
        // Reduces the input to at most limit_points waypoints; for example, 500 points with a
        // limit of 50 give 50 or fewer.
        List<Waypoint> waypoints = douglasPeucker.simplify(allWaypoints);

        // Inserting at index 0 in this order leaves start, then the existing waypoints in their
        // original order, then end, ahead of the new points. For waypoints [a, b] the result is
        // [start, a, b, end, new...].
        if (appendMode && host.hasRoute()) {
            waypoints.add(0, host.getEndWaypoint());
            for (int i = host.getWaypoints().size() - 1; i >= 0; i--) {
                waypoints.add(0, host.getWaypoints().get(i));
            }
            waypoints.add(0, host.getStartWaypoint());
        } else if (prependAnchor != RouteAnchor.NONE && host.mapController.hasLastValidLocation()) {
            final Location location = host.mapController.getMyLocation();
            if (prependAnchor == RouteAnchor.NEAR) {
                // NEAR drops every waypoint before the one closest to the device. For example, if
                // the closest of 10 waypoints is at index 3, indexes 3 to 9 remain, and the
                // location added below makes 8 waypoints.
                int closestIndex = CoordinateUtils.closestRouteIndex(RestUtils.waypoints2Points(waypoints), location.getLatitude(), location.getLongitude(), 0);
                waypoints = waypoints.subList(closestIndex, waypoints.size());
            }
            // The device location always becomes the first waypoint of the request in this branch.
            waypoints.add(0, new Waypoint(location.getLatitude(), location.getLongitude()));
        }

        host.routeWaypointsWithParams(waypoints, params, false);
    }

    void clearOverlays() {
        // Removes every overlay added through addPoints and forgets their ids.
        host.overlayController.removeOverlays(overlayIds);
        overlayIds.clear();
    }

    void loadRouteFiles(List<InputStream> inputStreams, List<String> fileNames,
                        boolean showPoints, boolean routePoints,
                        int limit_points, boolean appendMode, RouteAnchor prependAnchor) {
        // Missing or empty file names, or a stream list whose size does not match them, return
        // quietly without loading anything.
        if (fileNames == null || fileNames.isEmpty()) return;
        if (inputStreams != null) {
            if (inputStreams.size() != fileNames.size()) return;
        }

        // Parsing and network work run on a new thread; results come back through runOnUiThread in
        // the loader.
        new Thread(new RouteFileLoader(this, fileNames, inputStreams, showPoints, routePoints, appendMode, limit_points, prependAnchor)).start();
    }

}
