package com.daltelin.rest.gpx;

import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.gpx.model.TrackPoint;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.rest.RS;
import com.daltelin.rest.TravelMode;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Roads to and from GPX for navigation mode: a road is written as its waypoints and track, and a
 * GPX track segment becomes a road from its first to its last point.
 */
public final class RoadUtils {

    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();

    private RoadUtils() {
    }

    /**
     * Writes the road's waypoints (with names) and its track.
     */
    public static void road2Gpx(Writer writer, String creator, String name, Road road) throws IOException {
        road.createGpx(writer, creator, name, true, false, true, true, false);
    }

    /**
     * One road per segment of two or more points. The duration is taken from the point times when
     * the segment has them, else from a typical speed of the travel mode.
     */
    public static List<Road> gpx2Roads(List<TrackSegment> segments, TravelMode travelMode) {
        List<Road> roads = new ArrayList<>();
        for (TrackSegment segment : segments) {
            List<TrackPoint> points = segment.getPoints();
            // Segments with fewer than two points give no road.
            if (points.size() < 2) {
                continue;
            }
            Road road = new Road();
            road.service = RS.GPX.rawName;
            road.hints.put("profile", travelMode.rawName);
            // The first point alone decides whether elevation is stored, so all route entries have
            // the same length.
            boolean hasEle = points.get(0).hasEle();
            for (TrackPoint point : points) {
                road.route.add(hasEle ? new double[]{point.getLat(), point.getLon(), point.getEle()} : new double[]{point.getLat(), point.getLon()});
            }
            for (int i = 1; i < road.route.size(); i++) {
                double[] p1 = road.route.get(i - 1);
                double[] p2 = road.route.get(i);
                // The road length is the sum of planar distances between consecutive points.
                road.length += distanceCalc.calcDist(p1[0], p1[1], p2[0], p2[1]);
            }
            long time = segment.getLastPointTime() - segment.getFirstPointTime();
            // Point times are used only when the first time is set and the last is later.
            // Otherwise, e.g., 10 km by bike at 5 m/s gives 2000 s.
            road.duration = segment.getFirstPointTime() > 0 && time > 0 ? time / 1000.0 : road.length / speed(travelMode);

            RoadNode start = new RoadNode();
            start.index = 0;
            start.location = road.route.get(0);
            start.sign = Maneuver.STRAIGHT.sign;
            // The start node carries the whole road's length and duration; the end node only marks
            // the destination.
            start.length = road.length;
            start.duration = road.duration;
            road.nodes.add(start);
            RoadNode end = new RoadNode();
            end.index = road.route.size() - 1;
            end.location = road.route.get(end.index);
            end.sign = Maneuver.DESTINATION.sign;
            road.nodes.add(end);

            List<Waypoint> waypoints = new ArrayList<>();
            Waypoint first = new Waypoint(start.location[0], start.location[1]);
            first.type = Waypoint.Type.START;
            waypoints.add(first);
            // Only the end waypoint takes the segment's name.
            Waypoint last = new Waypoint(end.location[0], end.location[1], segment.getName());
            last.type = Waypoint.Type.END;
            waypoints.add(last);
            road.setWaypoints(waypoints);
            road.postProcess();
            roads.add(road);
        }
        return roads;
    }

    /**
     * Typical speed in m/s.
     */
    private static double speed(TravelMode travelMode) {
        // 18 km/h is 5 m/s and 5 km/h about 1.39 m/s; every other mode uses 60 km/h, about 16.7
        // m/s.
        switch (travelMode) {
            case BIKE:
                return 18 / 3.6;
            case FOOT:
                return 5 / 3.6;
            default:
                return 60 / 3.6;
        }
    }
}
