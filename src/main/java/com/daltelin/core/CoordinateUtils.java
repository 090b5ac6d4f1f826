package com.daltelin.core;

import java.util.List;

public final class CoordinateUtils {

    private static final DistanceCalc DISTANCE_CALC = new DistancePlaneProjection();
    private static final double EQUATORIAL_RADIUS = 6378137;
    private static final double LATITUDE_MAX = 85.05112877980659;
    private static final double LATITUDE_MIN = -85.05112877980659;
    private static final double LONGITUDE_MAX = 180;
    private static final double LONGITUDE_MIN = -180;

    /**
     * Calculate bounding box.
     *
     * @param pointList list of x,y coordinates
     * @return {minX, minY, maxX, maxY}
     */
    public static double[] boundingBox(List<double[]> pointList) {
        // Starting at infinities lets any first point replace them; an empty list returns the
        // infinities unchanged.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double[] center;
        for (double[] point : pointList) {
            center = point;
            minX = Math.min(minX, center[0]);
            minY = Math.min(minY, center[1]);
            maxX = Math.max(maxX, center[0]);
            maxY = Math.max(maxY, center[1]);
        }
        return new double[]{minX, minY, maxX, maxY};
    }

    /**
     * Get the geographic center of bounding box.
     *
     * @param boundingBox {minX, minY, maxX, maxY}
     * @return {centerX, centerY}
     */
    public static double[] centerPoint(double[] boundingBox) {
        double halfWidth = (boundingBox[2] - boundingBox[0]) / 2;
        double halfHeight = (boundingBox[3] - boundingBox[1]) / 2;
        return new double[]{boundingBox[0] + halfWidth, boundingBox[1] + halfHeight};
    }

    /**
     * Check if coordinates are inside the bounding box.
     *
     * @param boundingBox {minX, minY, maxX, maxY}
     * @param x           x coordinate
     * @param y           y coordinate
     * @return true if the point lies inside or on the border
     */
    public static boolean contains(double[] boundingBox, double x, double y) {
        return (x >= boundingBox[0]) && (x <= boundingBox[2]) && (y >= boundingBox[1]) && (y <= boundingBox[3]);
    }

    /**
     * Find the closest point in route.
     *
     * @param route List of {latitude, longitude}
     * @param lat   Latitude
     * @param lon   Longitude
     * @param start Optional start skipping index
     * @return index of the closest point
     */
    public static int closestRouteIndex(List<double[]> route, double lat, double lon, int start) {
        double minDistance = Double.MAX_VALUE;
        int minIndex = 0;
        // Returns 0 when start is at or past the end of the list, even though index 0 was not
        // searched.
        for (int i = start; i < route.size(); i++) {
            double[] routePoint = route.get(i);
            // Squared degree distance is only used for ranking, so it skips the square root and
            // ignores latitude scaling.
            double distance = distanceLLSquared(lat, lon, routePoint[0], routePoint[1]);
            if (distance < minDistance) {
                minIndex = i;
                minDistance = distance;
            }
        }
        return minIndex;
    }

