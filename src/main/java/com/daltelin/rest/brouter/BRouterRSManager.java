/*
 * Turns a list of waypoints into one Road by calling the BRouter service that BRouterController
 * binds. fetchRoads builds a Bundle of request parameters from the waypoints, block area, route
 * type and travel mode, and asks the service for a track. It then unpacks the reply as plain or
 * compressed GPX and hands the parsed route and track segments to buildRoad. buildRoad lays out
 * the track points as the road shape, turns route points into maneuver nodes with lengths and
 * durations, reads the ascent from the raw text and splits nodes at via waypoints. Failures yield
 * a Road holding only the waypoints, and reset() clears the shared block area.
 */
package com.daltelin.rest.brouter;

import android.os.Bundle;
import android.util.Base64;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.core.TextUtils;
import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.LocationPoint;
import com.daltelin.gpx.model.Route;
import com.daltelin.gpx.model.RoutePoint;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.RoutingException;
import com.daltelin.rest.TravelMode;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;

class BRouterRSManager extends RSManager {

    /**
     * Used both for block-area radii and for every segment length along the road.
     */
    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();
    private final BRouterController controller;
    /**
     * Maps the turn codes of the "osmand" instruction format, which buildParams requests, to
     * Maneuver signs; the constructor fills it once.
     */
    private final Map<String, Integer> maneuverSigns = new HashMap<>();

    BRouterRSManager(BRouterController restManager) {
        this.controller = restManager;
        initManeuverSigns();
    }

    /**
     * Waypoint coordinates go in as two parallel arrays in list order, so index i in "lats" and
     * "lons" describes the same point.
     */
    private Bundle buildParams(List<Waypoint> waypoints, Map<String, String> options) {
        Bundle params = new Bundle();

        /** Waypoints */
        double[] lats = new double[waypoints.size()];
        double[] lons = new double[waypoints.size()];
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint p = waypoints.get(i);
            lats[i] = p.latitude;
            lons[i] = p.longitude;
        }
        params.putDoubleArray("lats", lats);
        params.putDoubleArray("lons", lons);

        /** Block area */
        if (options != null) {
            // A "block_area" option overwrites the controller's block area, and the value stays
            // there for later requests until reset() clears it.
            for (Map.Entry<String, String> entry : options.entrySet()) {
                if ("block_area".equals(entry.getKey()))
                    controller.blockArea = entry.getValue();
            }
        }
        // Each ';'-separated entry becomes a no-go circle at the same index in the three arrays;
        // an entry with a part count other than 2, 3 or 4 leaves 0 in all three slots.
        if (!TextUtils.isEmpty(controller.blockArea)) {
            String[] ps = controller.blockArea.split(";");
            double[] nogoLats = new double[ps.length];
            double[] nogoLons = new double[ps.length];
            double[] nogoRadi = new double[ps.length];
            for (int i = 0; i < ps.length; i++) {
                String[] s = ps[i].split(",");
                if (s.length == 2) {
                    double lat = Double.parseDouble(s[0]);
                    double lon = Double.parseDouble(s[1]);
                    nogoLats[i] = lat;
                    nogoLons[i] = lon;
                    nogoRadi[i] = 10;
                } else if (s.length == 3) {
                    double lat = Double.parseDouble(s[0]);
                    double lon = Double.parseDouble(s[1]);
                    double radi = Double.parseDouble(s[2]);
                    nogoLats[i] = lat;
                    nogoLons[i] = lon;
                    nogoRadi[i] = radi;
                } else if (s.length == 4) {
                    // Four parts give two opposite corners of a rectangle, which becomes a circle
                    // around its centre with half the corner-to-corner distance as radius; for
                    // corners 48.1,11.5 and 48.2,11.6 the centre is 48.15,11.55.
                    double lat1 = Double.parseDouble(s[0]);
                    double lon1 = Double.parseDouble(s[1]);
                    double lat2 = Double.parseDouble(s[2]);
                    double lon2 = Double.parseDouble(s[3]);
                    double latMin = Math.min(lat1, lat2);
                    double lonMin = Math.min(lon1, lon2);
                    double latMax = Math.max(lat1, lat2);
                    double lonMax = Math.max(lon1, lon2);
                    double distance = distanceCalc.calcDist(latMin, lonMin, latMax, lonMax) / 2;
                    double lat = latMin + (latMax - latMin) / 2;
                    double lon = lonMin + (lonMax - lonMin) / 2;
                    nogoLats[i] = lat;
                    nogoLons[i] = lon;
                    nogoRadi[i] = distance;
                }
            }
            params.putDoubleArray("nogoLats", nogoLats);
            params.putDoubleArray("nogoLons", nogoLons);
            params.putDoubleArray("nogoRadi", nogoRadi);
        }

