/*
 * Turns parsed itinerary items into map markers and routes for the RoutingController. loadItnFiles
 * checks its arguments and hands the work to an ItnLoader thread, which calls back into addMarkers
 * (through ShowBoundsTask) and routeFromItems. Every marker overlay id is recorded so that
 * clearMarkers can remove them all at once.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;
import android.location.Location;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.itn.model.ItnItem;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.rest.DouglasPeuckerWithMaxPointLimit;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.model.Waypoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ItnOverlayManager {

    /**
     * Ids of the marker overlays added so far, one per non-empty addMarkers call; clearMarkers
     * removes them all together.
     */
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();
    private final OverlayEventListener tapListener;

    final RoutingController routing;

    ItnOverlayManager(final RoutingController routing) {
        this.routing = routing;
        this.tapListener = new OverlayEventAdapter() {
            // A tap on a marker with no title is consumed without effect. Otherwise the bubble is
            // toggled, the item is drawn last in the marker group when toggleBubble returns true,
            // and the map is redrawn.
            @Override
            public boolean onTap(ExtendedOverlayItem item, double screenX, double screenY) {
                if (TextUtils.isEmpty(item.title))
                    return true;
                if (routing.overlayController.toggleBubble(item))
                    routing.overlayController.drawItemLast(item, Group.MARKERS);
                routing.mapController.updateMap();
                return true;
            }
        };
    }

    final void addMarkers(List<ItnItem> items) {
        List<ExtendedOverlayItem> markers = new ArrayList<>(items.size());
        for (ItnItem item : items) {
            // A fresh bitmap is built from the cached waypoint drawable for every item.
            Bitmap bitmap = CoreUtils.drawableToBitmap(routing.activityRef.get().getApplicationContext().getResources(), routing.iconCache.getDrawable(ResourceProxy.svg.routing_wpt));
            ExtendedOverlayItem marker = new ExtendedOverlayItem(item.getLatitude(), item.getLongitude(), bitmap, 0.5f, 0.5f);
            marker.title = item.getDescription();
            markers.add(marker);
        }
        // An empty item list adds no overlay and no id, but the map is still redrawn.
        if (!markers.isEmpty()) {
            long overlayId = routing.overlayController.overlayPoints(markers, Group.MARKERS);
            routing.overlayController.setOverlayEventListener(overlayId, tapListener);
            this.overlayIds.add(overlayId);
        }
        routing.mapController.updateMap();
    }

    final void routeFromItems(List<ItnItem> items, int maxRouteNodes, boolean append, RouteAnchor startPosition) {
        List<Waypoint> waypoints = new ArrayList<>(items.size());
        Waypoint waypoint;
        for (ItnItem item : items) {
            // Items of type 1 or 3 set the waypoint's boolean flag; any other type leaves it
            // false.
            waypoint = new Waypoint(item.getLatitude(), item.getLongitude(), item.getDescription(), item.getType() == 1 || item.getType() == 3);
            waypoints.add(waypoint);
        }
        applyRoute(waypoints, maxRouteNodes, append, startPosition);
    }

    /**
     * Simplifies the waypoints with maxRouteNodes as the simplifier's waypoint count. It then
     * either places them after the current route or anchors them to the device location, and
     * routes the result.
     */
    private void applyRoute(List<Waypoint> waypoints, int maxRouteNodes, boolean append, RouteAnchor startPosition) {
        DouglasPeuckerWithMaxPointLimit simplifier = new DouglasPeuckerWithMaxPointLimit();
        simplifier.setNumberOfWaypoints(maxRouteNodes);
        waypoints = simplifier.simplify(waypoints);
        if (append && this.routing.hasRoute()) {
            // Put the current route in front of the simplified items
            waypoints.add(0, this.routing.getEndWaypoint());
            for (int i = this.routing.getWaypoints().size() - 1; i >= 0; i--)
                waypoints.add(0, this.routing.getWaypoints().get(i));
            waypoints.add(0, this.routing.getStartWaypoint());
        } else if ((startPosition != RouteAnchor.NONE) && this.routing.mapController.hasLastValidLocation()) {
            final Location startLocation = this.routing.mapController.getMyLocation();
            // NEAR drops the items before the one closest to the current location, while any other
            // non-NONE anchor keeps all items; in both cases the location becomes the first
            // waypoint.
            if (startPosition == RouteAnchor.NEAR)
                waypoints = waypoints.subList(CoordinateUtils.closestRouteIndex(RestUtils.waypoints2Points(waypoints), startLocation.getLatitude(), startLocation.getLongitude(), 0), waypoints.size());
            waypoints.add(0, new Waypoint(startLocation.getLatitude(), startLocation.getLongitude()));
        }
        this.routing.routeWaypoints(waypoints);
    }

    void clearMarkers() {
        this.routing.overlayController.removeOverlays(this.overlayIds);
        this.overlayIds.clear();
    }

    void loadItnFiles(List<InputStream> streams, List<String> files, boolean showMarkers, boolean routeItems, int maxRouteNodes, boolean routeAppend, RouteAnchor startPosition) {
        // Sanity
        if (files == null || files.isEmpty())
            return;
        // A stream list that does not match the files one to one is rejected silently, because
        // ItnLoader looks up streams by file index.
        if (streams != null && streams.size() != files.size())
            return;
        // Each call starts a new, separate loader thread.
        new Thread(new ItnLoader(this, files, streams, showMarkers, routeItems, routeAppend, maxRouteNodes, startPosition)).start();
    }
}
