/*
 * Holds one computed route and keeps its geometry points, maneuver nodes, waypoints, per-range
 * details, hints and totals consistent with one another. Node indexes and detail ranges are
 * positions in the route point list, so merge and split shift them by route offsets when they join
 * or cut roads. postProcess ties everything together: it types each node, works out cumulative
 * distances, links nodes to waypoints, rebuilds stopoverNodes according to the service's mergeVia
 * flag, derives per-waypoint segment distances, rebuilds legs and sets status to OK. Waypoints
 * must be in place before postProcess runs, because it writes its totals into those same Waypoint
 * objects.
 */
package com.daltelin.rest.model;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.DouglasPeuckerReducer;
import com.daltelin.rest.RS;
import com.daltelin.rest.RoutingException;
import com.daltelin.rest.TravelMode;
import com.daltelin.unit.UnitSystem;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calculated route
 */
public class Road {

    /**
     * Status codes: postProcess sets STATUS_OK, and the waypoint-only constructor sets
     * STATUS_TECHNICAL_ISSUE.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_TECHNICAL_ISSUE = 2;

    /**
     * Starts invalid, so a road that was never post-processed or built from waypoints reports
     * STATUS_INVALID.
     */
    public int status = STATUS_INVALID;

    /** Total route length (m) */
    public double length = 0;

    /** Total route duration (s) */
    public double duration = 0;

    /** Total route ascend (m) */
    public double ascend = 0;

    /** Total route descend (m) */
    public double descend = 0;

    /**
     * Road nodes
     */
    public final List<RoadNode> nodes = new ArrayList<>();

    /**
     * Stop-over nodes
     */
    public final List<RoadNode> stopoverNodes = new ArrayList<>();

    /** Road legs */
    public final List<RoadLeg> legs = new ArrayList<>();

    /**
     * Road. Format: [latitude, longitude][latitude, longitude]...
     * The elevation may be added as third component if available: [latitude, longitude, el]
     */
    public List<double[]> route = new ArrayList<>();

    /** Road, low resolution. Format: [latitude, longitude][latitude, longitude]... */
    private List<double[]> routeLow = null;

    /** The smallest rectangle. Format: [min latitude, min longitude, max latitude, max longitude] */
    private double[] boundingBox = null;

    /** Info */
    public String info = "";

    /** Service */
    public String service = "";

    /**
     * Waypoints
     */
    public final List<Waypoint> waypoints = new ArrayList<>();

    /** Details. Key: detail name, value: detail list */
    public final Map<String, List<RoadDetail>> details = new HashMap<>();

    /** Hints. Key: hint, value */
    public final Map<String, String> hints = new HashMap<>();

    /**
     * Warnings and errors gathered through addError; hasErrors and hasRoutingExceptions read this
     * list.
     */
    private final List<Throwable> errors = new ArrayList<>(4);

    public Road() {
    }

    /**
     * Builds a placeholder straight-line road, one route point per waypoint and one empty leg per
     * gap, e.g. 3 waypoints give 3 points and 2 legs. The parameter shadows the field, so the
     * waypoints field and nodes stay empty; an empty list gives no points and no legs.
     */
    public Road(List<Waypoint> waypoints) {
        for (Waypoint wp : waypoints) {
            route.add(new double[]{wp.latitude, wp.longitude});
        }
        for (int i = 0; i < waypoints.size() - 1; i++) {
            legs.add(new RoadLeg());
        }
        status = STATUS_TECHNICAL_ISSUE;
    }

    /**
     * Generate legs from road nodes
     */
    public void buildLegs() {
        // A leg closes at each node whose sign is 5 or 4, and that node also opens the next leg.
        // With such nodes at positions 3 and 7, the legs are [0,3] and [3,7]. Nodes after the last
        // such node belong to no leg.
        legs.clear();
        int start = 0;
        for (int i = 0; i < nodes.size(); i++) {
            int sign = nodes.get(i).sign;
            if (sign == 5 || sign == 4) {
                RoadLeg leg = new RoadLeg(start, i, nodes);
                // Unlike buildLegs(List), legs built here are post-processed against this road.
                leg.postProcess(this);
                legs.add(leg);
                start = i;
            }
        }
    }