        /** Options profile */
        switch (controller.routeType) {
            // Any route type other than these two leaves "fast" unset.
            case FASTEST:
                params.putString("fast", "1");
                break;
            case SHORTEST:
                params.putString("fast", "0");
                break;
        }

        /** Travel mode */
        switch (controller.travelMode) {
            // Any other travel mode leaves "v" unset.
            case BIKE:
                params.putString("v", "bicycle");
                break;
            case CAR:
                params.putString("v", "motorcar");
                break;
            case FOOT:
                params.putString("v", "foot");
                break;
        }

        /** Defaults */
        params.putString("trackFormat", "gpx");
        // "acceptCompressedResult" lets the service answer in the compressed form that fetchRoads
        // decodes.
        params.putString("turnInstructionFormat", "osmand");
        params.putString("acceptCompressedResult", "true");

        return params;
    }

    /**
     * Steps run in this order: shape, remaining distances, route nodes, totals, ascent, then via
     * nodes, so each step can use the indexes and lengths made by the one before.
     */
    private Road buildRoad(List<Waypoint> waypoints, List<Route> routes, List<TrackSegment> tracks, String rawGpx) {
        Road road = new Road();
        road.service = getRS().rawName;
        road.hints.put("profile", controller.travelMode.rawName);
        road.setWaypoints(waypoints);

        /** Shape */
        for (TrackSegment segment : tracks) {
            // Track points of all segments are appended in order as [lat, lon, ele], so route
            // indexes run across segment boundaries.
            for (LocationPoint point : segment.getPoints()) {
                road.route.add(new double[]{point.getLat(), point.getLon(), point.getEle()});
            }
        }
        // distances[i] is the distance from point i to the last point, filled from the end
        // backwards; the last entry stays 0. For three points with gaps of 100 and 50 the array is
        // [150, 50, 0].
        double[] distances = new double[road.route.size()];
        for (int i = road.route.size() - 2; i >= 0; i--) {
            double[] p1 = road.route.get(i);
            double[] p2 = road.route.get(i + 1);
            distances[i] = distances[i + 1] + distanceCalc.calcDist(p1[0], p1[1], p2[0], p2[1]);
        }

        /** Route */
        if (!routes.isEmpty()) {
            // Only the first GPX route is used, and its point offsets index into road.route.
            Route route = routes.get(0);
            for (int i = 0; i < route.getPoints().size(); i++) {
                RoutePoint r = route.getPoints().get(i);
                RoadNode node = new RoadNode();
                node.index = r.getOffset();
                node.location = road.route.get(node.index);
                // A node's length is set only when the next node is read, as the difference of
                // their remaining distances, so the last node gets none here. With the array
                // above, nodes at 0 and 2 give 150 - 0 = 150.
                if (!road.nodes.isEmpty()) {
                    RoadNode previous = road.nodes.get(road.nodes.size() - 1);
                    if (distances.length > previous.index && distances.length > node.index) {
                        previous.length = distances[previous.index] - distances[node.index];
                    }
                }
                node.duration = r.getTime();
                // The first point is always straight and the last always the destination, whatever
                // turn code they carry.
                if (i == 0) {
                    node.sign = Maneuver.STRAIGHT.sign;
                } else if (i == route.getPoints().size() - 1) {
                    node.sign = Maneuver.DESTINATION.sign;
                } else {
                    node.sign = toManeuverSign(r.getTurn());
                }

                /** Roundabout exit (-1 on invalid) */
                if (node.sign == Maneuver.ROUNDABOUT.sign) {
                    node.exit = parseRoundaboutExit(r.getTurn());
                }
                road.nodes.add(node);
            }
        }
        // Totals come from the route nodes as they stand before the via step below.
        road.length = 0;
        road.duration = 0;
        for (RoadNode node : road.nodes) {
            road.length += node.length;
            road.duration += node.duration;
        }

        /** Ascend */
        String[] strings = rawGpx.split("plain-ascend")[0].split("filtered ascend =");
        if (strings.length == 2) {
            try {
                road.ascend = Double.parseDouble(strings[1].trim());
            } catch (Exception e) {
                BRouterController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }

        /** Via nodes */
        if (waypoints.size() > 2) {
            int prevIndex = 0;
            for (Waypoint wp : waypoints) {
                if (wp.type != Waypoint.Type.VIA)
                    continue;
                RoadNode node = new RoadNode();
                // Each match becomes the start index passed when searching for the next via
                // waypoint.
                node.index = CoordinateUtils.closestRouteIndex(road.route, wp.latitude, wp.longitude, prevIndex);
                prevIndex = node.index;
                node.location = road.route.get(node.index);
                // Last leading node before the via point (first node if none)
                int prevIdx = 0;
                // The scan ends at the first node whose index is not below the via index.
                for (int k = 0; k < road.nodes.size() && road.nodes.get(k).index < node.index; k++)
                    prevIdx = k;
                // If the GPX had no route there are no nodes, get(0) throws, and the catch in
                // fetchRoads returns a road with only the waypoints.
                RoadNode pnod = road.nodes.get(prevIdx);
                int j = pnod.index + 1;
                double segmentDistance = 0;
                // Sums the shape from the preceding node up to the via point; the sum becomes that
                // node's new length.
                while (j <= node.index) {
                    double[] l1 = road.route.get(j - 1);
                    double[] l2 = road.route.get(j);
                    segmentDistance += distanceCalc.calcDist(l1[0], l1[1], l2[0], l2[1]);
                    j++;
                }
                // The preceding node's length and duration are split at the via point, and
                // node.duration must be computed before pnod.length is overwritten. For pnod
                // length 1000 and duration 100 with a 300 segment, node gets 700 and 70, and pnod
                // keeps 300 and 30.
                node.length = pnod.length - segmentDistance;
                node.duration = node.length / pnod.length * pnod.duration;
                pnod.length = segmentDistance;
                pnod.duration -= node.duration;
                node.sign = Maneuver.VIA.sign;
                // Nodes at the via index are looked up before the via node is inserted, so the new
                // node is not among them.
                List<RoadNode> attached = road.getRoadNodes(node.index, false);
                road.nodes.add(prevIdx + 1, node);

                // No other node at the via point: continue straight from it
                if (attached.isEmpty()) {
                    // The copy is taken while the via node still holds its length and duration.
                    // The via node is then zeroed, and the straight node follows it at prevIdx +
                    // 2.
                    RoadNode straight = node.copy();
                    straight.sign = Maneuver.STRAIGHT.sign;
                    road.nodes.add(prevIdx + 2, straight);
                    node.length = 0;
                    node.duration = 0;
                }
            }
        }

        // Runs last, once every node, via nodes included, is in place.
        road.postProcess();
        return road;
    }

    /**
     * @return -1 on invalid
     */
    private int parseRoundaboutExit(String turn) {
        // The exit number follows the four-letter code, so "RNDB3" gives 3. A bare "RNDB" or a
        // non-numeric suffix is logged and gives -1.
        if (turn.startsWith("RNDB") || turn.startsWith("RNLB")) {
            try {
                return Integer.parseInt(turn.substring(4));
            } catch (Exception e) {
                BRouterController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return -1;
    }

    /**
     * A null turn counts as straight. Codes absent from the map that start with a roundabout
     * prefix, such as "RNLB2", count as roundabout, and any other code gives Integer.MIN_VALUE.
     */
    private int toManeuverSign(String turn) {
        if (turn == null)
            return Maneuver.STRAIGHT.sign;

        Integer sign = maneuverSigns.get(turn);
        if (sign == null) {
            if (turn.startsWith("RNDB") || turn.startsWith("RNLB")) {
                sign = Maneuver.ROUNDABOUT.sign;
            }
        }
        return sign != null ? sign : Integer.MIN_VALUE;
    }

    private void initManeuverSigns() {
        maneuverSigns.put("C", Maneuver.STRAIGHT.sign);
        maneuverSigns.put("TL", Maneuver.TURN_LEFT.sign);
        maneuverSigns.put("TSLL", Maneuver.TURN_SLIGHT_LEFT.sign);
        maneuverSigns.put("TSHL", Maneuver.TURN_SHARP_LEFT.sign);
        maneuverSigns.put("TR", Maneuver.TURN_RIGHT.sign);
        maneuverSigns.put("TSLR", Maneuver.TURN_SLIGHT_RIGHT.sign);
        maneuverSigns.put("TSHR", Maneuver.TURN_SHARP_RIGHT.sign);
        maneuverSigns.put("KL", Maneuver.KEEP_LEFT.sign);
        maneuverSigns.put("KR", Maneuver.KEEP_RIGHT.sign);
        maneuverSigns.put("TLU", Maneuver.UTURN_LEFT.sign);
        maneuverSigns.put("TU", Maneuver.UTURN.sign);
        maneuverSigns.put("TRU", Maneuver.UTURN_RIGHT.sign);
        maneuverSigns.put("RNDB", Maneuver.ROUNDABOUT.sign);
        maneuverSigns.put("RNLB", Maneuver.ROUNDABOUT.sign);
    }

    /**
     * Every path returns a single-element list, and the finally block runs fireProcessFinished on
     * each of them.
     */
    private List<Road> fetchRoads(List<Waypoint> waypoints, Map<String, String> options) {
        try {
            // One reconnect is attempted if the service is not bound yet.
            if (controller.getService() == null) {
                controller.connect();
            }

            if (controller.getService() == null) {
                reset();
                return Collections.singletonList(new Road(waypoints));
            }

            fireProcessStarted();
            Bundle params = buildParams(waypoints, options);
            final String gpxMsg = controller.getService().getTrackFromParams(params);
            // A null reply, like an unbound service, yields a road with only the waypoints.
            if (gpxMsg == null) {
                reset();
                return Collections.singletonList(new Road(waypoints));
            }

            // Compressed result is base64 text, otherwise plain GPX
            final boolean isCompressed = gpxMsg.startsWith("ejY0");
            if (isCompressed || gpxMsg.startsWith("<")) {
                InputStream epds;
                String rawText;
                // The compressed bytes are decoded twice: once as a stream for the GPX parser and
                // once into text for the ascent lookup in buildRoad.
                if (isCompressed) {
                    byte[] data = Base64.decode(gpxMsg, Base64.DEFAULT);
                    epds = new ByteArrayInputStream(data);
                    epds.read(new byte[3]); // skip 3 leading bytes before the gzip stream
                    epds = new GZIPInputStream(epds);
                    rawText = GzipTextReader.decompressToString(data);
                } else {
                    rawText = gpxMsg;
                    epds = new ByteArrayInputStream(gpxMsg.getBytes(StandardCharsets.UTF_8));
                }
                // The parser reads from epds, so it gets GPX whichever branch produced it.
                GpxParser parser = new GpxParser(null);
                parser.parse(epds);
                List<Route> allAlternatives = parser.getRoutes();
                List<TrackSegment> allTracks = parser.getTracks();

                return Collections.singletonList(buildRoad(waypoints, allAlternatives, allTracks, rawText));
            } else {
                // Any reply that neither carries the compressed prefix nor starts with '<' is
                // treated as the service's error message and attached to the returned road.
                BRouterController.logger.severe(gpxMsg);
                reset();
                Road road = new Road(waypoints);
                road.addError(new RoutingException("BRouter: " + gpxMsg));
                return Collections.singletonList(road);
            }
        } catch (Exception e) {
            // Any exception, including parse failures and errors in buildRoad, is logged and gives
            // a road with only the waypoints.
            BRouterController.logger.log(Level.SEVERE, e.getMessage(), e);
            reset();
            return Collections.singletonList(new Road(waypoints));
        } finally {
            fireProcessFinished();
        }
    }

    /**
     * Always returns a single road that carries an error.
     */
    @Override
    public List<Road> getRoundTrips(Waypoint location, double tripDistanceKm,
                                    double tripDurationSec, long seed, int waypointCount, Map<String, String> options) {
        Road road = new Road(Collections.singletonList(location));
        road.addError(new RoutingException("BRouter: round trips not supported."));
        return Collections.singletonList(road);
    }

    @Override
    public boolean isAvailable(boolean prepare) {
        // The prepare flag is not read; the service counts as available when it is bound after at
        // most one reconnect.
        if (controller.getService() == null) {
            controller.connect();
        }
        return controller.getService() != null;
    }

    @Override
    public Map<String, String> getHints() {
        return new HashMap<>();
    }

    @Override
    public RS getRS() {
        return RS.BROUTER;
    }

    @Override
    public List<Road> getRoads(List<Waypoint> waypoints, Map<String, String> options) {
        return fetchRoads(waypoints, options);
    }

    @Override
    public TravelMode getTravelMode() {
        return controller.travelMode;
    }

    @Override
    public boolean hasHeading() {
        // Heading is reported for every travel mode except FOOT.
        return TravelMode.FOOT != controller.travelMode;
    }

    @Override
    public void reset() {
        // Called on each failure path of fetchRoads, so a block area from the setter or from
        // options is dropped after a failed request but kept after a successful one.
        controller.blockArea = null;
    }
}
