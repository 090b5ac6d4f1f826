/*
 * Draws parsed GPX waypoints, routes and tracks as map overlays and turns GPX data into a route
 * request on the owning controller. loadFiles starts a GpxLoadTask thread, RouteUpdateTask calls
 * showResults on the UI thread, and requestRoute feeds setRoute, which simplifies the points and
 * passes them to owner.routeWaypoints. Overlay ids from every draw are kept in overlayIds, so
 * clear can remove them together. Two mutable styles, one for routes and one for tracks, are
 * shared by all later draws, so setter changes affect lines drawn afterwards.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;
import android.location.Location;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.gpx.model.LocationPoint;
import com.daltelin.gpx.model.Route;
import com.daltelin.gpx.model.RoutePoint;
import com.daltelin.gpx.model.TrackPoint;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.gpx.model.WayPoint;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.overlay.api.OverlayStyle;
import com.daltelin.rest.DouglasPeuckerWithMaxPointLimit;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.gpx.RoadUtils;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route overlays.
 */
class RouteOverlayManager {
    final RoutingController owner;
    private final OverlayEventListener tapListener;
    private final OverlayStyle routeStyle;
    private final OverlayStyle trackStyle;
    /**
     * Holds the ids for clear(). It is a CopyOnWriteArrayList, so iterating it sees a snapshot
     * even if the list changes meanwhile.
     */
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();

    RouteOverlayManager(final RoutingController owner) {
        this.owner = owner;
        // The long-press listener is read from the owner at event time, so a later change to
        // owner.longTapListener takes effect. When none is set, the press is not consumed.
        tapListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem overlayItem, double latitude, double longitude) {
                OverlayEventListener listener = owner.longTapListener;
                if (listener != null) {
                    return listener.onLongPress(overlayItem, latitude, longitude);
                }
                return false;
            }

