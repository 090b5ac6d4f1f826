/*
 * Computes one bounding box over waypoints, route points and track points by widening a box that
 * starts inverted.
 */
package com.daltelin.gpx.model;

import java.util.List;

public final class GpxUtils {

    private GpxUtils() {
    }

    /**
     * @return Bounding box (minLatitude, minLongitude, maxLatitude, maxLongitude) of every point;
     * null lists are skipped
     */
    public static double[] boundingBox(List<WayPoint> wayPoints, List<Route> routes, List<TrackSegment> tracks) {
        // Starting at +infinity for the minima and -infinity for the maxima lets the first point
        // set all four values; with no points at all the box stays inverted, with minLatitude >
        // maxLatitude.
        double[] box = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        if (wayPoints != null)
            extend(box, wayPoints);
        if (routes != null)
            for (Route route : routes)
                extend(box, route.getPoints());
        if (tracks != null)
            for (TrackSegment track : tracks)
                extend(box, track.getPoints());
        return box;
    }

    private static void extend(double[] box, List<? extends LocationPoint> points) {
        for (LocationPoint p : points) {
            box[0] = Math.min(box[0], p.getLat());
            box[1] = Math.min(box[1], p.getLon());
            box[2] = Math.max(box[2], p.getLat());
            box[3] = Math.max(box[3], p.getLon());
        }
    }
}
