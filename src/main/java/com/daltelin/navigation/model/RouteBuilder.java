/*
 * Converts a Road response into the internal Route. It builds instruction lists for the stopover
 * nodes and for all nodes, and route nodes with cumulative distance, leg distance and bearing. It
 * also copies the detail lists, adds a denser polyline in simulation mode, and finishes with
 * RouteMetricsCalculator.computeSpans. For tracking, findNearestNodeIndex matches a location to
 * the nearest route edge, optionally requiring closeness and a matching heading, with bearing and
 * range helpers alongside.
 */
package com.daltelin.navigation.model;

import android.location.Location;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadDetail;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.unit.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.GeodesicLine;

final class RouteBuilder {

    /**
     * Planar approximation used for every node, edge and leg distance here; its normalized
     * distances are only compared with each other and are turned back into metres in
     * isNodeOnRoute.
     */
    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();
    private static final Geodesic geodesic = Geodesic.WGS84;

    /**
     * Creates one instruction per road node, in order. Each partial polyline starts at the node's
     * own location and then adds the route polyline points strictly between this node's index and
     * the next node's index, so the last node gets just its own point. Example: indices 3 and 7
     * give the node location plus points 4, 5 and 6. The route polyline must be set first.
     */
    private static List<RouteInstruction> buildInstructions(Route route, List<RoadNode> nodes, Locale locale) {
        List<RouteInstruction> list = new ArrayList<>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            RoadNode roadNode = nodes.get(i);
            RouteInstruction ti = new RouteInstruction();
            list.add(ti);
            ti.getPartialPolyline().add(roadNode.location);
            ti.setFirstMotherPolylineIndex(roadNode.index);
            if (i < nodes.size() - 1) {
                RoadNode nextRoadNode = nodes.get(i + 1);
                for (int j = roadNode.index + 1; j < nextRoadNode.index; j++) {
                    ti.getPartialPolyline().add(route.getPolyline().get(j));
                }
            }
            ti.setManeuver(roadNode.getManeuver());
            // The display texts use the device default locale, while the TTS texts use the locale
            // passed in.
            ti.setDescriptionHtml(roadNode.getInstruction(true, Locale.getDefault()));
            ti.setDescriptionSimpleHtml(roadNode.getInstruction(false, Locale.getDefault()));
            ti.setDescriptionTTSHtml(roadNode.getInstruction(true, locale));
            ti.setDescriptionTTSSimpleHtml(roadNode.getInstruction(false, locale));
            ti.setNameHtml(roadNode.instructions);
            ti.setStreetHtml(roadNode.street);
            ti.setLengthMeters((int) roadNode.length);
            ti.setDurationSeconds((int) roadNode.duration);
            ti.setViaIndex(roadNode.viaIndex);
            ti.setIsViaPoint(roadNode.type == RoadNode.Type.VIA);
            // END nodes count as waypoints but not as via points.
            ti.setIsWaypoint(roadNode.type == RoadNode.Type.VIA || roadNode.type == RoadNode.Type.END);
            ti.setWaypoint(roadNode.waypoint);
        }
        return list;
    }

    /**
     * Builds fields of the internal route
     */
    static Route buildRoute(Road road, Locale locale, NavigationMode navigationMode,
                            double interpolationStep) {
        Route route = new Route();
        route.setPolyline(road.route);
        // Vias and waypoints come from the stopover list; the full node list is built separately
        // and only fills waypointsAll.
        route.setRouteInstructions(buildInstructions(route, road.stopoverNodes, locale));
        for (RouteInstruction t : route.getRouteInstructions()) {
            if (t.isViaPoint()) {
                route.getVias().add(t.getTurnPoint());
                route.getViaPoints().add(t);
            }
            if (t.isWaypoint()) {
                route.getWaypoints().add(t);
            }
        }
        route.setRouteInstructionsAll(buildInstructions(route, road.nodes, locale));
        for (RouteInstruction t : route.getRouteInstructionsAll()) {
            if (t.isWaypoint()) {
                route.getWaypointsAll().add(t);
            }
        }
        route.setDistanceMeters((int) road.length);
        route.setDurationSeconds((int) road.duration);
        route.setBoundingBox(road.getBoundingBox());
        // Needs at least one polyline point and one stopover instruction for the first and last
        // lookups.
        route.setStart(route.getPolyline().get(0));
        route.setDestination(route.getPolyline().get(route.getPolyline().size() - 1));
        route.setStartRouteInstruction(route.getRouteInstructions().get(0));
        route.setDestinationRouteInstruction(route.getRouteInstructions().get(route.getRouteInstructions().size() - 1));
        route.setRouteNodes(new ArrayList<>(route.getPolyline().size()));
        for (double[] ll : route.getPolyline()) {
            RouteNode node = new RouteNode(ll[0], ll[1]);
            if (!route.getRouteNodes().isEmpty()) {
                RouteNode prevNode = route.getRouteNodes().get(route.getRouteNodes().size() - 1);
                // A node's total distance is the previous total plus this leg; the bearing and leg
                // distance are stored on the leg's start node, so the last node is never given
                // either here.
                double legDistanceMeters = distanceCalc.calcDist(prevNode.getLat(), prevNode.getLng(), node.getLat(), node.getLng());
                node.setTotalDistance(prevNode.getTotalDistance() + legDistanceMeters);
                double bearing = bearingBetween(prevNode.getLocation(), node.getLocation());
                prevNode.setBearing(bearing);
                prevNode.setLegDistance(legDistanceMeters);
            }
            route.getRouteNodes().add(node);
        }
        // road.details must be non-null; each of the three keys is copied only when it is present.
        List<RoadDetail> mapDetails = road.details.get("max_speed");
        if (mapDetails != null) {
            List<RouteDetail> details = new ArrayList<>(mapDetails.size());
            for (RoadDetail mapDetail : mapDetails) {
                details.add(new RouteDetail(mapDetail.first, mapDetail.last, mapDetail.value));
            }
            route.getDetails().put("max_speed", details);
        }
        mapDetails = road.details.get("route_information");
        if (mapDetails != null) {
            List<RouteDetail> details = new ArrayList<>(mapDetails.size());
            for (RoadDetail mapDetail : mapDetails) {
                details.add(new RouteDetail(mapDetail.first, mapDetail.last, mapDetail.value));
            }
            route.getDetails().put("route_information", details);
        }
        mapDetails = road.details.get("street_name");
        if (mapDetails != null) {
            List<RouteDetail> details = new ArrayList<>(mapDetails.size());
            for (RoadDetail mapDetail : mapDetails) {
                details.add(new RouteDetail(mapDetail.first, mapDetail.last, mapDetail.value));
            }
            route.getDetails().put("street_name", details);
        }
        if (navigationMode == NavigationMode.SIMULATION) {
            // Interpolate polyline and create nodes on interpolated positions
            route.setInterpolatedPolyline(new ArrayList<double[]>());
            route.setInterpolatedNodes(new ArrayList<RouteNode>());

            for (int i = 1; i < route.getPolyline().size(); i++) {
                double[] ll1 = route.getPolyline().get(i);
                double[] ll0 = route.getPolyline().get(i - 1);
                RouteNode node0 = route.getRouteNodes().get(i - 1);

                GeodesicLine geodesicLine = geodesic.InverseLine(ll0[0], ll0[1], ll1[0], ll1[1], 2443);
                // Splits the leg into equal steps no longer than interpolationStep, which must be
                // positive. Example: a 25 m leg with a step of 10 gives 3 steps of about 8.33 m
                // and 4 points at 0, 8.33, 16.67 and 25 m, and the end point is repeated as the
                // start of the next leg. A zero-length leg gives a single point.
                int numPoints = (int) Math.ceil(geodesicLine.Distance() / interpolationStep);
                double step = numPoints > 0 ? geodesicLine.Distance() / numPoints : 0;

                for (int j = 0; j <= numPoints; j++) {
                    GeodesicData geodesicData = geodesicLine.Position(j * step, 392);
                    double[] pi = new double[]{geodesicData.lat2, geodesicData.lon2};
                    route.getInterpolatedPolyline().add(pi);
                    RouteNode node = new RouteNode(geodesicData.lat2, geodesicData.lon2);
                    // Every interpolated point takes the bearing of its leg's start node.
                    node.setBearing(node0.getBearing());
                    route.getInterpolatedNodes().add(node);
                }
            }
        }
        // Called once all of the fields above are set.
        RouteMetricsCalculator.computeSpans(route);
        return route;
    }

    /**
     * Find the road node closest to location, considering only road nodes between startIdx and endIdx.
     * Distances are computed via the DistancePlaneProjection class.
     * <br/>
     * During the initial phase, a node only counts if it is within the threshold distance
     * (and, if enabled, matches the bearing).
     *
     * @param route    Internal route.
     * @param location The current location
     * @param startIdx The start index (start from this index)
     * @param endIdx   The end index (stop at this index)
     */
    static int findNearestNodeIndex(Route route, Location location, int startIdx, int endIdx,
                                    boolean initialPhase, int thresholdDistance, boolean useBearing, int inDrivingSpeedKmh) {
        // In the initial phase Integer.MIN_VALUE means no node was close enough; otherwise the
        // result defaults to startIdx.
        int minDistIdx = initialPhase ? Integer.MIN_VALUE : startIdx;
        List<RouteNode> roadNodes = route.getRouteNodes();
        RouteNode firstRn = roadNodes.get(startIdx);
        // The first node is compared by point distance. Each later edge from node i−1 to node i is
        // compared by edge distance when validEdgeDistance accepts it, and by the distance to node
        // i otherwise. startIdx through endIdx must be valid node indices.
        double minDist = distanceCalc.calcNormalizedDist(location.getLatitude(), location.getLongitude(), firstRn.getLat(), firstRn.getLng());
        // In the initial phase the first node counts only if isNodeOnRoute accepts it, but its
        // distance still sets the bar that later edges must beat.
        if (initialPhase && isNodeOnRoute(firstRn, location, minDist, thresholdDistance, useBearing, inDrivingSpeedKmh)) {
            minDistIdx = startIdx;
        }
        for (int i = startIdx + 1; i <= endIdx; i++) {
            RouteNode nextRn = roadNodes.get(i);
            RouteNode prevRn = roadNodes.get(i - 1);
            double tmpDist;
            if (distanceCalc.validEdgeDistance(location.getLatitude(), location.getLongitude(), nextRn.getLat(), nextRn.getLng(), prevRn.getLat(), prevRn.getLng())) {
                tmpDist = distanceCalc.calcNormalizedEdgeDistance(location.getLatitude(), location.getLongitude(), nextRn.getLat(), nextRn.getLng(), prevRn.getLat(), prevRn.getLng());
            } else {
                tmpDist = distanceCalc.calcNormalizedDist(location.getLatitude(), location.getLongitude(), nextRn.getLat(), nextRn.getLng());
            }
            if (tmpDist < minDist) {
                if (!initialPhase || isNodeOnRoute(prevRn, location, tmpDist, thresholdDistance, useBearing, inDrivingSpeedKmh)) {
                    minDist = tmpDist;
                    // The index of the edge's start is recorded, so the result is the node that
                    // begins the nearest edge. Only a strictly smaller distance replaces the
                    // current best, so a tie keeps the earlier index.
                    minDistIdx = i - 1;
                }
            }
        }
        return minDistIdx;
    }

    /**
     * Rejects the node when its bearing differs by more than 75 degrees, but only if bearing use
     * is on, the fix has a bearing, and either DEBUG is set or the fix speed is above
     * inDrivingSpeedKmh. Otherwise it accepts the node when the denormalized distance is under the
     * threshold plus the reported accuracy: a threshold of 50 with accuracy 12 accepts up to 62 m.
     */
    private static boolean isNodeOnRoute(RouteNode node, Location location, double dist, int threshold, boolean useBearing, int inDrivingSpeedKmh) {
        if (useBearing && location.hasBearing() && (DefaultCoreConstants.DEBUG || (inDrivingSpeedKmh > 0 && location.hasSpeed()
                && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(inDrivingSpeedKmh)))) {
            if (angleDifference(location.getBearing(), node.getBearing()) > 75) {
                return false;
            }
        }
        // A fix without accuracy gets no extra margin.
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
        double distM = distanceCalc.calcDenormalizedDist(dist);
        return distM < (threshold + accuracy);
    }

    /**
     * Gives the smallest angle between two bearings, 0 to 180 for inputs in 0 to 360: 350 and 10
     * give a diff of 340 and a result of 180 − 160 = 20.
     */
    private static double angleDifference(double a1, double a2) {
        double diff = Math.abs(a1 - a2);
        return 180 - Math.abs(diff - 180);
    }

    /**
     * bearingTo returns degrees from −180 to 180; adding 360 and taking the remainder maps the
     * result into 0 to 360, so −90 becomes 270.
     */
    static double bearingBetween(Location start, Location end) {
        final float bearing = start.bearingTo(end);
        return (bearing + 360) % 360;
    }

    /**
     * Check if b is in between of a and c (inclusive)
     */
    static boolean isBetween(int a, int b, int c) {
        // Returns false whenever a exceeds c; the callers here pass the adjusted distance as a and
        // the current distance as c.
        return a <= b && b <= c;
    }
}
