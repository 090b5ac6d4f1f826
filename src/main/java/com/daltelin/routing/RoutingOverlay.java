/*
 * Keeps the routing state for the map: start, via and end waypoints with their markers, the
 * fetched roads with a selected index, and the line, direction and stopover overlays drawn through
 * host.overlayController. Waypoint setters can redraw markers and, when asked, call fetchRoads.
 * That call interrupts any previous fetch thread and starts a RoadFetchTask, whose RoadResultTask
 * later writes roads and selectedIndex back and calls clearRoute, refreshRoute and
 * rebuildWaypoints. Overlay ids use Long.MIN_VALUE for none, and overlayToIndex and overlayToLeg
 * map each line id back to its road and leg for taps. Styles are built once and changed in place
 * by the color and width setters.
 */
package com.daltelin.routing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathDashPathEffect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.widget.Toast;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.core.MapApi;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Group;
import com.daltelin.map.api.MapPositionAdapter;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.MarkerDragAdapter;
import com.daltelin.overlay.api.OverlayAdapter;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.overlay.api.OverlayStyle;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.RouteType;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadLeg;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.ResourceProxy.string;
import com.daltelin.routing.ResourceProxy.svg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class RoutingOverlay {

    /**
     * Shared static calculator; RoadFetchTask uses it to measure how far the current location is
     * from the start waypoint before taking the device bearing as start heading.
     */
    final static DistanceCalc distanceCalc = new DistancePlaneProjection();

    /**
     * Attached to every road line drawn by drawRoadLines; it looks the tapped line id up in
     * overlayToIndex and overlayToLeg.
     */
    private final OverlayEventListener roadListener;
    /**
     * Attached to the single stopover point overlay created in drawStopovers.
     */
    private final OverlayEventListener stopoverListener;
    /**
     * Attached to the shared waypoint marker overlay each time drawWaypoint adds a marker.
     */
    private final OverlayEventListener waypointListener;

    /**
     * Styles for the selected road, built from host.routeColor. The Dark variants are wider border
     * lines drawn underneath, and the Inverse variants draw direction marks.
     */
    private final OverlayStyle routeStyle;
    /**
     * Matching styles for the non-selected alternatives, built from host.inactiveColor.
     */
    private final OverlayStyle altRouteStyle;
    private final OverlayStyle routeDarkStyle;
    private final OverlayStyle altRouteDarkStyle;
    private final OverlayStyle routeInverseStyle;
    private final OverlayStyle altRouteInverseStyle;

    final RoutingController host;

    /**
     * Each waypoint field has a marker item beside it. The waypoints are what getAllWaypoints
     * sends to routing, while the items are what the map shows; an item can be absent while zoom
     * limits hide it.
     */
    Waypoint startWaypoint;
    private ExtendedOverlayItem startItem;
    /**
     * The fetch thread reads this list through getAllWaypoints while the UI thread edits it. The
     * copy-on-write list lets that iteration run without ConcurrentModificationException.
     */
    final List<Waypoint> viaWaypoints = new CopyOnWriteArrayList<>();
    private final List<ExtendedOverlayItem> shapingItems = new CopyOnWriteArrayList<>();
    private final List<ExtendedOverlayItem> viaItems = new CopyOnWriteArrayList<>();
    Waypoint endWaypoint;
    private ExtendedOverlayItem endItem;

    /**
     * Most recent fetch thread; each new fetch interrupts it so its RoadFetchTask discards its
     * result.
     */
    private Thread fetchThread;
    /**
     * Null means no route; hasRoads and most public methods check this before using the list.
     */
    List<Road> roads;
    /**
     * Index into roads of the alternative drawn with the active style; getRoad returns null when
     * it is out of range.
     */
    int selectedIndex;

    /**
     * Id shared by all waypoint markers. The first overlayPoint call creates it and later calls
     * pass it back, so one removeOverlay clears every marker.
     */
    private long itemOverlayId = Long.MIN_VALUE;
    final List<ExtendedOverlayItem> stopoverItems = new CopyOnWriteArrayList<>();
    /**
     * Maps each drawn road line id to its road index; its key set is also the list of line
     * overlays to remove.
     */
    private final Map<Long, Integer> overlayToIndex = new HashMap<>();
    /**
     * Filled only for the per-leg lines drawn while host.loading is set; the tap and long-press
     * handlers pick the leg-aware listener callback when an entry exists.
     */
    private final Map<Long, Integer> overlayToLeg = new HashMap<>();
    /**
     * Id shared by all direction overlays, which are drawn only when host.useMapsforge is set.
     */
    private long roadOverlayId = Long.MIN_VALUE;
    private long stopoverOverlayId = Long.MIN_VALUE;

    /**
     * Position in stopoverItems of the stopover whose bubble is open, or -1. It is reset whenever
     * bubbles are hidden or stopovers are cleared.
     */
    int openBubbleIndex = -1;

    /**
     * Line styles cached per weight name, filled lazily so the color and width setters can update
     * the same instances.
     */
    private final Map<String, OverlayStyle> plainWeightStyles = new HashMap<>();
    private final Map<String, OverlayStyle> darkerWeightStyles = new HashMap<>();
    private final Map<String, OverlayStyle> inverseWeightStyles = new HashMap<>();

    RoutingOverlay(final RoutingController host) {
        this.host = host;

        this.roadListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(long overlayId, double latitude, double longitude) {
                // Unboxes the road index registered in drawRoadLines; a host routeListener gets
                // the first chance to handle the press.
                int roadIndex = overlayToIndex.get(overlayId);
                Integer leg = overlayToLeg.get(overlayId);
                RouteListener routeListener = host.routeListener;
                if (routeListener != null) {
                    return leg != null ? routeListener.onLongPress(roadIndex, leg, latitude, longitude) : routeListener.onLongPress(roadIndex, latitude, longitude);
                }
                return false;
            }

            @Override
            public boolean onTap(long overlayId, double latitude, double longitude) {
                // A host listener returning true consumes the tap. Otherwise a tap on the selected
                // road shows its summary when host.showWaypoints is set, and a tap on an
                // alternative selects it.
                int roadIndex = overlayToIndex.get(overlayId);
                Integer leg = overlayToLeg.get(overlayId);
                RouteListener routeListener = host.routeListener;
                if (routeListener != null) {
                    if (leg != null) {
                        if (routeListener.onTap(roadIndex, leg, latitude, longitude)) return true;
                    } else if (routeListener.onTap(roadIndex, latitude, longitude)) return true;
                }
                if (selectedIndex == roadIndex) {
                    if (host.showWaypoints)
                        CoreUtils.showToastOnUiThread(host.activityRef.get(), host.getRouteSummary(), Toast.LENGTH_LONG);
                    return true;
                }
                setSelectedIndex(roadIndex);
                return true;
            }
        };
        this.stopoverListener = new OverlayEventAdapter() {
            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                // toggleBubble reports whether the bubble is now shown. A shown item is moved to
                // the front and its position kept, so the third stopover gives openBubbleIndex 2.
                boolean visible = host.overlayController.toggleBubble(item);
                if (visible)
                    host.overlayController.drawItemLast(item, Group.MARKERS);
                host.mapController.updateMap();
                openBubbleIndex = visible ? stopoverItems.indexOf(item) : -1;
                return true;
            }
        };
        this.waypointListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                // Long presses reach host.markerListener only when autoRoute is off, the same
                // condition under which drawWaypoint makes markers draggable.
                if (!host.autoRoute)
                    return false;
                if (host.markerListener != null)
                    return host.markerListener.onLongPress(item.relatedObject);
                return false;
            }

            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                // A tap only toggles the bubble and raises the marker; it does not reroute.
                if (host.overlayController.toggleBubble(item))
                    host.overlayController.drawItemLast(item, Group.MARKERS);
                host.mapController.updateMap();
                return true;
            }
        };

        // Each style object is kept for the overlay's lifetime; setRouteColor, setAltRouteColor
        // and setStrokeWidth change these instances instead of replacing them.
        this.routeStyle = plainStyle(host.routeColor);
        this.routeDarkStyle = darkerStyle(host.routeColor);
        this.routeInverseStyle = inverseStyle(host.routeColor);

        this.altRouteStyle = plainStyle(host.inactiveColor);
        this.altRouteDarkStyle = darkerStyle(host.inactiveColor);
        this.altRouteInverseStyle = inverseStyle(host.inactiveColor);

        // Registered after the styles exist, because zoom changes call the toggle methods that
        // draw with them.
        addListeners();
    }

    /**
     * Returns the cached direction style for a weight, creating it from host.getNamedColor on
     * first use. setWeightColor relies on getting this same instance back.
     */
    private OverlayStyle inverseWeightStyle(String weight) {
        OverlayStyle inverseWeightStyle = inverseWeightStyles.get(weight);
        if (inverseWeightStyle == null) {
            int color = host.getNamedColor(weight);
            inverseWeightStyle = inverseStyle(color);
            inverseWeightStyles.put(weight, inverseWeightStyle);
        }
        return inverseWeightStyle;
    }

    /**
     * Cached border style for a weight, created the same way with a darker color and a wider
     * stroke.
     */
    private OverlayStyle darkerWeightStyle(String weight) {
        OverlayStyle darkWeightStyle = darkerWeightStyles.get(weight);
        if (darkWeightStyle == null) {
            int color = host.getNamedColor(weight);
            darkWeightStyle = darkerStyle(color);
            darkerWeightStyles.put(weight, darkWeightStyle);
        }
        return darkWeightStyle;
    }

    /**
     * Cached surface style for a weight; drawRoadLines also reads its alpha to decide whether a
     * border goes under the leg.
     */
    private OverlayStyle weightStyle(String weight) {
        OverlayStyle weightStyle = plainWeightStyles.get(weight);
        if (weightStyle == null) {
            int color = host.getNamedColor(weight);
            weightStyle = plainStyle(color);
            plainWeightStyles.put(weight, weightStyle);
        }
        return weightStyle;
    }

    /**
     * Draws the road lines, then the stopovers. Here fitToBounds only decides the route summary
     * toast, which needs showWaypoints set and routeVisible unset.
     */
    final void refreshRoute(boolean fitToBounds) {
        drawRoadLines();
        drawStopovers();
        if (host.showWaypoints && !host.routeVisible && fitToBounds)
            CoreUtils.showToastOnUiThread(host.activityRef.get(), host.getRouteSummary(), Toast.LENGTH_LONG);
    }

    /**
     * Draws the non-selected alternatives from the last index down, then the selected road,
     * registering each surface line id for taps. Nothing is drawn while host.routeVisible is set.
     * Expects roads to be non-null and the selected index to resolve to a road.
     */
    private void drawRoadLines() {
        if (host.routeVisible) return;

        // Draw non-selected road alternatives with alt styles, last index first
        for (int i = roads.size() - 1; i >= 0; i--) {
            if (i == selectedIndex)
                continue;
            Road road = roads.get(i);
            // Dark border under alt road
            long shapeId = Long.MIN_VALUE;
            // A border is drawn only when host.busy is set and the surface color is fully opaque
            // (alpha 255). Its id, or Long.MIN_VALUE when there is none, is passed to the surface
            // overlayLine call.
            if (host.busy && ColorUtils.a(altRouteStyle.color) == 255) {
                shapeId = host.overlayController.overlayLine(road.route, altRouteDarkStyle, Group.ROUTING);
            }
            // Alt road surface
            shapeId = host.overlayController.overlayLine(road.route, altRouteStyle, Group.ROUTING, shapeId);
            host.overlayController.setOverlayEventListener(shapeId, roadListener);
            overlayToIndex.put(shapeId, i);
            // Every direction line reuses roadOverlayId, so clearRouteOverlays removes them all
            // with one call.
            if (host.useMapsforge) {
                // Direction overlay for alt road
                roadOverlayId = host.overlayController.overlayLine(road.route, altRouteInverseStyle, Group.ROUTING, roadOverlayId);
            }
        }

        // While host.loading is false the selected road is a single line; otherwise it is drawn as
        // one line per leg, colored by the leg's weight.
        if (!host.loading) {
            Road selectedRoad = getSelectedRoad();
            // Dark border under active road
            long shapeId = Long.MIN_VALUE;
            if (host.busy && ColorUtils.a(routeStyle.color) == 255) {
                shapeId = host.overlayController.overlayLine(selectedRoad.route, routeDarkStyle, Group.ROUTING);
            }
            // Active road surface
            shapeId = host.overlayController.overlayLine(selectedRoad.route, routeStyle, Group.ROUTING, shapeId);
            host.overlayController.setOverlayEventListener(shapeId, roadListener);
            overlayToIndex.put(shapeId, selectedIndex);
            if (host.useMapsforge) {
                // Direction overlay for active road
                roadOverlayId = host.overlayController.overlayLine(selectedRoad.route, routeInverseStyle, Group.ROUTING, roadOverlayId);
            }
        } else {
            Road selectedRoad = getSelectedRoad();
            int legIndex = 0;
            for (RoadLeg leg : selectedRoad.legs) {
                // Weight lookup order: the leg's end node weight when the road's service reports
                // weights, then the road's weighting hint, with curvatureall replaced by the
                // weight for the selected index. The final fallback is the lower-cased name of
                // RouteType.FASTEST.
                String legWeight = null;
                if (selectedRoad.getRS().weights) {
                    RoadNode legEndNode = leg.getEndNode(selectedRoad);
                    legWeight = legEndNode.getWeight();
                    if (TextUtils.isEmpty(legWeight)) {
                        // Try from hints
                        legWeight = selectedRoad.hints.get("weighting");
                        if ("curvatureall".equals(legWeight))
                            // Use kurviger weight of the selected alternative
                            legWeight = RestUtils.kurvigerWeight(selectedIndex);
                    }
                }
                if (TextUtils.isEmpty(legWeight))
                    legWeight = RouteType.FASTEST.rawName.toLowerCase(Locale.ROOT);
                // Dark border under active leg
                long shapeId = Long.MIN_VALUE;
                if (host.busy && ColorUtils.a(weightStyle(legWeight).color) == 255) {
                    shapeId = host.overlayController.overlayLine(leg.route, darkerWeightStyle(legWeight), Group.ROUTING);
                }
                // Active leg surface
                shapeId = host.overlayController.overlayLine(leg.route, weightStyle(legWeight), Group.ROUTING, shapeId);
                host.overlayController.setOverlayEventListener(shapeId, roadListener);
                overlayToIndex.put(shapeId, selectedIndex);
                // Legs count from 0 in order, so the second leg's line is stored with leg 1.
                overlayToLeg.put(shapeId, legIndex++);
                if (host.useMapsforge) {
                    // Direction overlay for active leg
                    roadOverlayId = host.overlayController.overlayLine(leg.route, inverseWeightStyle(legWeight), Group.ROUTING, roadOverlayId);
                }
            }
        }
    }

    /**
     * Creates one marker per stopover node of the selected road under stopoverOverlayId, then
     * re-adds the waypoint markers so they sit above the stopovers. Below host.markerZoomLimit it
     * returns without drawing and leaves stopoverOverlayId unset, so a later toggleStopovers(true)
     * tries again.
     */
    private void drawStopovers() {
        if (host.mapController.getZoomLevel() < host.markerZoomLimit)
            return;
        stopoverItems.clear();
        // One bitmap is built once and shared by every stopover item.
        Bitmap bitmap = CoreUtils.drawableToBitmap(host.activityRef.get().getApplicationContext().getResources(), host.iconCache.getDrawable(ResourceProxy.svg.routing_road_node));
        for (int i = 0; i < getSelectedRoad().stopoverNodes.size(); i++) {
            RoadNode node = getSelectedRoad().stopoverNodes.get(i);
            ExtendedOverlayItem item = new ExtendedOverlayItem(node.location[0], node.location[1], bitmap, 0.5f, 0.5f);
            String instruction = node.getInstruction();
            // Titles are numbered from 1, so the first node reads "1. " followed by its
            // instruction, or nothing after it when there is none.
            item.title = (i + 1) + ". " + (instruction != null ? instruction : "");
            // Start nodes show leg distance and time, and end nodes show the totals. Via and other
            // nodes show leg values with running totals in parentheses. Node types without a case
            // get no description.
            switch (node.type) {
                case START:
                    item.description = RoutingUtils.formatDistance(node.length, host.unitLibrary.getUnitSystem()) + ", "
                            + RoutingUtils.formatHoursMinutes(node.duration);
                    break;
                case END:
                    item.description = RoutingUtils.formatDistance(node.totalLength, host.unitLibrary.getUnitSystem()) + ", "
                            + RoutingUtils.formatHoursMinutes(node.totalDuration);
                    break;
                case OTHER:
                case VIA:
                    item.description = RoutingUtils.formatDistance(node.length, host.unitLibrary.getUnitSystem()) + " ("
                            + RoutingUtils.formatDistance(node.totalLength, host.unitLibrary.getUnitSystem()) + "), "
                            + RoutingUtils.formatHoursMinutes(node.duration) + " ("
                            + RoutingUtils.formatHoursMinutes(node.totalDuration) + ")";
                    break;
            }
            // The maneuver icon, in its overlay variant, goes into item.image, apart from the
            // shared marker bitmap.
            item.image = getManeuverDrawable(node.getManeuver(), Color.DKGRAY, true);
            stopoverItems.add(item);
        }
        // Passing back the stored id reuses the existing overlay when one is set; the returned id
        // is what toggleStopovers and clearRoute later remove.
        stopoverOverlayId = host.overlayController.overlayPoints(stopoverItems, Group.MARKERS, stopoverOverlayId);
        host.overlayController.setOverlayEventListener(stopoverOverlayId, stopoverListener);
        // Re-draw overlay items last so they render on top of stopover markers
        host.overlayController.drawItemsLast(shapingItems, Group.MARKERS);
        host.overlayController.drawItemsLast(viaItems, Group.MARKERS);
        if (startItem != null)
            host.overlayController.drawItemLast(startItem, Group.MARKERS);
        if (endItem != null)
            host.overlayController.drawItemLast(endItem, Group.MARKERS);
        host.mapController.updateMap();
    }

    /**
     * Builds the marker for one waypoint, stores it in the field or list for its type and adds it
     * to the shared waypoint overlay. Below their zoom limits, shaping points (pointZoomLimit) and
     * other via points (lineZoomLimit) are skipped. Start and end are drawn at any zoom.
     */
    private void drawWaypoint(Waypoint waypoint) {
        // Limit points if necessary
        if (waypoint.type == Waypoint.Type.VIA)
            if (waypoint.shaping) {
                if (host.mapController.getZoomLevel() < host.pointZoomLimit)
                    return;
            } else if (host.mapController.getZoomLevel() < host.lineZoomLimit)
                return;
        Drawable drawable = null;
        switch (waypoint.type) {
            case START:
                drawable = host.iconCache.getDrawable(ResourceProxy.svg.routing_road_start);
                break;
            case VIA:
                // Via icons carry waypoint.order, which addViaWaypoint and setViaWaypoints keep
                // 1-based.
                drawable = waypoint.shaping ? host.iconCache.getNumberedIcon(ResourceProxy.svg.routing_road_shape, waypoint.order, 1) : host.iconCache.getNumberedIconAlt(ResourceProxy.svg.routing_road_via, waypoint.order, 0.66f);
                break;
            case END:
                drawable = host.iconCache.getDrawable(ResourceProxy.svg.routing_road_end);
                break;
        }
        Bitmap bitmap = CoreUtils.drawableToBitmap(host.activityRef.get().getApplicationContext().getResources(), drawable);
        // Shaping points are anchored at their center; every other marker is anchored at bottom
        // center.
        ExtendedOverlayItem item = new ExtendedOverlayItem(waypoint.latitude, waypoint.longitude, bitmap, 0.5f, waypoint.type == Waypoint.Type.VIA && waypoint.shaping ? 0.5f : 1f);
        // Markers can be dragged only while auto routing is off.
        item.draggable = !host.autoRoute;
        item.markerDragListener = new MarkerDragAdapter() {

            @Override
            public void markerDragStarted(ExtendedOverlayItem item) {
                host.overlayController.setBubbleVisible(item, true);
                host.overlayController.drawItemLast(item, Group.MARKERS);
                host.mapController.updateMap();
                host.fireMarkerDragStarted(item.latitude, item.longitude);
            }

            @Override
            public void markerDragEnded(ExtendedOverlayItem item) {
                host.overlayController.hideBubbles();
                host.mapController.updateMap();
                switch (waypoint.type) {
                    case START:
                        startWaypoint.latitude = item.latitude;
                        startWaypoint.longitude = item.longitude;
                        break;
                    case VIA:
                        // indexOf compares by equals, so the waypoint captured when the marker was
                        // drawn finds its current entry in viaWaypoints.
                        Waypoint found = viaWaypoints.get(viaWaypoints.indexOf(waypoint));
                        found.latitude = item.latitude;
                        found.longitude = item.longitude;
                        break;
                    case END:
                        // Dragging the end with no start tries the device location as start. If
                        // the location is unknown or off the map only a toast appears, and the
                        // reroute below then stops at fetchRoads' start-and-end check.
                        if (startWaypoint == null) {
                            // Use new start waypoint from current location if possible
                            Location location = host.mapController.getMyLocation();
                            if (location == null)
                                CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_location_unknown), Toast.LENGTH_LONG);
                            else if (!host.mapController.mapContains(location.getLatitude(), location.getLongitude()))
                                CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_location_outside), Toast.LENGTH_LONG);
                            else
                                setStartWaypoint(new Waypoint(location.getLatitude(), location.getLongitude()), true, false);
                        }
                        endWaypoint.latitude = item.latitude;
                        endWaypoint.longitude = item.longitude;
                        break;
                }
                // Reroute if necessary
                routeWaypointsNow();
                host.fireMarkerDragEnded(item.latitude, item.longitude);
            }

            @Override
            public void markerDragged(ExtendedOverlayItem item) {
                host.mapController.updateMap();
                host.fireMarkerDragged(item.latitude, item.longitude);
            }
        };
        item.title = waypoint.getTitle();
        item.description = "";
        String description2 = waypoint.getDescription2(host.unitLibrary.getUnitSystem());
        // Shaping points get no description. Others show description1 above description2, joined
        // by <br>, only when the two differ after clearDescription, and show nothing when
        // description2 is empty.
        if (waypoint.type != Waypoint.Type.VIA || !waypoint.shaping) {
            if (!TextUtils.isEmpty(description2)) {
                String description1 = waypoint.getDescription1(host.unitLibrary.getUnitSystem());
                if (!DefaultCoreUtils.equals(Waypoint.clearDescription(description1), Waypoint.clearDescription(description2)))
                    item.description += description1 + "<br>";
                item.description += description2;
            }
        }
        // The sub-description is the metadata text for the waypoint's weight, when it has one.
        if (!TextUtils.isEmpty(waypoint.weight))
            item.subDescription = host.metadata.get(waypoint.weight);
        item.bubbleBackgroundColor = 0xffffff80;
        item.relatedObject = waypoint;
        // Put waypoint in proper container
        switch (waypoint.type) {
            case START:
                startItem = item;
                break;
            case VIA:
                if (waypoint.shaping)
                    shapingItems.add(item);
                else
                    viaItems.add(item);
                break;
            case END:
                endItem = item;
                break;
        }
        // Draw item
        itemOverlayId = host.overlayController.overlayPoint(item, Group.MARKERS, itemOverlayId);
        host.overlayController.setOverlayEventListener(itemOverlayId, waypointListener);
    }

    /**
     * Draws only the via waypoints whose shaping flag matches; the first loop just avoids a map
     * update when none match.
     */
    private void drawWaypointsByShaping(boolean shaping) {
        boolean found = false;
        for (Waypoint waypoint : viaWaypoints)
            if (waypoint.shaping == shaping) {
                found = true;
                break;
            }
        // Nothing to draw
        if (!found)
            return;
        for (Waypoint waypoint : viaWaypoints)
            if (waypoint.shaping == shaping)
                drawWaypoint(waypoint);
        host.mapController.updateMap();
    }

    /**
     * Recomputes each road's info text from its length, duration, ascent and descent; called
     * whenever roads is replaced.
     */
    final void updateRoadInfo() {
        for (Road road : roads) {
            road.info = host.formatSummary(road.length, road.duration, road.ascend, road.descend);
        }
    }

    /**
     * Checks the preconditions and service availability on the UI thread, then replaces any
     * running fetch with a new RoadFetchTask thread. A round trip needs a start waypoint and a
     * distance that is not NaN; a plain route needs both start and end. The task repeats these
     * checks because the waypoints can change before it runs.
     */
    private void fetchRoads(final RoundTripRequest request, final Map<String, String> options,
                            final boolean zoom, final RS rs, final Waypoint waypoint) {
        if (request != null) {
            // Round trip
            if (startWaypoint == null || Double.isNaN(request.distance))
                return;
        } else {
            // Routing
            if (!hasStartAndEnd())
                return;
        }
        if (rs != null) {
            RSManager rsManager = host.restLibrary.getRSManager(rs);
            // A requested service whose manager reports unavailable gives a toast for BROUTER or
            // GRAPHHOPPER_WEB and no fetch. When no manager is returned the fetch proceeds, and
            // RoadFetchTask, matching none, falls back to a road built from the waypoints.
            if (rsManager != null && !rsManager.isAvailable(true)) {
                switch (rs) {
                    case BROUTER:
                        CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_brouter_error), Toast.LENGTH_LONG);
                        break;
                    case GRAPHHOPPER_WEB:
                        CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_graph_error), Toast.LENGTH_LONG);
                        break;
                }
                return;
            }
        } else {
            // With no service requested and none available, the toast names the first BROUTER or
            // GRAPHHOPPER_WEB manager in list order, and no fetch starts.
            if (!host.restLibrary.isRSAvailable(true)) {
                // At least one required
                for (RSManager rsManager : host.restLibrary.getRSManagers()) {
                    if (rsManager.getRS() == RS.BROUTER) {
                        CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_brouter_error), Toast.LENGTH_LONG);
                        break;
                    } else if (rsManager.getRS() == RS.GRAPHHOPPER_WEB) {
                        CoreUtils.showToastOnUiThread(host.activityRef.get(), host.resources.getString(string.routing_message_graph_error), Toast.LENGTH_LONG);
                        break;
                    }
                }
                return;
            }
        }
        // The interrupt does not stop the previous thread's network call; RoadFetchTask checks the
        // flag afterwards and drops the result.
        if (fetchThread != null)
            fetchThread.interrupt();
        fetchThread = new Thread(new RoadFetchTask(this, request, rs, options, waypoint, zoom));
        fetchThread.start();
    }

    /**
     * Replaces the waypoint fields and markers with the selected road's waypoints. The first
     * becomes start, the last end, and the rest via in order; a road with one waypoint yields only
     * a start. Markers are redrawn, but no routing is triggered.
     */
    final void rebuildWaypoints() {
        // Ensure roads exist
        if (!hasRoads())
            return;
        // Clear all waypoints and related overlays
        startWaypoint = endWaypoint = null;
        viaWaypoints.clear();
        clearWaypointOverlays();
        // Keep waypoints if necessary
        for (int i = 0; i < getSelectedRoad().waypoints.size(); i++) {
            Waypoint waypoint = getSelectedRoad().waypoints.get(i);
            if (i == 0)
                setStartWaypoint(waypoint, true, false);
            else if (i == getSelectedRoad().waypoints.size() - 1)
                setEndWaypoint(waypoint, true, false);
            else
                addViaWaypoint(waypoint, true, false);
        }
    }

    /**
     * Removes the line, direction and stopover overlays. With full it also drops roads and
     * notifies listeners with a null road. Returns at once when roads is null.
     */
    final void clearRoute(boolean full) {
        if (!hasRoads())
            return;
        clearRouteOverlays();
        if (stopoverOverlayId != Long.MIN_VALUE) {
            host.overlayController.removeOverlay(stopoverOverlayId);
            stopoverOverlayId = Long.MIN_VALUE;
        }
        stopoverItems.clear();
        openBubbleIndex = -1;
        // Clear all roads
        if (full) {
            roads = null;
            // Clear previous route info
            host.clearOverlayView();
            host.fireRoadChanged(null, false);
        }
    }

    /**
     * Removes every line registered in overlayToIndex along with both maps, then the shared
     * direction overlay, resetting the ids to Long.MIN_VALUE.
     */
    private void clearRouteOverlays() {
        if (!overlayToIndex.isEmpty()) {
            host.overlayController.removeOverlays(new ArrayList<>(overlayToIndex.keySet()));
            overlayToIndex.clear();
            overlayToLeg.clear();
        }
        if (roadOverlayId != Long.MIN_VALUE) {
            host.overlayController.removeOverlay(roadOverlayId);
            roadOverlayId = Long.MIN_VALUE;
        }
    }

    /**
     * Removing the shared marker overlay takes every waypoint marker with it, so the item fields
     * and lists are cleared to match.
     */
    private void clearWaypointOverlays() {
        if (itemOverlayId != Long.MIN_VALUE) {
            host.overlayController.removeOverlay(itemOverlayId);
            itemOverlayId = Long.MIN_VALUE;
        }
        startItem = endItem = null;
        shapingItems.clear();
        viaItems.clear();
    }

    /**
     * Makes the waypoint the end; a replaced end passes on its id, name and weight, so moving the
     * end keeps them. With refresh the old marker is swapped for a new one, and with routing a
     * fetch follows.
     */
    private void setEndWaypoint(Waypoint waypoint, boolean refresh, boolean routing) {
        if (endWaypoint != null) {
            waypoint.id = endWaypoint.id;
            waypoint.name = endWaypoint.name;
            waypoint.weight = endWaypoint.weight;
        }
        endWaypoint = waypoint;
        endWaypoint.type = Waypoint.Type.END;
        endWaypoint.shaping = false;
        if (refresh) {
            if (endItem != null) {
                host.overlayController.removeOverlayItem(endItem);
                endItem = null;
            }
            host.overlayController.hideBubbles();
            drawWaypoint(endWaypoint);
            host.mapController.updateMap();
        }
        // Reroute if necessary
        if (routing) routeWaypointsNow();
    }

    /**
     * Appends a via waypoint with the next 1-based order, so it gets 3 when two already exist. A
     * waypoint already in the list would be added a second time.
     */
    private void addViaWaypoint(Waypoint waypoint, boolean refresh, boolean routing) {
        waypoint.type = Waypoint.Type.VIA;
        waypoint.order = viaWaypoints.size() + 1;
        viaWaypoints.add(waypoint);
        if (refresh) {
            host.overlayController.hideBubbles();
            drawWaypoint(waypoint);
            host.mapController.updateMap();
        }
        // Reroute if necessary
        if (routing) routeWaypointsNow();
    }

    /**
     * Keeps marker visibility in step with zoom: each zoom change shows or hides stopovers,
     * shaping points and via points against their own limits.
     */
    private void addListeners() {
        // Map position listener
        host.mapController.addMapPositionListener(new MapPositionAdapter() {
            @Override
            public void zoomLevelChanged(int zoomLevel) {
                toggleStopovers(zoomLevel >= host.markerZoomLimit);
                toggleShapingItems(zoomLevel >= host.pointZoomLimit);
                toggleViaItems(zoomLevel >= host.lineZoomLimit);
            }
        });
        // Reset open bubble when bubbles are hidden
        host.overlayController.addOverlayListener(new OverlayAdapter() {
            @Override
            public void bubblesHidden() {
                openBubbleIndex = -1;
            }
        });
    }

    /**
     * Makes the waypoint the start, inheriting id and name from a replaced start. Its weight is
     * cleared because the code treats a waypoint's weight as that of the leg arriving at it (see
     * reverseRoute and insertViaWaypoint), and the start has none.
     */
    private void setStartWaypoint(Waypoint waypoint, boolean refresh, boolean routing) {
        if (startWaypoint != null) {
            waypoint.id = startWaypoint.id;
            waypoint.name = startWaypoint.name;
        }
        startWaypoint = waypoint;
        startWaypoint.type = Waypoint.Type.START;
        startWaypoint.shaping = false;
        startWaypoint.weight = null;
        if (refresh) {
            if (startItem != null) {
                host.overlayController.removeOverlayItem(startItem);
                startItem = null;
            }
            host.overlayController.hideBubbles();
            drawWaypoint(startWaypoint);
            host.mapController.updateMap();
        }
        // Reroute if necessary
        if (routing) routeWaypointsNow();
    }

    /**
     * Interrupts the fetch and optionally clears the waypoints and the route. This happens only
     * when isRouting finds an overlay id in use; with nothing drawn it returns before the
     * interrupt.
     */
    private void cancelRouting(boolean waypoints, boolean routes) {
        if (!isRouting())
            return;
        if (fetchThread != null)
            fetchThread.interrupt();
        if (waypoints) {
            startWaypoint = endWaypoint = null;
            viaWaypoints.clear();
            clearWaypointOverlays();
        }
        if (routes)
            clearRoute(true);
    }

    /**
     * Builds the direction style from ColorUtils.inverseGW of the color. On Mapsforge it stamps
     * arrows sized in dp, so at density 2 each arrow is 16 by 12 pixels, repeated every 64 pixels.
     * On VTM it sets a 64 dp dash, an 8 dp width and a bitmap texture. Other map APIs get only the
     * color.
     */
    private OverlayStyle inverseStyle(int color) {
        Context ctx = host.activityRef.get().getApplicationContext();
        float scale = ctx.getResources().getDisplayMetrics().density;
        OverlayStyle style = new OverlayStyle();
        style.color = ColorUtils.inverseGW(color);
        switch (MapApi.MAP_API) {
            case MAPSFORGE:
                style.shape = new PathDashPathEffect(RoutingUtils.createArrowPath(8 * scale, 6 * scale), 32 * scale, 0 * scale, PathDashPathEffect.Style.ROTATE);
                style.strokeIncrease = host.strokeBoost ? 1.15f : 1.0f;
                break;
            case VTM:
                style.dash = 64 * scale;
                style.strokeWidth = 8 * scale;
                // Bitmap shader
                style.texture = CoreUtils.drawableToBitmap(ctx.getResources(), host.iconCache.getDrawable(ResourceProxy.bitmap.routing_pike));
                break;
        }
        return style;
    }

    /**
     * Replaces every via waypoint: both via marker lists are removed, then the given waypoints are
     * added with order renumbered 1, 2, 3 in list order and drawn. Callers pass a copy of
     * viaWaypoints because the live list is cleared first.
     */
    private void setViaWaypoints(List<Waypoint> waypoints, boolean routing) {
        // Clear all via waypoints and related overlays
        viaWaypoints.clear();
        if (!shapingItems.isEmpty()) {
            host.overlayController.removeOverlayItems(shapingItems);
            shapingItems.clear();
        }
        if (!viaItems.isEmpty()) {
            host.overlayController.removeOverlayItems(viaItems);
            viaItems.clear();
        }
        host.overlayController.hideBubbles();
        // Keep via waypoints if necessary
        for (Waypoint waypoint : waypoints) {
            waypoint.type = Waypoint.Type.VIA;
            waypoint.order = viaWaypoints.size() + 1;
            viaWaypoints.add(waypoint);
            drawWaypoint(waypoint);
        }
        host.mapController.updateMap();
        // Reroute if necessary
        if (routing) routeWaypointsNow();
    }

    /**
     * Border style: a darker color and a stroke of 10 dp times host.lineScale against the plain 8.
     * At lineScale 1 and density 2 that is 20 pixels under a 16-pixel surface, leaving 2 pixels on
     * each side.
     */
    private OverlayStyle darkerStyle(int color) {
        Context ctx = host.activityRef.get().getApplicationContext();
        float scale = ctx.getResources().getDisplayMetrics().density;
        OverlayStyle style = new OverlayStyle();
        style.color = ColorUtils.darker(color);
        style.strokeIncrease = host.strokeBoost ? 1.15f : 1.0f;
        style.strokeWidth = host.lineScale * 10 * scale;
        return style;
    }

    /**
     * Surface style: the color unchanged and a stroke of 8 dp times host.lineScale.
     */
    private OverlayStyle plainStyle(int color) {
        Context ctx = host.activityRef.get().getApplicationContext();
        float scale = ctx.getResources().getDisplayMetrics().density;
        OverlayStyle style = new OverlayStyle();
        style.color = color;
        style.strokeIncrease = host.strokeBoost ? 1.15f : 1.0f;
        style.strokeWidth = host.lineScale * 8 * scale;
        return style;
    }

    /**
     * Maps a maneuver to its icon tinted with the color, and overlay picks the variant used on map
     * markers. Maneuvers without a case get the none icon, requested without the color.
     */
    Drawable getManeuverDrawable(Maneuver maneuver, int color, boolean overlay) {
        switch (maneuver) {
            case ROUNDABOUT_1:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_1_overlay : svg.routing_maneuver_roundabout_1, color, false);
            case ROUNDABOUT_2:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_2_overlay : svg.routing_maneuver_roundabout_2, color, false);
            case ROUNDABOUT_3:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_3_overlay : svg.routing_maneuver_roundabout_3, color, false);
            case ROUNDABOUT_4:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_4_overlay : svg.routing_maneuver_roundabout_4, color, false);
            case ROUNDABOUT_5:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_5_overlay : svg.routing_maneuver_roundabout_5, color, false);
            case ROUNDABOUT_6:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_6_overlay : svg.routing_maneuver_roundabout_6, color, false);
            case ROUNDABOUT_7:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_7_overlay : svg.routing_maneuver_roundabout_7, color, false);
            case ROUNDABOUT_8:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_8_overlay : svg.routing_maneuver_roundabout_8, color, false);
            case ROUNDABOUT_9:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_9_overlay : svg.routing_maneuver_roundabout_9, color, false);
            case ROUNDABOUT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_roundabout_overlay : svg.routing_maneuver_roundabout, color, false);
            case BEELINE:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_beeline_overlay : svg.routing_maneuver_beeline, color, false);
            case DESTINATION:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_destination_overlay : svg.routing_maneuver_destination, color, false);
            case EXIT_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_exit_left_overlay : svg.routing_maneuver_exit_left, color, false);
            case EXIT_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_exit_right_overlay : svg.routing_maneuver_exit_right, color, false);
            case KEEP_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_keep_left_overlay : svg.routing_maneuver_keep_left, color, false);
            case KEEP_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_keep_right_overlay : svg.routing_maneuver_keep_right, color, false);
            case MERGE_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_merge_left_overlay : svg.routing_maneuver_merge_left, color, false);
            case MERGE_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_merge_right_overlay : svg.routing_maneuver_merge_right, color, false);
            case STRAIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_straight_overlay : svg.routing_maneuver_straight, color, false);
            case TURN_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_left_overlay : svg.routing_maneuver_turn_left, color, false);
            case TURN_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_right_overlay : svg.routing_maneuver_turn_right, color, false);
            case TURN_SHARP_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_sharp_left_overlay : svg.routing_maneuver_turn_sharp_left, color, false);
            case TURN_SHARP_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_sharp_right_overlay : svg.routing_maneuver_turn_sharp_right, color, false);
            case TURN_SLIGHT_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_slight_left_overlay : svg.routing_maneuver_turn_slight_left, color, false);
            case TURN_SLIGHT_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_turn_slight_right_overlay : svg.routing_maneuver_turn_slight_right, color, false);
            case UTURN:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_uturn_overlay : svg.routing_maneuver_uturn, color, false);
            case UTURN_LEFT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_uturn_left_overlay : svg.routing_maneuver_uturn_left, color, false);
            case UTURN_RIGHT:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_uturn_right_overlay : svg.routing_maneuver_uturn_right, color, false);
            case VIA:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_via_overlay : svg.routing_maneuver_via, color, false);
            default:
                return host.iconCache.getDrawable(overlay ? svg.routing_maneuver_none_overlay : svg.routing_maneuver_none);
        }
    }

    /**
     * With no roads, rebuilds the waypoint state from the list without routing. With roads, each
     * road takes the new waypoints and is post-processed in place; then history is saved,
     * listeners are notified and stopovers are rebuilt if the zoom shows them. The markers are
     * redrawn from the overlay's own waypoint fields, not from the list passed in.
     */
    void updateWaypoints(final List<Waypoint> waypoints) {
        // Ensure roads exist
        if (!hasRoads()) {
            // Delegate to standard waypoints handling
            startWaypoint = endWaypoint = null;
            viaWaypoints.clear();
            clearWaypointOverlays();
            for (int i = 0; i < waypoints.size(); i++) {
                Waypoint waypoint = waypoints.get(i);
                if (i == 0)
                    setStartWaypoint(waypoint, true, false);
                else if (i == waypoints.size() - 1)
                    setEndWaypoint(waypoint, true, false);
                else
                    addViaWaypoint(waypoint, true, false);
            }
            return;
        }
        // Update all roads
        for (Road road : roads) {
            road.updateWaypoints(waypoints);
            road.postProcess();
        }
        host.clearOverlayView();
        // Save history
        host.saveHistory();
        host.fireRoadChanged(getSelectedRoad(), false);
        if (host.mapController.getZoomLevel() >= host.markerZoomLimit) {
            // Hiding first forces drawStopovers to run again, since toggleStopovers(true) does
            // nothing while an overlay id is set.
            toggleStopovers(false);
            toggleStopovers(true);
        }
        // Keep waypoints if necessary
        if (startWaypoint != null)
            setStartWaypoint(startWaypoint, true, false);
        if (!viaWaypoints.isEmpty())
            setViaWaypoints(new ArrayList<>(viaWaypoints), false);
        if (endWaypoint != null)
            setEndWaypoint(endWaypoint, true, false);
    }

    /**
     * Integer.MIN_VALUE stands for the selected road. Any other index outside 0 to size-1 yields
     * null, as does having no roads.
     */
    Road getRoad(int index) {
        if (!hasRoads())
            return null;
        if (index == Integer.MIN_VALUE)
            index = selectedIndex;
        return index >= 0 && index < roads.size() ? roads.get(index) : null;
    }

    /**
     * Moves the map only when the selected road's bounds intersect it; outside Mapsforge the box
     * is first enlarged by a factor of 1.2.
     */
    void zoomToRoute() {
        if (!hasRoads())
            return;
        double[] bbox = getSelectedRoad().getBoundingBox();
        if (host.mapController.mapIntersects(bbox))
            host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(bbox, 1.2f) : bbox);
    }

    int getRoadCount() {
        if (!hasRoads())
            return 0;
        return roads.size();
    }

    /**
     * Returns a fresh list in route order: start, via points, end, leaving out a missing start or
     * end. RoadFetchTask calls it on its own thread too.
     */
    List<Waypoint> getAllWaypoints() {
        List<Waypoint> list = new ArrayList<>();
        if (startWaypoint != null)
            list.add(startWaypoint);
        list.addAll(viaWaypoints);
        if (endWaypoint != null)
            list.add(endWaypoint);
        return list;
    }

    /**
     * Moves the stored waypoint of the given type and reroutes through the matching setter. A via
     * waypoint is found by equals, and the whole via list is reapplied as a copy.
     */
    void moveWaypoint(Waypoint waypoint, double latitude, double longitude) {
        switch (waypoint.type) {
            case START:
                if (startWaypoint != null) {
                    startWaypoint.latitude = latitude;
                    startWaypoint.longitude = longitude;
                    setStartWaypointAndRoute(startWaypoint);
                }
                break;
            case VIA:
                int index = viaWaypoints.indexOf(waypoint);
                if (index >= 0 && index < viaWaypoints.size()) {
                    Waypoint WP = viaWaypoints.get(index);
                    WP.latitude = latitude;
                    WP.longitude = longitude;
                    setViaWaypointsAndRoute(new ArrayList<>(viaWaypoints));
                }
                break;
            case END:
                if (endWaypoint != null) {
                    endWaypoint.latitude = latitude;
                    endWaypoint.longitude = longitude;
                    setEndWaypointAndRoute(endWaypoint);
                }
                break;
        }
    }

    void cancelFetch() {
        if (fetchThread != null)
            fetchThread.interrupt();
    }

    /**
     * Loads saved roads. cancelAll first clears the waypoints and the drawn route; then
     * r.alternative becomes the selection as given, and the route and its waypoints are drawn,
     * history saved and listeners notified. With draw, the map fits the bounds of all roads in r.
     */
    void setRoads(Roads r, boolean draw, boolean fitToBounds) {
        cancelAll();

        // Save
        roads = r.roads;
        selectedIndex = r.alternative;
        updateRoadInfo();
        host.fireRouteChanged(selectedIndex);
        // Show
        host.overlayController.hideBubbles();
        refreshRoute(fitToBounds);
        rebuildWaypoints();
        host.mapController.updateMap();
        // Clear previous route info
        host.clearOverlayView();
        // Save history
        host.saveHistory();
        host.fireRoadChanged(getSelectedRoad(), fitToBounds);

        if (draw) {
            double[] bbox = r.getBoundingBox();
            if (host.mapController.mapIntersects(bbox))
                host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(bbox, 1.2f) : bbox);
        }
    }

    /**
     * Sets the waypoints from the list, first as start, last as end and the rest via, then
     * fetches. With full, old waypoints are cleared and markers drawn. Without it, fields change
     * without markers and the existing via list is not cleared, so via waypoints are appended to
     * it. singleWaypoint reaches RoadResultTask for merging.
     */
    void routeWaypoints(List<Waypoint> waypoints, Map<String, String> options, boolean zoom, RS rs, Waypoint singleWaypoint, boolean full) {
        cancelRouting(full, false);

        // Redefine waypoints
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint waypoint = waypoints.get(i);
            if (i == 0) setStartWaypoint(waypoint, full, false);
            else if (i == waypoints.size() - 1) setEndWaypoint(waypoint, full, false);
            else addViaWaypoint(waypoint, full, false);
        }
        // Finally, fetch road
        fetchRoads(null, options, zoom, rs, singleWaypoint);
    }

    /**
     * Redraws the route and waypoint markers from the stored roads without fetching;
     * refreshRoute(false) keeps the summary toast from showing.
     */
    void reloadRoute() {
        if (!hasRoads())
            return;
        // Clear first
        clearRoute(false);
        // Restore
        refreshRoute(false);
        rebuildWaypoints();
        host.mapController.updateMap();
    }

    /**
     * Redraws only the road lines, leaving stopovers and waypoint markers as they are.
     */
    void redrawRoute() {
        if (!hasRoads())
            return;
        // Clear previous route
        clearRouteOverlays();
        // Then restore it
        drawRoadLines();
        host.mapController.updateMap();
    }

    /**
     * Reverses the waypoint order and reroutes, shifting weights so each leg keeps its weight. A,
     * B, C carrying null, wB, wC become C, B, A with null, wC, wB. The loop runs from the end so
     * each entry reads its predecessor's weight before that one is overwritten.
     */
    void reverseRoute() {
        if (!hasRoads())
            return;
        List<Waypoint> waypoints = getAllWaypoints();
        Collections.reverse(waypoints);
        for (int i = waypoints.size() - 1; i >= 0; i--)
            waypoints.get(i).weight = i == 0 ? null : waypoints.get(i - 1).weight;
        route(waypoints);
    }

    /**
     * Prepares a round trip: drops the via and end waypoints and their markers, optionally sets a
     * new start, and fetches with a RoundTripRequest. With a null waypoint the current start is
     * used, and fetchRoads does nothing if there is none.
     */
    void routeFromPosition(Waypoint waypoint, double distance, double bearing, long waypointCount, int seed) {
        // Clear all via waypoints
        viaWaypoints.clear();
        // Clear related overlays
        if (!shapingItems.isEmpty()) {
            host.overlayController.removeOverlayItems(shapingItems);
            shapingItems.clear();
        }
        if (!viaItems.isEmpty()) {
            host.overlayController.removeOverlayItems(viaItems);
            viaItems.clear();
        }
        endWaypoint = null;
        if (endItem != null) {
            host.overlayController.removeOverlayItem(endItem);
            endItem = null;
        }
        host.overlayController.hideBubbles();
        host.mapController.updateMap();

        if (waypoint != null)
            setStartWaypoint(waypoint, true, false);
        fetchRoads(new RoundTripRequest(waypoint, distance, bearing, waypointCount, seed), null, false, null, null);
    }

    /**
     * Selecting another alternative clears and redraws the route and rebuilds waypoints from it;
     * selecting the current index does nothing. The index is not range-checked here.
     */
    void setSelectedIndex(int index) {
        if (selectedIndex == index) return;
        selectedIndex = index;
        host.fireRouteChanged(selectedIndex);
        // Clear first
        clearRoute(false);
        // Restore
        refreshRoute(true);
        rebuildWaypoints();
        host.mapController.updateMap();
        // Listener
        host.fireRoadChanged(getSelectedRoad(), true);
    }

    /**
     * Visibility is judged by roadOverlayId, which only the direction overlays set. Showing
     * redraws the lines while it is unset, and hiding removes just that overlay.
     */
    void toggleRoadLines(boolean visible) {
        if (!hasRoads())
            return;
        if (visible) {
            if (roadOverlayId == Long.MIN_VALUE) {
                // Clear previous route
                if (!overlayToIndex.isEmpty()) {
                    host.overlayController.removeOverlays(new ArrayList<>(overlayToIndex.keySet()));
                    overlayToIndex.clear();
                    overlayToLeg.clear();
                }
                // Then restore it
                drawRoadLines();
            }
        } else {
            if (roadOverlayId != Long.MIN_VALUE) {
                host.overlayController.removeOverlay(roadOverlayId);
                roadOverlayId = Long.MIN_VALUE;
            }
        }
    }

    /**
     * Redraws every waypoint marker from the current fields without routing.
     */
    void refreshWaypoints() {
        // Keep waypoints if necessary
        if (startWaypoint != null)
            setStartWaypoint(startWaypoint, true, false);
        if (!viaWaypoints.isEmpty())
            setViaWaypoints(new ArrayList<>(viaWaypoints), false);
        if (endWaypoint != null)
            setEndWaypoint(endWaypoint, true, false);
    }

    /**
     * Showing draws stopovers only when none are drawn, and drawStopovers may still skip them by
     * zoom. Hiding removes them and resets the open bubble index.
     */
    void toggleStopovers(boolean visible) {
        if (!hasRoads())
            return;
        if (visible) {
            if (stopoverOverlayId == Long.MIN_VALUE)
                drawStopovers();
        } else {
            if (stopoverOverlayId != Long.MIN_VALUE) {
                host.overlayController.removeOverlay(stopoverOverlayId);
                stopoverOverlayId = Long.MIN_VALUE;
            }
            stopoverItems.clear();
            openBubbleIndex = -1;
        }
    }

    /**
     * Changes the selected-road styles in place, deriving the border and direction colors as the
     * constructor does.
     */
    void setRouteColor(int color) {
        routeStyle.color = color;
        routeDarkStyle.color = ColorUtils.darker(color);
        routeInverseStyle.color = ColorUtils.inverseGW(color);
    }

    /**
     * Inserts among the via points by position along the selected road. Each via gets its closest
     * route index, searched from the previous via's index so the indices never decrease; the new
     * point is searched from 0. Scanning back from the last via, it goes after the last via whose
     * index is not greater. With via indices 10, 40, 70 and a new index of 50, it lands between 40
     * and 70.
     */
    void insertViaWaypoint(Waypoint waypoint) {
        // Ensure waypoints exist
        if (!hasRoads() || viaWaypoints.isEmpty()) {
            // Append as via waypoint
            if (endWaypoint != null) {
                waypoint.weight = endWaypoint.weight;
            }
            addViaWaypointAndRoute(waypoint);
            return;
        }
        // Define via waypoints positions
        int[] index = new int[viaWaypoints.size()];
        for (int i = 0; i < viaWaypoints.size(); i++) {
            Waypoint WP = viaWaypoints.get(i);
            index[i] = CoordinateUtils.closestRouteIndex(getSelectedRoad().route, WP.latitude, WP.longitude,
                    (i > 0 ? index[i - 1] : 0));
        }
        // Find candidate position
        int position = CoordinateUtils.closestRouteIndex(getSelectedRoad().route, waypoint.latitude, waypoint.longitude,
                0);
        // Find where to insert
        int i = index.length - 1;
        while (i >= 0) {
            if (index[i] > position)
                --i;
            else
                break;
        }
        // Insert
        waypoint.type = Waypoint.Type.VIA;
        // This order is provisional; setViaWaypoints renumbers every via point.
        waypoint.order = i + 1;
        viaWaypoints.add(i + 1, waypoint);
        // The new point splits the leg into the next waypoint, so it takes that waypoint's weight,
        // or the end's when it is the last via.
        waypoint.weight = viaWaypoints.indexOf(waypoint) == viaWaypoints.size() - 1
                ? (endWaypoint == null ? null : endWaypoint.weight)
                : viaWaypoints.get(viaWaypoints.indexOf(waypoint) + 1).weight;
        // Redefine via waypoints and route
        setViaWaypointsAndRoute(new ArrayList<>(viaWaypoints));
    }

    void setAltRouteColor(int color) {
        altRouteStyle.color = color;
        altRouteDarkStyle.color = ColorUtils.darker(color);
        altRouteInverseStyle.color = ColorUtils.inverseGW(color);
    }

    /**
     * Replaces the lineScale factor for every plain and border style, cached weight styles
     * included: width 1.5 at density 2 gives 24 and 30 pixels. Direction styles keep their own
     * widths.
     */
    void setStrokeWidth(float width) {
        Context ctx = host.activityRef.get().getApplicationContext();
        float scale = ctx.getResources().getDisplayMetrics().density;
        float sw1 = width * 8 * scale;
        float sw2 = width * 10 * scale;
        routeStyle.strokeWidth = sw1;
        routeDarkStyle.strokeWidth = sw2;
        altRouteStyle.strokeWidth = sw1;
        altRouteDarkStyle.strokeWidth = sw2;
        for (OverlayStyle weightStyle : plainWeightStyles.values())
            weightStyle.strokeWidth = sw1;
        for (OverlayStyle darkGeightStyle : darkerWeightStyles.values())
            darkGeightStyle.strokeWidth = sw2;
    }

    /**
     * Without roads nothing happens. Showing draws shaping markers only when none are drawn;
     * hiding removes them.
     */
    void toggleShapingItems(boolean visible) {
        if (!hasRoads())
            return;
        if (visible) {
            if (shapingItems.isEmpty())
                drawWaypointsByShaping(true);
        } else {
            if (!shapingItems.isEmpty()) {
                host.overlayController.removeOverlayItems(shapingItems);
                shapingItems.clear();
            }
        }
    }

    /**
     * Same as toggleShapingItems for regular via markers, using drawWaypointsByShaping(false).
     */
    void toggleViaItems(boolean visible) {
        if (!hasRoads())
            return;
        if (visible) {
            if (viaItems.isEmpty())
                drawWaypointsByShaping(false);
        } else {
            if (!viaItems.isEmpty()) {
                host.overlayController.removeOverlayItems(viaItems);
                viaItems.clear();
            }
        }
    }

    /**
     * Rebuilds the route with the waypoint taken out wherever it was (matched by equals) and
     * appended as the destination. If it is the only one, routing is cancelled with waypoints
     * cleared and it becomes the end, so no fetch runs until a start exists.
     */
    void moveWaypointLast(Waypoint waypoint) {
        List<Waypoint> waypoints = new ArrayList<>();
        if (startWaypoint != null && !waypoint.equals(startWaypoint))
            waypoints.add(startWaypoint);
        for (Waypoint WP : viaWaypoints)
            if (!waypoint.equals(WP))
                waypoints.add(WP);
        if (endWaypoint != null && !waypoint.equals(endWaypoint))
            waypoints.add(endWaypoint);
        waypoints.add(waypoint);
        // We can route only if at least two waypoints are available
        if (waypoints.size() >= 2)
            route(waypoints);
        else {
            cancelRouting(true, false);
            // Use as end waypoint
            setEndWaypointAndRoute(waypoint);
        }
    }

    /**
     * Reroutes through every waypoint except the given one. If fewer than two remain, route sets
     * what it can and fetchRoads stops at its start-and-end check.
     */
    void removeWaypoint(Waypoint waypoint) {
        List<Waypoint> waypoints = new ArrayList<>();
        if (startWaypoint != null && !waypoint.equals(startWaypoint))
            waypoints.add(startWaypoint);
        for (Waypoint WP : viaWaypoints)
            if (!waypoint.equals(WP))
                waypoints.add(WP);
        if (endWaypoint != null && !waypoint.equals(endWaypoint))
            waypoints.add(endWaypoint);
        route(waypoints);
    }

    /**
     * Rotates the route so the waypoint comes first while keeping the cyclic order. For start S,
     * vias V1 V2 V3 and end E, moving V2 gives V2, V3, E, S, V1. For a start or end, the list is
     * the waypoint, then end, start and all vias without itself, so moving E gives E, S, V1, V2,
     * V3.
     */
    void moveWaypointFirst(Waypoint waypoint) {
        List<Waypoint> waypoints = new ArrayList<>();
        int index = viaWaypoints.indexOf(waypoint);
        waypoints.add(waypoint);
        if (index != -1)
            for (int i = index + 1; i < viaWaypoints.size(); i++)
                waypoints.add(viaWaypoints.get(i));
        if (endWaypoint != null && !waypoint.equals(endWaypoint))
            waypoints.add(endWaypoint);
        if (startWaypoint != null && !waypoint.equals(startWaypoint))
            waypoints.add(startWaypoint);
        for (int i = 0; i < (index != -1 ? index : viaWaypoints.size()); i++)
            waypoints.add(viaWaypoints.get(i));
        // We can route only if at least two waypoints are available
        if (waypoints.size() >= 2)
            route(waypoints);
        else {
            cancelRouting(true, false);
            // Use as start waypoint
            setStartWaypointAndRoute(waypoint);
        }
    }

    /**
     * Updates all three styles for a weight, creating them if needed, with the border and
     * direction colors derived from the color.
     */
    void setWeightColor(String weight, int color) {
        weightStyle(weight).color = color;
        darkerWeightStyle(weight).color = ColorUtils.darker(color);
        inverseWeightStyle(weight).color = ColorUtils.inverseGW(color);
    }

    /**
     * Snaps the waypoints on every road, then rebuilds the waypoint markers from the selected
     * road.
     */
    void snapWaypoints() {
        if (!hasRoads())
            return;
        for (Road road : roads)
            road.snapWaypoints();
        rebuildWaypoints();
    }

    /**
     * Appends when fitToBounds is true, otherwise prepends, then retypes the whole list and
     * reroutes. Appending gives the new end the old end's weight; prepending moves the second
     * waypoint's weight onto the old start, which now has a leg arriving at it. The old start or
     * end, now a via, becomes shaping when unnamed. Adding W to S, E gives S, E, W, with E a via.
     */
    void addWaypoint(Waypoint waypoint, boolean fitToBounds) {
        List<Waypoint> waypoints = getAllWaypoints();

        if (!fitToBounds) {
            // Prepend
            if (waypoints.size() > 1)
                waypoints.get(0).weight = waypoints.get(1).weight;
            waypoints.add(0, waypoint);
        } else {
            // Append
            if (!waypoints.isEmpty())
                waypoint.weight = waypoints.get(waypoints.size() - 1).weight;
            waypoints.add(waypoint);
        }
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint.Type type = i == 0 ? Waypoint.Type.START : (i == waypoints.size() - 1 ? Waypoint.Type.END : Waypoint.Type.VIA);
            waypoints.get(i).type = type;
        }
        // Former start or end becomes a shaping point if it has no name
        if (waypoints.size() > 2) {
            Waypoint WP = waypoints.get(fitToBounds ? (waypoints.size() - 2) : 1);
            WP.shaping = TextUtils.isEmpty(WP.name);
        }

        route(waypoints);
    }

    /**
     * With moreAccurate, reroutes the waypoints from the given one to the end when preserveFirst
     * is true, or from the start up to it otherwise. Without it, the selected road is split
     * locally at the waypoint, part 1 or 0 is kept by the same flag, and setRoads loads it without
     * zooming.
     */
    void splitRoute(Waypoint waypoint, boolean preserveFirst, boolean moreAccurate) {
        if (!hasRoads())
            return;
        if (moreAccurate) {
            // Reroute the chosen part of the waypoints
            List<Waypoint> waypoints = getAllWaypoints();
            int index = waypoints.indexOf(waypoint);
            route(preserveFirst ? waypoints.subList(index, waypoints.size()) : waypoints.subList(0, index + 1));
        } else {
            // Split the selected road locally
            Roads rs = new Roads();
            rs.hints = getSelectedRoad().hints;
            rs.roads = Collections.singletonList(getSelectedRoad().split(waypoint)[preserveFirst ? 1 : 0]);
            setRoads(rs, false, true);
        }
    }

    /**
     * Flips the shaping flag and reapplies all waypoints without fetching.
     */
    void toggleShaping(Waypoint waypoint) {
        // Toggle shaping
        waypoint.shaping = !waypoint.shaping;
        // Update waypoints
        updateWaypoints(getAllWaypoints());
    }

    /**
     * Reroutes the current waypoints with default options, the default service selection and no
     * zoom.
     */
    private void routeWaypointsNow() {
        fetchRoads(null, null, false, null, null);
    }

    /**
     * True while any overlay id is held; cancelRouting uses this as its guard.
     */
    private boolean isRouting() {
        return !overlayToIndex.isEmpty() || roadOverlayId != Long.MIN_VALUE ||
                stopoverOverlayId != Long.MIN_VALUE || itemOverlayId != Long.MIN_VALUE;
    }

    Road getSelectedRoad() {
        return getRoad(selectedIndex);
    }

    boolean hasWaypoints() {
        return startWaypoint != null || endWaypoint != null || !viaWaypoints.isEmpty();
    }

    /**
     * Full reroute: clears the old waypoints, draws the new markers and fetches with default
     * options and no zoom.
     */
    void route(final List<Waypoint> waypoints) {
        routeWithOptions(waypoints, null, false);
    }

    void routeWithOptions(final List<Waypoint> waypoints, Map<String, String> options, boolean zoom) {
        routeWaypoints(waypoints, options, zoom, null, null, true);
    }

    boolean hasRoads() {
        return roads != null;
    }

    void setEndWaypointAndRoute(Waypoint endWaypoint) {
        setEndWaypoint(endWaypoint, true, true);
    }

    void addViaWaypointAndRoute(Waypoint viaWaypoint) {
        addViaWaypoint(viaWaypoint, true, true);
    }

    boolean hasStartAndEnd() {
        return startWaypoint != null && endWaypoint != null;
    }

    void setStartWaypointAndRoute(Waypoint startWaypoint) {
        setStartWaypoint(startWaypoint, true, true);
    }

    /**
     * Clears the waypoints and the route, notifying listeners with a null road, provided something
     * is drawn.
     */
    void cancelAll() {
        cancelRouting(true, true);
    }

    void setViaWaypointsAndRoute(List<Waypoint> viaWaypoints) {
        setViaWaypoints(viaWaypoints, true);
    }

    void reroute() {
        routeWaypointsNow();
    }

    void addWaypointAndRoute(Waypoint waypoint) {
        addWaypoint(waypoint, true);
    }

    int getSelectedIndex() {
        return selectedIndex;
    }
}