    /**
     * Compute destination point given distance and bearing from start point.
     *
     * @param lat       Start latitude
     * @param lon       Start longitude
     * @param distanceM Distance in meters
     * @param bearing   Clockwise angle from north in degrees
     * @return {latitude, longitude}
     */
    public static double[] destinationPoint(double lat, double lon, double distanceM, float bearing) {
        double bearingRad = Math.toRadians(bearing);
        double delta = distanceM / EQUATORIAL_RADIUS;
        lat = Math.toRadians(lat);
        lon = Math.toRadians(lon);
        // Spherical destination formula on the equatorial radius; the resulting longitude is not
        // wrapped to -180..180.
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(delta) + Math.cos(lat) * Math.sin(delta) * Math.cos(bearingRad));
        double lon2 = lon + Math.atan2(Math.sin(bearingRad) * Math.sin(delta) * Math.cos(lat), Math.cos(delta) - Math.sin(lat) * Math.sin(lat2));
        return new double[]{Math.toDegrees(lat2), Math.toDegrees(lon2)};
    }

    /**
     * Get the squared euclidean distance between two points.
     *
     * @param lat1 Latitude A
     * @param lon1 Longitude A
     * @param lat2 Latitude B
     * @param lon2 Longitude B
     * @return squared distance in degrees (approximated)
     */
    public static double distanceLLSquared(double lat1, double lon1, double lat2, double lon2) {
        double latD = lat2 - lat1;
        double lonD = lon2 - lon1;
        return (latD * latD + lonD * lonD);
    }

    /**
     * Extend current bounding box to fit bounding box 2.
     *
     * @param boundingBox    {minX, minY, maxX, maxY}
     * @param boundingBox2   {minX, minY, maxX, maxY}
     */
    public static double[] extendBoundingBox(double[] boundingBox, double[] boundingBox2) {
        return new double[]{Math.min(boundingBox[0], boundingBox2[0]), Math.min(boundingBox[1], boundingBox2[1]), Math.max(boundingBox[2], boundingBox2[2]), Math.max(boundingBox[3], boundingBox2[3])};
    }

    /**
     * Find the closest point within a list of coordinates, starting search at a given index.
     *
     * @param pointList List of {latitude, longitude}
     * @param point     {latitude, longitude}
     * @param fromIndex start search from this index
     * @return index of the closest point
     */
    public static int findInPolyline(List<double[]> pointList, double[] point, int fromIndex) {
        // Returns 0 when fromIndex is at or past the list size, regardless of distances.
        int minIdx = 0;
        double minDistance = Double.MAX_VALUE;
        int maxSearch = pointList.size();
        for (int i = fromIndex; i < maxSearch; i++) {
            double[] routePoint = pointList.get(i);
            double distance = distanceLLSquared(point[0], point[1], routePoint[0], routePoint[1]);
            if (distance < minDistance) {
                minIdx = i;
                minDistance = distance;
            }
        }
        return minIdx;
    }

    /**
     * Find the geographic location on route closest to given point.
     *
     * @param pointList List of {latitude, longitude}
     * @param lat       Latitude
     * @param lon       Longitude
     * @return closest point {latitude, longitude}
     */
    public static double[] snappedRoutePoint(List<double[]> pointList, double lat, double lon) {
        // Throws on an empty list; the first point is the starting candidate.
        double[] gpxRoutePair = pointList.get(0);
        double bestDistance = DISTANCE_CALC.calcNormalizedDist(lat,
                lon,
                gpxRoutePair[0],
                gpxRoutePair[1]);
        int bestIndex = 0;
        double tmpDistance;
        for (int i = 1; i < pointList.size(); i++) {
            gpxRoutePair = pointList.get(i);
            double[] gpxRoutePairPrevious = pointList.get(i - 1);
            // The perpendicular distance is used only when the projection falls on the segment;
            // otherwise the distance to the vertex is used.
            if (DISTANCE_CALC.validEdgeDistance(lat,
                    lon,
                    gpxRoutePair[0],
                    gpxRoutePair[1],
                    gpxRoutePairPrevious[0],
                    gpxRoutePairPrevious[1])) {
                tmpDistance = DISTANCE_CALC.calcNormalizedEdgeDistance(lat,
                        lon,
                        gpxRoutePair[0],
                        gpxRoutePair[1],
                        gpxRoutePairPrevious[0],
                        gpxRoutePairPrevious[1]);
            } else {
                tmpDistance = DISTANCE_CALC.calcNormalizedDist(lat,
                        lon,
                        gpxRoutePair[0],
                        gpxRoutePair[1]);
            }
            if (tmpDistance < bestDistance) {
                bestDistance = tmpDistance;
                bestIndex = i;
            }
        }
        // The snapped point lies on the segment ending at the best index; index 0 has no previous
        // point, and a crossing outside that segment falls off the route, so then the vertex
        // itself is returned.
        gpxRoutePair = pointList.get(bestIndex);
        if (bestIndex > 0) {
            double[] gpxRoutePairPrevious = pointList.get(bestIndex - 1);
            if (!DISTANCE_CALC.validEdgeDistance(lat,
                    lon,
                    gpxRoutePair[0],
                    gpxRoutePair[1],
                    gpxRoutePairPrevious[0],
                    gpxRoutePairPrevious[1])) {
                return gpxRoutePair;
            }
            return DISTANCE_CALC.calcCrossingPointToEdge(lat,
                    lon,
                    gpxRoutePair[0],
                    gpxRoutePair[1],
                    gpxRoutePairPrevious[0],
                    gpxRoutePairPrevious[1]);
        } else {
            return gpxRoutePair;
        }
    }

    /**
     * Extend a bounding box by a multiplier.
     *
     * @param boundingBox  {minX, minY, maxX, maxY}
     * @param multiplier   > 1 to extend and < 1 to shrink
     * @return extended bounding box {minX, minY, maxX, maxY}
     */
    public static double[] extendBoundingBox(double[] boundingBox, float multiplier) {
        // Returns the same array, not a copy, when nothing changes.
        if (multiplier == 1) {
            return boundingBox;
        }
        if (multiplier <= 0) {
            throw new IllegalArgumentException("Bounding box extend operation does not accept negative or zero values");
        }
        // Half the growth goes to each side: span 2 with multiplier 1.5 moves each edge out by
        // 0.5.
        double latDiff = ((latitudeSpan(boundingBox) * multiplier) - latitudeSpan(boundingBox)) * 0.5;
        double lonDiff = ((longitudeSpan(boundingBox) * multiplier) - longitudeSpan(boundingBox)) * 0.5;
        // This overload treats index 0 and 2 as latitude and index 1 and 3 as longitude, and
        // clamps them to Web Mercator limits.
        return new double[]{
                Math.max(LATITUDE_MIN, boundingBox[0] - latDiff),
                Math.max(LONGITUDE_MIN, boundingBox[1] - lonDiff),
                Math.min(LATITUDE_MAX, boundingBox[2] + latDiff),
                Math.min(LONGITUDE_MAX, boundingBox[3] + lonDiff)};
    }

    private CoordinateUtils() {
    }

    public static double latitudeDistance(int meters) {
        // Converts meters to degrees at the equator; 111320 meters is about 1 degree.
        return (meters * 360) / (EQUATORIAL_RADIUS * 2 * Math.PI);
    }

    public static double latitudeSpan(double[] boundingBox) {
        return boundingBox[2] - boundingBox[0];
    }

    public static double longitudeDistance(int meters, double latitude) {
        // Divides by the cosine of latitude, so the result grows toward the poles and is infinite
        // at 90 degrees.
        return (meters * 360) / (Math.cos(Math.toRadians(latitude)) * (EQUATORIAL_RADIUS * 2 * Math.PI));
    }

    public static double longitudeSpan(double[] boundingBox) {
        return boundingBox[3] - boundingBox[1];
    }
}