            @Override
            public boolean onTap(ExtendedOverlayItem overlayItem, double latitude, double longitude) {
                // Taps on items without a title are consumed without opening a bubble. When
                // toggleBubble returns true the item is drawn last in the marker group; the map is
                // refreshed in both cases.
                if (TextUtils.isEmpty(overlayItem.title))
                    return true;
                if (owner.overlayController.toggleBubble(overlayItem)) {
                    owner.overlayController.drawItemLast(overlayItem, Group.MARKERS);
                }
                owner.mapController.updateMap();
                return true;
            }
        };

        float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        routeStyle = new OverlayStyle();
        routeStyle.color = owner.waypointColor;
        // Widths scale with screen density: lineWidth 1 at density 2 gives an 8-pixel stroke.
        // Tracks use markerScale and dragColor instead.
        routeStyle.strokeWidth = owner.lineWidth * 4 * density;
        trackStyle = new OverlayStyle();
        trackStyle.color = owner.dragColor;
        trackStyle.strokeWidth = owner.markerScale * 4 * density;
    }

    final void showResults(List<WayPoint> wpts, List<Route> rts, List<TrackSegment> trks, RouteSource source) {
        // AUTO picks one kind by priority: tracks (with waypoints added), else routes, else
        // waypoints. TRACK_WAYPOINTS draws both when either exists, relying on the draw methods to
        // skip null or empty lists. Sources without a case, such as NONE, draw nothing, and the
        // map is refreshed only when something was drawn.
        switch (source) {
            case AUTO:
                if (trks != null && !trks.isEmpty()) {
                    drawTracks(trks);
                    if (wpts != null && !wpts.isEmpty()) {
                        drawWaypoints(wpts);
                    }
                    owner.mapController.updateMap();
                } else if (rts != null && !rts.isEmpty()) {
                    drawRoutes(rts);
                    owner.mapController.updateMap();
                } else if (wpts != null && !wpts.isEmpty()) {
                    drawWaypoints(wpts);
                    owner.mapController.updateMap();
                }
                break;
            case TRACK_WAYPOINTS:
                if ((trks != null && !trks.isEmpty()) || (wpts != null && !wpts.isEmpty())) {
                    drawTracks(trks);
                    drawWaypoints(wpts);
                    owner.mapController.updateMap();
                }
                break;
            case TRACK:
                if (trks != null && !trks.isEmpty()) {
                    drawTracks(trks);
                    owner.mapController.updateMap();
                }
                break;
            case ROUTE:
                if (rts != null && !rts.isEmpty()) {
                    drawRoutes(rts);
                    owner.mapController.updateMap();
                }
                break;
            case WAYPOINTS:
                if (wpts != null && !wpts.isEmpty()) {
                    drawWaypoints(wpts);
                    owner.mapController.updateMap();
                }
                break;
        }
    }

    //-----------------------------------------------
    // GPX
    //-----------------------------------------------

    private void drawRoutes(List<Route> routes) {
        if (routes == null || routes.isEmpty())
            return;

        // Each overlayLine call receives the id returned by the previous call, starting at
        // Long.MIN_VALUE. Only the last returned id goes into overlayIds, and none at all if it is
        // still Long.MIN_VALUE.
        long minId = Long.MIN_VALUE;
        for (Route route : routes) {
            List<double[]> points = new ArrayList<>(route.getPoints().size());
            for (RoutePoint point : route.getPoints()) {
                points.add(new double[]{point.getLat(), point.getLon()});
            }
            minId = owner.overlayController.overlayLine(points, routeStyle, Group.GPX, minId);
        }
        if (minId != Long.MIN_VALUE) {
            overlayIds.add(minId);
        }
    }

    private void drawTracks(List<TrackSegment> tracks) {
        if (tracks == null || tracks.isEmpty())
            return;

        List<List<double[]>> lineSegments = new ArrayList<>();
        long minId = Long.MIN_VALUE;
        for (TrackSegment segment : tracks) {
            // Segments with fewer than two points are neither drawn nor saved.
            if (segment.getPoints().size() < 2)
                continue;

            List<double[]> points = new ArrayList<>(segment.getPoints().size());
            for (TrackPoint point : segment.getPoints()) {
                points.add(new double[]{point.getLat(), point.getLon()});
            }
            lineSegments.add(points);
            minId = owner.overlayController.overlayLine(points, trackStyle, Group.GPX, minId);
        }

        // The drawn segments are also saved with the current track color. saveTracks ignores an
        // empty list, as happens when every segment was skipped.
        owner.layerManager.saveTracks(lineSegments, trackStyle.color);

        if (minId != Long.MIN_VALUE) {
            overlayIds.add(minId);
        }
    }

    private void drawWaypoints(List<WayPoint> waypoints) {
        if (waypoints == null || waypoints.isEmpty())
            return;

        long clusterId = Long.MIN_VALUE;
        // A selectedWaypoint of -1 means no clustering. Any other value creates a cluster with
        // that value as maxClusterZoom and is passed as true to each item's constructor.
        if (owner.selectedWaypoint != -1) {
            ClusterItem clusterItem = new ClusterItem();
            clusterItem.maxClusterZoom = owner.selectedWaypoint;
            clusterId = owner.overlayController.overlayCluster(clusterItem, Group.MARKERS);
        }
        List<ExtendedOverlayItem> overlayItems = new ArrayList<>(waypoints.size());
        for (WayPoint point : waypoints) {
            // A bitmap is made for every waypoint from the shared cached drawable.
            Bitmap bitmap = CoreUtils.drawableToBitmap(
                    owner.activityRef.get().getApplicationContext().getResources(),
                    owner.iconCache.getDrawable(ResourceProxy.svg.routing_wpt));
            ExtendedOverlayItem overlayItem = new ExtendedOverlayItem(point.getLat(), point.getLon(), bitmap, 0.5f, 0.5f, owner.selectedWaypoint != -1);
            overlayItem.title = point.getName();
            overlayItem.description = point.getDesc();
            if (point.hasEle()) {
                // Elevation is rounded to whole meters, so 123.6 is shown as 124 m.
                overlayItem.subDescription = Math.round(point.getEle()) + " " + "m";
            }
            overlayItem.relatedObject = point;
            overlayItems.add(overlayItem);
        }
        if (!overlayItems.isEmpty()) {
            long id = owner.overlayController.overlayPoints(overlayItems, Group.MARKERS, clusterId);
            // Only the point overlay gets the tap listener; route and track lines have none.
            owner.overlayController.setOverlayEventListener(id, tapListener);
            overlayIds.add(id);
        }
    }

    //-----------------------------------------------
    // Routing
    //-----------------------------------------------

    final void requestRoute(List<WayPoint> wpts, List<Route> rts, List<TrackSegment> trks, RoutingMode mode, ExportType export,
                            int numberOfWaypoints, boolean keepRoute, RouteAnchor anchor) {
        // Routing
        if (mode == RoutingMode.NAVIGATION) {
            // In NAVIGATION mode, tracks become roads for the current travel mode and are shown
            // directly, with hints taken from the first road. Routes and waypoints are ignored,
            // and the method returns either way without exporting.
            if (trks != null && !trks.isEmpty()) {
                List<Road> roads = RoadUtils.gpx2Roads(trks, owner.restLibrary.getRSManager().getTravelMode());
                if (roads != null && !roads.isEmpty()) {
                    Roads routingResult = new Roads();
                    routingResult.hints = roads.get(0).hints;
                    routingResult.roads = roads;
                    owner.showRoads(routingResult, true, true);
                }
            }
            return;
        }

        // Export
        if ((export == ExportType.AUTO || export == ExportType.TRACK) && trks != null && !trks.isEmpty()) {
            List<Waypoint> points = new ArrayList<>();
            for (TrackSegment segment : trks) {
                for (TrackPoint point : segment.getPoints()) {
                    // Track points are built with a fixed true flag, while route and waypoint
                    // points take their name and RoutingUtils.isShapingPoint.
                    points.add(new Waypoint(point.getLat(), point.getLon(), true));
                }
            }
            if (points.size() >= 2) {
                setRoute(points, numberOfWaypoints, keepRoute, anchor);
                return;
            }
        }
        if ((export == ExportType.AUTO || export == ExportType.ROUTE) && rts != null && !rts.isEmpty()) {
            List<Waypoint> points = new ArrayList<>();
            for (Route route : rts) {
                for (RoutePoint point : route.getPoints()) {
                    points.add(new Waypoint(point.getLat(), point.getLon(), point.getName(), RoutingUtils.isShapingPoint(point)));
                }
            }
            if (points.size() >= 2) {
                setRoute(points, numberOfWaypoints, keepRoute, anchor);
                return;
            }
        }
        if ((export == ExportType.AUTO || export == ExportType.WAYPOINTS) && wpts != null && wpts.size() >= 2) {
            List<Waypoint> points = new ArrayList<>(wpts.size());
            for (WayPoint point : wpts) {
                points.add(new Waypoint(point.getLat(), point.getLon(), point.getName(), RoutingUtils.isShapingPoint(point)));
            }
            setRoute(points, numberOfWaypoints, keepRoute, anchor);
        }
    }

    private void setRoute(List<Waypoint> points, int numberOfWaypoints, boolean keepRoute, RouteAnchor anchor) {
        // The loaded points are simplified with numberOfWaypoints set before any existing route
        // points or the location are added, so those added points are not simplified.
        DouglasPeuckerWithMaxPointLimit peucker = new DouglasPeuckerWithMaxPointLimit();
        peucker.setNumberOfWaypoints(numberOfWaypoints);
        points = peucker.simplify(points);
        // Prepending one item at a time reverses the order. The result is start, via waypoints in
        // their original order, then end, all placed before the new points.
        if (keepRoute && owner.hasRoute()) {
            points.add(0, owner.getEndWaypoint());
            for (int i = owner.getWaypoints().size() - 1; i >= 0; i--) {
                points.add(0, owner.getWaypoints().get(i));
            }
            points.add(0, owner.getStartWaypoint());
        } else if (anchor != RouteAnchor.NONE && owner.mapController.hasLastValidLocation()) {
            Location location = owner.mapController.getMyLocation();
            if (anchor == RouteAnchor.NEAR) {
                int i = CoordinateUtils.closestRouteIndex(RestUtils.waypoints2Points(points), location.getLatitude(), location.getLongitude(), 0);
                points = points.subList(i, points.size());
            }
            points.add(0, new Waypoint(location.getLatitude(), location.getLongitude()));
        }
        owner.routeWaypoints(points);
    }

    //-----------------------------------------------
    // Helpers
    //-----------------------------------------------

    /**
     * Remove route overlays.
     */
    void clear() {
        // Removes every overlay drawn since the last clear, then forgets the ids; the saved track
        // files are untouched.
        owner.overlayController.removeOverlays(overlayIds);
        overlayIds.clear();
    }

    /**
     * Load route from GPX.
     */
    void loadFiles(final List<InputStream> inputStreams, final List<String> fileNames, final RoutingMode mode, final RouteSource source,
                   final ExportType export, final int numberOfWaypoints, final boolean keepRoute, final Integer trackColor, final RouteAnchor anchor) {
        if (fileNames == null || fileNames.isEmpty())
            return;
        // When streams are given they must match the names one to one; otherwise the call is
        // ignored. Parsing runs on a new thread. keepRoute is passed as the task's extendBounds,
        // and numberOfWaypoints as its maxPoints.
        if (inputStreams != null && inputStreams.size() != fileNames.size())
            return;

        new Thread(new GpxLoadTask(this, fileNames, inputStreams, source, trackColor, export,
                keepRoute, mode, numberOfWaypoints, anchor)).start();
    }

    /**
     * Line style.
     */
    void setLineStyle(LineStyle lineStyle) {
        // Dash length is twice the stroke width, taken from owner.lineWidth and owner.markerScale;
        // the solid style uses a dash of 0.
        if (lineStyle == LineStyle.DASHED) {
            float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
            routeStyle.dash = owner.lineWidth * 8 * density;
            trackStyle.dash = owner.markerScale * 8 * density;
        } else {
            routeStyle.dash = 0;
            trackStyle.dash = 0;
        }
    }

    /**
     * Route width.
     */
    void setRouteWidth(float routeWidth) {
        float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        // The dash follows the new width only while the owner's line style is dashed, keeping the
        // two-to-one ratio: width 2 at density 1.5 gives a stroke of 12 and a dash of 24.
        if (owner.lineStyle == LineStyle.DASHED) {
            routeStyle.dash = routeWidth * 8 * density;
        }
        routeStyle.strokeWidth = routeWidth * 4 * density;
    }

    /**
     * Track width.
     */
    void setTrackWidth(float trackWidth) {
        float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        if (owner.lineStyle == LineStyle.DASHED) {
            trackStyle.dash = trackWidth * 8 * density;
        }
        trackStyle.strokeWidth = trackWidth * 4 * density;
    }

    /**
     * Route color.
     */
    void setRouteColor(int color) {
        // Affects only routes drawn after this call.
        routeStyle.color = color;
    }

    /**
     * Track color.
     */
    void setTrackColor(int color) {
        // RouteUpdateTask also calls this before drawing, so the selected color applies to those
        // tracks and to their saved files.
        trackStyle.color = color;
    }
}