    /**
     * Generate GPX content
     *
     * @param writer destination
     * @throws IOException
     */
    public void createGpx(Writer writer) throws IOException {
        String title = null;
        // The ROOT locale keeps the digits and format of the stamp independent of the device
        // locale; the GPX name is left null.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        createGpx(writer, title, date, true, true, true, true, true);
    }

    /**
     * Calculate the smallest rectangle
     *
     * @return [min latitude, min longitude, max latitude, max longitude]
     */
    public double[] getBoundingBox() {
        // Computed on the first call and cached; later changes to route do not refresh it. An
        // empty route gives [+inf, +inf, -inf, -inf].
        if (boundingBox == null) {
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            for (double[] coord : route) {
                // x is the latitude and y the longitude, following the route point format.
                double x = coord[0];
                double y = coord[1];
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
            boundingBox = new double[] {minX, minY, maxX, maxY};
        }
        return boundingBox;
    }

    /**
     * Length, duration, ascend and descend
     *
     * @param legIndex Leg index. If -1 then it is considered the whole road.
     * @param unitSystem Unit system
     * @return Formatted length, duration, ascend and descend
     */
    public String getLengthDurationText(int legIndex, UnitSystem unitSystem) {
        // -1 selects the whole-road totals; any other value goes straight to legs.get, so an
        // out-of-range index throws.
        double length = legIndex == -1 ? this.length : legs.get(legIndex).length;
        double duration = legIndex == -1 ? this.duration : legs.get(legIndex).duration;
        String text = GpxWriter.formatDistance(length, unitSystem) + ", " + GpxWriter.formatTime(duration);
        // Ascend and descend are the whole-road fields even when legIndex selects a single leg,
        // and zero values are left out of the text.
        if (ascend > 0) {
            text += ", ↗ " + GpxWriter.formatDistance(ascend, unitSystem);
        }
        if (descend > 0) {
            text += ", ↘ " + GpxWriter.formatDistance(descend, unitSystem);
        }
        return text;
    }

    /**
     * Road nodes at specific index
     *
     * @param index Index
     * @param stopover Use stopover nodes
     * @return Road node list
     */
    public List<RoadNode> getRoadNodes(int index, boolean stopover) {
        List<RoadNode> list = new ArrayList<>();
        // Nodes match on their route point index, so several nodes at the same point are all
        // returned.
        List<RoadNode> _nodes = stopover ? stopoverNodes : nodes;
        for (RoadNode node : _nodes) {
            if (node.index == index) list.add(node);
        }
        return list;
    }

    /**
     * Build routeLow when needed
     *
     * @return Road, low resolution
     */
    public List<double[]> getRouteLow() {
        if (routeLow == null) {
            // Reduced once with a tolerance of 1500 and cached; setRouteLow can replace the cached
            // list.
            routeLow = DouglasPeuckerReducer.reduceWithTolerance(route, 1500);
        }
        return routeLow;
    }

    /**
     * Read routing exceptions
     *
     * @return Routing exceptions exist
     */
    public boolean hasRoutingExceptions() {
        for (Throwable err : getErrors()) {
            // Only RoutingException instances count; other recorded errors are ignored here.
            if (err instanceof RoutingException) return true;
        }
        return false;
    }

    /**
     * Detect if there are shaping points
     *
     * @return Shaping points exist
     */
    public boolean hasShapingPoints() {
        for (Waypoint waypoint : waypoints) {
            // A shaping point is a VIA waypoint with the shaping flag set; hasViaPoints checks the
            // opposite flag, and START and END waypoints count for neither.
            if (waypoint.type == Waypoint.Type.VIA && waypoint.shaping) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detect if there are via points
     *
     * @return Via points exist
     */
    public boolean hasViaPoints() {
        for (Waypoint waypoint : waypoints) {
            if (waypoint.type == Waypoint.Type.VIA && !waypoint.shaping) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detect if has batch weights
     *
     * @param defaultWeight Default batch weight of the routing engine
     * @return Weights exist (different than the default weight)
     */
    public boolean hasWeights(String defaultWeight) {
        // Non-cyclic check: the weights of waypoints after the first are compared against the
        // default.
        return hasWeights(defaultWeight, false);
    }

    /**
     * Detect if has batch weights
     *
     * @param defaultWeight Default batch weight of the routing engine
     * @param cyclic Is cyclic
     * @return Weights exist (different than the default weight, or for cyclic routes different from each other)
     */
    public boolean hasWeights(String defaultWeight, boolean cyclic) {
        // In cyclic mode, weights are compared with each other rather than with the default. Empty
        // weights stand for the default, and waypoint 0 is skipped. Example: default "d" and
        // weights [x, "a", "", "b"] give v2 = "a"; at i = 2 the empty weight becomes "d", which
        // differs from "a", so the result is true. Fewer than 3 waypoints always gives false.
        if (cyclic) {
            // Compare the weights with the first via point weight
            if (waypoints.size() < 3) {
                return false;
            }
            String v2 = TextUtils.isEmpty(waypoints.get(1).weight) ? defaultWeight : waypoints.get(1).weight;
            for (int i = 2; i < waypoints.size(); i++) {
                Waypoint waypoint = waypoints.get(i);
                String v1 = TextUtils.isEmpty(waypoint.weight) ? defaultWeight : waypoint.weight;
                if (!v1.equals(v2)) {
                    return true;
                }
            }
            return false;
        } else {
            // The start waypoint is skipped; any later waypoint whose effective weight differs
            // from the default makes the result true.
            for (int i = 1; i < waypoints.size(); i++) {
                Waypoint waypoint = waypoints.get(i);
                String v = TextUtils.isEmpty(waypoint.weight) ? defaultWeight : waypoint.weight;
                if (!v.equals(defaultWeight)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Detect if the route is three dimensional
     *
     * @return The route contains elevation
     */
    public boolean is3D() {
        // Only the first point is checked; a road is 3D when that point carries a third component.
        return route != null && !route.isEmpty() && route.get(0).length == 3;
    }

    /**
     * Merge current road with second one
     *
     * @param road Second road
     * @return The merged road
     */
    public Road merge(Road road) {
        if (road == null) {
            // Returns this object itself, not a copy.
            return this;
        }
        Road newRoad = new Road();
        // The merged road takes the second road's service, which also decides mergeVia in the
        // later postProcess.
        newRoad.service = road.service;

        if (is3D() == road.is3D()) {
            // With equal dimensions, the point arrays are added by reference and are shared with
            // both source roads. Otherwise every point is rebuilt as a new 2D pair, dropping
            // elevation.
            newRoad.route.addAll(route);
            newRoad.route.addAll(road.route);
        } else {
            for (double[] pair : route) {
                newRoad.route.add(new double[] {pair[0], pair[1]});
            }
            for (double[] pair : road.route) {
                // Keep only 2D
                newRoad.route.add(new double[] {pair[0], pair[1]});
            }
        }

        // Copy current nodes
        for (int i = 0; i < nodes.size() - 1; i++) {
            // The loop stops before this road's last node, so its final node is not carried into
            // the merged road.
            RoadNode node = nodes.get(i);
            newRoad.nodes.add(node.copy());
        }

        // Add VIA
        // Copy second part with new index
        for (int i = 0; i < road.nodes.size(); i++) {
            RoadNode node = road.nodes.get(i);
            if (i == 0) {
                // With mergeVia for the second road's service, a VIA node is inserted at the
                // location of the second road's first node to mark the join.
                if (road.getRS().mergeVia) {
                    RoadNode via = new RoadNode();
                    // Second-road indexes are shifted by this road's point count. With 100 points
                    // here, index 0 becomes 100, which is where the second road's first point
                    // lands in the merged route.
                    via.index = node.index + route.size();
                    via.location = node.location;
                    via.sign = Maneuver.VIA.sign;
                    newRoad.nodes.add(via);
                }
            }
            RoadNode newNode = node.copy();
            newNode.index = node.index + route.size();
            newRoad.nodes.add(newNode);
        }

        // Totals are plain sums of both roads.
        newRoad.length = length + road.length;
        newRoad.duration = duration + road.duration;
        newRoad.ascend = ascend + road.ascend;
        newRoad.descend = descend + road.descend;

        // Add waypoints, the same order as input
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            // This road's last waypoint becomes an intermediate VIA. It is shaping when it has no
            // name; other intermediates keep their flag, and the start is never shaping.
            boolean shapingPoint = (i == waypoints.size() - 1 && TextUtils.isEmpty(wp.name)) || (i > 0 && wp.shaping);
            Waypoint waypoint = new Waypoint(wp.latitude, wp.longitude, wp.name, shapingPoint);
            waypoint.type = i == 0 ? Waypoint.Type.START : Waypoint.Type.VIA;
            // The heading is kept only for the start and the weight only for later waypoints.
            if (i == 0) waypoint.heading = wp.heading;
            if (i > 0) waypoint.weight = wp.weight;
            newRoad.waypoints.add(waypoint);
        }
        // Add second road via point and end point
        for (int i = 1; i < road.waypoints.size(); i++) {
            // The second road's start is skipped because it stands for the same place as this
            // road's end. Its last waypoint becomes END and is never shaping.
            Waypoint wp = road.waypoints.get(i);
            boolean shapingPoint = (i < road.waypoints.size() - 1 && wp.shaping);
            Waypoint waypoint = new Waypoint(wp.latitude, wp.longitude, wp.name, shapingPoint);
            waypoint.type = i == road.waypoints.size() - 1 ? Waypoint.Type.END : Waypoint.Type.VIA;
            waypoint.weight = wp.weight;
            newRoad.waypoints.add(waypoint);
        }

        // Just add
        for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
            List<RoadDetail> newDetails = new ArrayList<>();
            for (RoadDetail detail : entry.getValue()) {
                // Each detail is copied with copy(), so shifting second-road ranges cannot alter
                // this road's details.
                newDetails.add(detail.copy());
            }
            newRoad.details.put(entry.getKey(), newDetails);
        }
        // Add second road details with new index
        for (Map.Entry<String, List<RoadDetail>> entry : road.details.entrySet()) {
            // Details under a name both roads share are appended to one list, with ranges shifted
            // by this road's point count, e.g. [0,5] after 100 points becomes [100,105].
            List<RoadDetail> newDetails = newRoad.details.containsKey(entry.getKey())
                    ? newRoad.details.get(entry.getKey()) : new ArrayList<>();
            for (RoadDetail detail : entry.getValue()) {
                RoadDetail newDetail = detail.copy();
                newDetail.first += route.size();
                newDetail.last += route.size();
                newDetails.add(newDetail);
            }
            newRoad.details.put(entry.getKey(), newDetails);
        }

        newRoad.hints.putAll(hints);
        // On duplicate keys, the second road's hints win because they are written last.
        newRoad.hints.putAll(road.hints);

        // Recomputes node types, totals, stopover nodes, waypoint distances and legs for the
        // joined data.
        newRoad.postProcess();

        return newRoad;
    }

    /**
     * Process current route
     */
    public void postProcess() {
        // Default mode: waypoint distances skip shaping points and legs are rebuilt.
        postProcess(true, true);
    }

    /**
     * Set waypoints
     *
     * @param newWaypoints Waypoints
     */
    public void setWaypoints(List<Waypoint> newWaypoints) {
        waypoints.clear();
        for (Waypoint wp : newWaypoints) {
            // Stores copies made by Waypoint.copy, so the caller's list and this road's list are
            // separate objects.
            waypoints.add(wp.copy());
        }
    }

    /**
     * Snap waypoints to the locations of their road nodes
     */
    public void snapWaypoints() {
        for (RoadNode node : nodes) {
            // Only nodes linked to a waypoint by postProcess take part; the linked Waypoint
            // objects are changed in place.
            Waypoint waypoint = node.waypoint;
            if (waypoint == null) continue;
            waypoint.latitude = node.location[0];
            waypoint.longitude = node.location[1];
        }
    }

    /**
     * Split road at specified waypoint
     *
     * @param waypoint Waypoint. Is start or end of each road, or in between.
     * @return Two roads, or null if the waypoint is not found
     */
    public Road[] split(Waypoint waypoint) {
        int index = -1;
        for (int i = 0; i < nodes.size(); i++) {
            RoadNode node = nodes.get(i);
            // The first node whose linked waypoint equals the argument marks the split; links come
            // from postProcess, so it must have run.
            if (waypoint.equals(node.waypoint)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        if (index == 0) {
            // A split at the first or the last node returns this road unchanged beside null, not a
            // copy.
            return new Road[] {null, this};
        }
        if (index == nodes.size() - 1) {
            return new Road[] {this, null};
        }

        RoadNode startNode = nodes.get(index);
        // The position in the waypoint list is found separately from the node position, using
        // Waypoint.equals.
        int wpIndex = waypoints.indexOf(waypoint);

        // Road one
        Road road1 = new Road();
        road1.service = service;
        // subList is a view backed by this road's list, so both roads share storage. The end bound
        // is exclusive, so the split point is included.
        road1.route = route.subList(0, startNode.index + 1);
        for (int i = 0; i < index; i++) {
            RoadNode node = nodes.get(i);
            // Nodes before the split keep their indexes because the first road starts at the same
            // point.
            RoadNode newNode = node.copy();
            road1.nodes.add(newNode);
        }
        // Add destination
        RoadNode newNode = new RoadNode();
        newNode.index = startNode.index;
        newNode.location = route.get(startNode.index);
        newNode.sign = Maneuver.DESTINATION.sign;
        road1.nodes.add(newNode);

        // Length and duration are summed from the copied nodes; ascend and descend stay zero.
        for (RoadNode node1 : road1.nodes) {
            road1.length += node1.length;
            road1.duration += node1.duration;
        }

        for (int i = 0; i < wpIndex; i++) {
            Waypoint wp = waypoints.get(i);
            // Waypoints before the split are rebuilt with the same start, shaping and weight rules
            // as merge, and the split waypoint becomes END.
            boolean shapingPoint = (i > 0 && wp.shaping);
            Waypoint waypoint1 = new Waypoint(wp.latitude, wp.longitude, wp.name, shapingPoint);
            waypoint1.type = i == 0 ? Waypoint.Type.START : Waypoint.Type.VIA;
            if (i == 0) waypoint1.heading = wp.heading;
            if (i > 0) waypoint1.weight = wp.weight;
            road1.waypoints.add(waypoint1);
        }
        Waypoint lastWaypoint1 = new Waypoint(waypoint.latitude, waypoint.longitude, waypoint.name);
        lastWaypoint1.type = Waypoint.Type.END;
        lastWaypoint1.weight = waypoint.weight;
        road1.waypoints.add(lastWaypoint1);

        for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
            List<RoadDetail> newDetails1 = new ArrayList<>();
            for (RoadDetail detail : entry.getValue()) {
                // Details ending past the split point are dropped, including those that straddle
                // it; the kept ranges need no shift.
                if (detail.last > startNode.index) continue;
                newDetails1.add(detail.copy());
            }
            road1.details.put(entry.getKey(), newDetails1);
        }

        road1.hints.putAll(hints);

        road1.postProcess();

        // Road two
        Road road2 = new Road();
        road2.service = service;
        // The second road's point 0 is the split point itself.
        road2.route = route.subList(startNode.index, route.size());
        // Add origin
        RoadNode newNode2 = new RoadNode();
        newNode2.index = 0;
        newNode2.location = route.get(startNode.index);
        // With mergeVia, the node after the split VIA node supplies the origin's length, duration,
        // sign and street; otherwise the split node does. A beeline origin gets an empty street.
        RoadNode node2 = getRS().mergeVia ? nodes.get(index + 1) : startNode;
        newNode2.length = node2.length;
        newNode2.duration = node2.duration;
        newNode2.sign = node2.sign;
        newNode2.street = newNode2.sign == Maneuver.BEELINE.sign ? "" : node2.street;
        road2.nodes.add(newNode2);
        // The copy skips the nodes already folded into the origin: two with mergeVia, one without.
        // Indexes shift by the split index, e.g. 55 with a split at 40 becomes 15.
        for (int i = index + (getRS().mergeVia ? 2 : 1); i < nodes.size(); i++) {
            RoadNode node = nodes.get(i);
            RoadNode newNode1 = node.copy();
            newNode1.index = node.index - startNode.index;
            road2.nodes.add(newNode1);
        }
        for (RoadNode node : road2.nodes) {
            road2.length += node.length;
            road2.duration += node.duration;
        }

        // Add origin
        Waypoint firstWaypoint2 = new Waypoint(waypoint.latitude, waypoint.longitude, waypoint.name);
        firstWaypoint2.type = Waypoint.Type.START;
        road2.waypoints.add(firstWaypoint2);
        for (int i = wpIndex + 1; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            boolean shapingPoint = (i < waypoints.size() - 1 && wp.shaping);
            Waypoint waypoint2 = new Waypoint(wp.latitude, wp.longitude, wp.name, shapingPoint);
            waypoint2.type = i == waypoints.size() - 1 ? Waypoint.Type.END : Waypoint.Type.VIA;
            waypoint2.weight = wp.weight;
            road2.waypoints.add(waypoint2);
        }

        for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
            List<RoadDetail> newDetails2 = new ArrayList<>();
            for (RoadDetail detail : entry.getValue()) {
                // Details starting before the split are dropped, and the rest shift down, e.g.
                // [45,60] with a split at 40 becomes [5,20].
                if (detail.first < startNode.index) continue;
                RoadDetail newDetail2 = detail.copy();
                newDetail2.first -= startNode.index;
                newDetail2.last -= startNode.index;
                newDetails2.add(newDetail2);
            }
            road2.details.put(entry.getKey(), newDetails2);
        }

        road2.hints.putAll(hints);

        road2.postProcess();

        return new Road[] {road1, road2};
    }

    /**
     * Update waypoints
     *
     * @param newWaypoints Waypoint list
     */
    public void updateWaypoints(List<Waypoint> newWaypoints) {
        for (Waypoint waypoint : newWaypoints) {
            // Matching relies on Waypoint.equals; a match is updated in place and unmatched
            // entries are ignored.
            if (waypoints.contains(waypoint)) {
                Waypoint waypoint1 = waypoints.get(waypoints.indexOf(waypoint));
                waypoint1.update(waypoint);
            }
        }
    }

    public RS getRS() {
        // Resolved from the service string on every call; postProcess calls this once per node.
        return RS.fromRawName(service);
    }

    /**
     * Process current route
     *
     * @param viaOnly Measure waypoint distances between via points only, skipping shaping points
     * @param withLegs Rebuild legs
     */
    public void postProcess(boolean viaOnly, boolean withLegs) {
        // Stopover nodes are rebuilt from scratch on every run.
        stopoverNodes.clear();

        // The nth VIA node maps to waypoint n, so VIA nodes and intermediate waypoints must appear
        // in the same order.
        int prevViaIndex = 0;
        RoadNode previousViaNode = null;
        for (int i = 0; i < nodes.size(); i++) {
            RoadNode node = nodes.get(i);
            int waypointIndex = -1;
            // The VIA test comes before the last-node test, so a final VIA node is typed VIA and
            // is not linked to the end waypoint.
            if (i == 0) {
                node.type = RoadNode.Type.START;
                waypointIndex = 0; // Start point
            } else if (node.getManeuver() == Maneuver.VIA) {
                node.type = RoadNode.Type.VIA;
                node.viaIndex = ++prevViaIndex; // Increase via index
                waypointIndex = prevViaIndex; // New via point
            } else if (i == nodes.size() - 1) {
                node.type = RoadNode.Type.END;
                waypointIndex = waypoints.size() - 1; // New end point
            }

            // Prefix sums are recomputed for each node, which makes the loop quadratic in node
            // count. With lengths [100,200,300] at i = 1, previous is 100 and totalLength is 300.
            double previousDistance = 0;
            double previousDuration = 0;
            for (int j = 0; j < i; j++) {
                RoadNode previousNode = nodes.get(j);
                previousDistance += previousNode.length;
                previousDuration += previousNode.duration;
            }
            node.totalLength = previousDistance + node.length;
            node.totalDuration = previousDuration + node.duration;

            double nextDistance = 0;
            double nextDuration = 0;
            // This sum includes the node itself: in the same example, nextDistance at i = 1 is
            // 500.
            for (int j = i; j < nodes.size(); j++) {
                RoadNode nextNode = nodes.get(j);
                nextDistance += nextNode.length;
                nextDuration += nextNode.duration;
            }

            if (waypointIndex != -1) {
                Waypoint waypoint = waypoints.get(waypointIndex);
                // A linked waypoint records the distance before and after its node; the segment
                // distances below are taken from these values.
                node.instructions = waypoint.name;
                node.waypoint = waypoint;
                waypoint.totalDistance1 = previousDistance;
                waypoint.totalDistance2 = nextDistance;
                waypoint.totalTime1 = previousDuration;
                waypoint.totalTime2 = nextDuration;
            }

            // With mergeVia, VIA nodes are held back and shape the next non-VIA node. After a
            // shaping VIA, a NONE or STRAIGHT node is folded into the previous stopover; any other
            // maneuver is kept and given the VIA's waypoint.
            if (getRS().mergeVia) {
                if (node.getManeuver() == Maneuver.VIA) {
                    // Save last VIA node
                    previousViaNode = node;
                } else {
                    // Add stopover nodes
                    RoadNode newNode = node.copy();
                    if (previousViaNode != null) {
                        if (previousViaNode.isShaping()) {
                            if (newNode.getManeuver() == Maneuver.NONE || newNode.getManeuver() == Maneuver.STRAIGHT) {
                                // With no stopover node yet, the folded node is dropped without
                                // passing on its length or duration.
                                if (!stopoverNodes.isEmpty()) {
                                    RoadNode lastNode = stopoverNodes.get(stopoverNodes.size() - 1);
                                    // Add length to length of previous stopover node
                                    lastNode.length += newNode.length;
                                    lastNode.totalLength += newNode.length;
                                    lastNode.duration += newNode.duration;
                                    lastNode.totalDuration += newNode.duration;
                                }
                                previousViaNode = null;
                            } else {
                                newNode.waypoint = previousViaNode.waypoint;
                                previousViaNode = null;
                                stopoverNodes.add(newNode);
                            }
                        } else {
                            // Via point
                            newNode.type = RoadNode.Type.VIA;
                            if (newNode.getManeuver() == Maneuver.NONE || newNode.getManeuver() == Maneuver.STRAIGHT) {
                                newNode.maneuver = Maneuver.VIA;
                            }
                            newNode.viaIndex = previousViaNode.viaIndex;
                            newNode.instructions = previousViaNode.instructions;
                            newNode.waypoint = previousViaNode.waypoint;
                            previousViaNode = null;
                            // Add stop-over node
                            stopoverNodes.add(newNode);
                        }
                    } else {
                        stopoverNodes.add(newNode);
                    }
                }
            } else {
                // Without mergeVia, a shaping VIA node is left out: its length and duration go to
                // the previous stopover, and its waypoint moves to the next node at the same route
                // point.
                if (node.getManeuver() == Maneuver.VIA && node.isShaping()) {
                    if (!stopoverNodes.isEmpty()) {
                        RoadNode lastNode = stopoverNodes.get(stopoverNodes.size() - 1);
                        // Add length to length of previous stopover node
                        lastNode.length += node.length;
                        lastNode.totalLength += node.length;
                        lastNode.duration += node.duration;
                        lastNode.totalDuration += node.duration;
                    }
                    // Add waypoint to the following node at the same position
                    if (waypointIndex != -1 && i < nodes.size() - 1) {
                        RoadNode nextNode = nodes.get(i + 1);
                        if (nextNode.index == node.index) {
                            nextNode.waypoint = waypoints.get(waypointIndex);
                        }
                    }
                } else {
                    // All other nodes, including non-shaping VIA nodes, are copied as they are.
                    RoadNode newNode = node.copy();
                    // Add stopover nodes
                    stopoverNodes.add(newNode);
                }
            }
        }

        // Segments run between the nearest non-shaping neighbours, and shaping VIA waypoints keep
        // zero. Example: START with totalDistance1 0, a shaping VIA at 400 and a VIA at 1000 give
        // the VIA a distance1 of 1000.
        if (viaOnly) {
            for (int i = 0; i < waypoints.size(); i++) {
                Waypoint wp1 = waypoints.get(i);

                // Initialize
                wp1.time1 = 0;
                wp1.distance1 = 0;
                wp1.time2 = 0;
                wp1.distance2 = 0;

                if (wp1.type == Waypoint.Type.VIA && wp1.shaping)
                    continue;

                if (i > 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        Waypoint wp2 = waypoints.get(j);
                        if (wp2.type == Waypoint.Type.START || (wp2.type == Waypoint.Type.VIA && !wp2.shaping)) {
                            // totalDistance1 is the distance before each waypoint's node, so the
                            // difference is the span between them.
                            wp1.distance1 = wp1.totalDistance1 - wp2.totalDistance1;
                            wp1.time1 = wp1.totalTime1 - wp2.totalTime1;
                            break;
                        }
                    }
                }
                if (i < waypoints.size() - 1) {
                    for (int j = i + 1; j < waypoints.size(); j++) {
                        Waypoint wp2 = waypoints.get(j);
                        if (wp2.type == Waypoint.Type.END || (wp2.type == Waypoint.Type.VIA && !wp2.shaping)) {
                            // totalDistance2 is the distance remaining from the node, e.g. 1500
                            // minus the next stop's 500 gives 1000.
                            wp1.distance2 = wp1.totalDistance2 - wp2.totalDistance2;
                            wp1.time2 = wp1.totalTime2 - wp2.totalTime2;
                            break;
                        }
                    }
                }
            }
        } else {
            // Here every neighbour counts, shaping or not.
            for (int i = 0; i < waypoints.size(); i++) {
                Waypoint wp1 = waypoints.get(i);

                // Initialize
                wp1.time1 = 0;
                wp1.distance1 = 0;
                wp1.time2 = 0;
                wp1.distance2 = 0;

                if (i > 0) {
                    Waypoint wp2 = waypoints.get(i - 1);
                    wp1.distance1 = wp1.totalDistance1 - wp2.totalDistance1;
                    wp1.time1 = wp1.totalTime1 - wp2.totalTime1;
                }
                if (i < waypoints.size() - 1) {
                    Waypoint wp2 = waypoints.get(i + 1);
                    wp1.distance2 = wp1.totalDistance2 - wp2.totalDistance2;
                    wp1.time2 = wp1.totalTime2 - wp2.totalTime2;
                }
            }
        }

        if (withLegs) buildLegs();

        // Set unconditionally once processing completes.
        status = STATUS_OK;
    }

    /**
     * Generate GPX content
     *
     * @param writer destination
     * @param name Name
     * @param date Date
     * @param waypointsExtended Waypoints extended
     * @param trackExtended Track extended
     * @param routeExtended Route extended
     * @param segmentsExtended Segments extended
     * @param poisExtended POIs extended
     * @throws IOException
     */
    public void createGpx(Writer writer, String name, String date, boolean waypointsExtended, boolean trackExtended,
                          boolean routeExtended, boolean segmentsExtended, boolean poisExtended) throws IOException {
        // All GPX output is delegated to GpxWriter, which reads this road's data.
        GpxWriter.writeGpx(writer, name, date, this, waypointsExtended, trackExtended,
                routeExtended, segmentsExtended, poisExtended);
    }

    /**
     * Split into legs based on the points
     *
     * @param points Points to split at
     */
    public void buildLegs(List<double[]> points) {
        // Only the interior points (1 to size-2) split the road; the first and last points are
        // ignored, and the final leg always runs to the last node. With fewer than 3 points there
        // is a single leg over all nodes.
        legs.clear();
        int ps = points.size();
        int ns = nodes.size();
        int start = 0;
        for (int i = 1; i < ps - 1; i++) {
            double[] point = points.get(i);
            double minDist = -1;
            int index = -1;
            // The search starts at the previous split, so no leg boundary comes before the one
            // before it, even when a nearer node lies earlier.
            for (int j = start; j < ns; j++) {
                RoadNode node = nodes.get(j);
                double[] loc = node.location;
                double dist = CoordinateUtils.distanceLLSquared(loc[0], loc[1], point[0], point[1]);
                // Squared distance is enough for comparing, and the strict < keeps the earlier
                // node on ties.
                if (index == -1 || dist < minDist) {
                    minDist = dist;
                    index = j;
                }
            }
            // Unlike buildLegs(), legs built here are not post-processed.
            RoadLeg leg = new RoadLeg(start, index, nodes);
            legs.add(leg);
            start = index;
        }
        RoadLeg leg = new RoadLeg(start, ns - 1, nodes);
        legs.add(leg);
    }

    /**
     * Warnings or errors on route generation
     *
     * @return errors list.
     */
    public List<Throwable> getErrors() {
        // Returns the live list, so callers see and can change the road's errors.
        return errors;
    }

    public Road addError(Throwable err) {
        // Returns this so calls can be chained.
        errors.add(err);
        return this;
    }

    public TravelMode getTravelMode() {
        // The travel mode comes from the "profile" hint.
        return TravelMode.fromRawName(hints.get("profile"));
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public void setRouteLow(List<double[]> routeLow) {
        // Replaces the cached reduction, so getRouteLow returns this list without reducing the
        // route.
        this.routeLow = routeLow;
    }
}
