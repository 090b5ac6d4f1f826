package gr.cydetro.core;

import java.util.List;

public final class CoordinateUtils {
    private static final double EQUATORIAL_RADIUS = 6378137d;
    private static final DistanceCalc DISTANCE_CALC =new DistancePlaneProjection();

    private CoordinateUtils() {
    }

    /**
     * Returns index of the node of {@code route} closest to ({@code lat}, {@code lon}),
     * searching from index {@code fromNode} onwards.
     */
    public static int closestRouteIndex(
            final List<double[]> route, final double lat, final double lon, final int fromNode) {
        // Starts above any real squared distance so the first node from fromNode always wins; if
        // fromNode is at or past the end, 0 is returned.
        double closestSq = Double.MAX_VALUE;
        int closestIdx = 0;

        for (int i = fromNode; i < route.size(); ++i) {
            final double[] node = route.get(i);
            // Squared planar degrees only rank nodes; longitude is not scaled by latitude, so this
            // is not a metric distance.
            final double distSq = distanceLLSquared(lat, lon, node[0], node[1]);
            if (distSq < closestSq) {
                closestIdx = i;
                closestSq = distSq;
            }
        }

        return closestIdx;
    }

    /**
     * calculate destination point given start point lat/lon (numeric degrees),
     * bearing (numeric degrees) and distance (in m).
     * Latitude/longitude format is [lat, lng].
     * <p/>
       Spherical Earth projection:
       φ2 = asin( sinφ1.cosδ + cosφ1.sinδ.cosθ )
       λ2 = λ1 + atan2( sinθ.sinδ.cosφ1, cosδ − sinφ1.sinφ2 )
       δ = d/R, the angular distance (in radians),
       d – the distance travelled,
       R – the Earth's radius.
     */
    public static double[] destinationPoint(final double latitude, final double longitude, final double distanceInMeters, final float azimuth) {
        //azimuth in Radian
        double azimuthRad = Math.toRadians(azimuth);

        //Angular distance in radian
        double distR = distanceInMeters / EQUATORIAL_RADIUS;

        double latitudeRad = Math.toRadians(latitude);
        double longitudeRad = Math.toRadians(longitude);

        // The spherical destination formula with radius EQUATORIAL_RADIUS; the returned longitude
        // is not wrapped into -180..180.
        double latPlus2 = Math.asin(Math.sin(latitudeRad) * Math.cos(distR)
                + Math.cos(latitudeRad) * Math.sin(distR) * Math.cos(azimuthRad));
        double lonPlus2 = longitudeRad
                + Math.atan2(Math.sin(azimuthRad) * Math.sin(distR) * Math.cos(latitudeRad),
                Math.cos(distR) - Math.sin(latitudeRad) * Math.sin(latPlus2)
        );
        return new double[]{Math.toDegrees(latPlus2), Math.toDegrees(lonPlus2)};
    }

    /**
     * Returns the bounding box enclosing both {@code boundingBox} and {@code other}.
     */
    public static double[] extendBoundingBox(final double[] boundingBox, final double[] other) {
        // Boxes are [minLat, minLon, maxLat, maxLon]; a new array is always returned.
        return new double[]{
                Math.min(boundingBox[0], other[0]),
                Math.min(boundingBox[1], other[1]),
                Math.max(boundingBox[2], other[2]),
                Math.max(boundingBox[3], other[3])
        };
    }

    /**
     * Returns longitudinal distance in degrees corresponding to {@code width} in meters at {@code lat}.
     */
    public static double longitudeDistance(final int width, final double lat) {
        // 4.007501668557849E07 is the equatorial circumference in meters (2π·6378137), so at lat
        // 60, 1000 m gives about 0.018 degrees; grows without bound near the poles.
        return width * 360 / (Math.cos(Math.toRadians(lat)) * 4.007501668557849E07);
    }

    /**
     * Returns the route point nearest to the given coordinate, projected onto the nearest segment
     * when one is closer than node 0; the route must not be empty.
     */
    public static double[] snappedRoutePoint(List<double[]> route, double pixelLat, double pixelLon) {
        double[] node0 = route.get(0);
        // Node 0 seeds the minimum; only normalized values are compared, so they are never true
        // meters.
        double minDist = DISTANCE_CALC.calcNormalizedDist(pixelLat, pixelLon, node0[0], node0[1]);
        double dist;
        double[] node;
        double[] nodeB;
        int index = 0;

        for (int i = 1; i < route.size(); i++) {
            node = route.get(i);
            nodeB = route.get(i - 1);

            // When the perpendicular foot falls outside segment i-1..i, the distance to node i is
            // used instead.
            if (DISTANCE_CALC.validEdgeDistance(pixelLat, pixelLon, node[0], node[1], nodeB[0], nodeB[1])) {
                dist = DISTANCE_CALC.calcNormalizedEdgeDistance(pixelLat, pixelLon, node[0], node[1], nodeB[0], nodeB[1]);
            } else {
                dist = DISTANCE_CALC.calcNormalizedDist(pixelLat, pixelLon, node[0], node[1]);
            }

            if (dist < minDist) {
                minDist = dist;
                index = i;
            }
        }

        // index 0 means node 0 itself was closest, so there is no segment to project onto; a
        // crossing outside the segment falls off the route, so then the node itself is returned.
        if (index > 0) {
            node = route.get(index);
            nodeB = route.get(index - 1);
            if (!DISTANCE_CALC.validEdgeDistance(pixelLat, pixelLon, node[0], node[1], nodeB[0], nodeB[1]))
                return node;
            return DISTANCE_CALC.calcCrossingPointToEdge(pixelLat, pixelLon, node[0], node[1], nodeB[0], nodeB[1]);
        }

        return route.get(index);
    }

    /**
     * Extends bounding box by a scaling factor.
     * Factor has to be greater than 0.
     */
    public static double[] extendBoundingBox(final double[] boundingBox, final float factor) {
        // A factor of exactly 1 returns the same array, not a copy.
        if (factor == 1) {
            return boundingBox;
        }

        if (factor <= 0) {
            throw new IllegalArgumentException("Bounding box extend operation does not accept negative or zero values");
        }

        final double dLat = boundingBox[2] - boundingBox[0];
        final double dLon = boundingBox[3] - boundingBox[1];

        // Half the added span goes to each side: a 10 degree span with factor 1.5 grows 2.5
        // degrees each way.
        final double extendLat = (dLat * factor - dLat) * 0.5d;
        final double extendLon = (dLon * factor - dLon) * 0.5d;

        // Clamped to the Web Mercator latitude limit and the longitude range.
        return new double[]{
                Math.max(-85.05112877980659, boundingBox[0] - extendLat),
                Math.max(-180.0, boundingBox[1] - extendLon),
                Math.min(85.05112877980659, boundingBox[2] + extendLat),
                Math.min(180.0, boundingBox[3] + extendLon)
        };
    }

    /**
     * Squared distance in lon-lat space.
     */
    public static double distanceLLSquared(final double lat1, final double lon1, final double lat2, final double lon2) {
        final double dLat = lat2 - lat1;
        final double dLon = lon2 - lon1;
        return dLon * dLon + dLat * dLat;
    }

    /**
     * Returns latitudinal distance in degrees corresponding to {@code height} in meters at near equator
     * latitudes.
     */
    public static double latitudeDistance(final int height) {
        // Same circumference constant; treats one degree as about 111 km everywhere.
        return height * 360 / 4.007501668557849E07;
    }
}
