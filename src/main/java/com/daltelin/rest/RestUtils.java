/*
 * Static helpers for copying, searching and converting waypoint lists, and for mapping a factor to
 * a weighting value.
 */
package com.daltelin.rest;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

public final class RestUtils {

    public static List<Waypoint> cloneWaypoints(List<Waypoint> from) {
        List<Waypoint> result = new ArrayList<>(from.size());
        for (Waypoint wp : from) {
            // The result is a new list, and each element is whatever wp.copy() returns.
            result.add(wp.copy());
        }
        return result;
    }

    /**
     * Linear scan from initialIndex by squared distance, which orders points the same way as true
     * distance. Equal distances keep the earlier index. When the list is empty or initialIndex is
     * at or past the end, 0 is returned.
     */
    public static int closestWaypointIndex(List<Waypoint> waypoints, double latitude, double longitude, int initialIndex) {
        double bestSquareDist = Double.MAX_VALUE;
        int index = 0;
        for (int i = initialIndex; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            double currSquareDist = CoordinateUtils.distanceLLSquared(latitude, longitude, wp.latitude, wp.longitude);
            if (currSquareDist < bestSquareDist) {
                bestSquareDist = currSquareDist;
                index = i;
            }
        }
        return index;
    }

    public static String kurvigerWeight(int factor) {
        // For example, 0 gives CURVATURE_FASTEST, 2 gives CURVATURE_BOOSTER, and 1 or any other
        // value gives CURVATURE.
        switch (factor) {
            case 0:
                return RestParameters.CURVATURE_FASTEST;
            case 2:
                return RestParameters.CURVATURE_BOOSTER;
            default:
                return RestParameters.CURVATURE;
        }
    }

    public static Waypoint point2Waypoint(double lat, double lon) {
        return new Waypoint(lat, lon);
    }

    public static List<double[]> waypoints2Points(List<Waypoint> waypoints) {
        List<double[]> result = new ArrayList<>(waypoints.size());
        for (Waypoint wp : waypoints) {
            // Latitude goes in index 0 and longitude in index 1.
            result.add(new double[]{wp.latitude, wp.longitude});
        }
        return result;
    }

    private RestUtils() {

    }
}
