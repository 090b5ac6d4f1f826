/*
 * Computes distances on a sphere of radius R metres using the haversine formula.
 * calcNormalizedDist returns the haversine term, which sorts in the same order as true distance
 * and is converted to metres by calcDist and calcDenormalizedDist. Edge methods project onto a
 * local flat plane, scaling longitude by the cosine of the edge's mean latitude, and find the foot
 * of the perpendicular. The 3D variants also fold in elevation, scaled into degree-like units for
 * the projection.
 */
package com.daltelin.core;

/**
 * Approximate calculation of distances on earth.
 */
public class DistanceCalcEarth implements DistanceCalc {
    /**
     * Mean Earth radius in metres.
     */
    static final double R = 6371000;

    /**
     * C is about 40,030,174 m, so METERS_PER_DEGREE is about 111,195 m.
     */
    static final double C = R * Math.PI * 2,
            METERS_PER_DEGREE = C / 360;

    @Override
    public double calcDist(double fromLat, double fromLon, double toLat, double toLon) {
        return 2 * R * Math.asin(Math.sqrt(calcNormalizedDist(fromLat, fromLon, toLat, toLon)));
    }

    @Override
    public double calcDist3D(double fromLat, double fromLon, double fromEle, double toLat, double toLon, double toEle) {
        // Equal or NaN elevations fall back to the plain 2D distance.
        if (hasElevationDiff(fromEle, toEle)) {
            double eleDelta = toEle - fromEle;
            double dist2D = calcDist(fromLat, fromLon, toLat, toLon);
            return Math.sqrt(eleDelta * eleDelta + dist2D * dist2D);
        }
        return calcDist(fromLat, fromLon, toLat, toLon);
    }

    @Override
    public double calcNormalizedDist(double dist) {
        // This is the inverse of calcDenormalizedDist. A distance of πR, half the circumference,
        // gives sin²(π/2) = 1, the maximum.
        double sinus = Math.sin(dist / 2 / R);
        return sinus * sinus;
    }

    @Override
    public double calcNormalizedEdgeDistance(double pointLat, double pointLon, double fromLat, double fromLon,
                                             double toLat, double toLon) {
        double shrinkFactor = calcShrinkFactor(fromLat, toLat);
        double fromLonShrink = fromLon * shrinkFactor;
        double pointLonShrink = pointLon * shrinkFactor;
        double toLonShrink = toLon * shrinkFactor;

        double dx = toLonShrink - fromLonShrink;
        double dy = toLat - fromLat;

        // Checked before dx, so a zero-length edge also lands here. The result then depends only
        // on the latitude gap to fromLat.
        if (dy == 0)
            // Special case: Horizontal edge
            return calcNormalizedDist(fromLat, pointLon, pointLat, pointLon);

        if (dx == 0)
            // Special case: Vertical edge
            return calcNormalizedDist(pointLat, fromLon, pointLat, pointLon);

        // factor is the foot's position along the edge: 0 at from and 1 at to. It is not clamped,
        // so the foot can lie beyond either end; validEdgeDistance tells whether it falls inside.
        double factor = ((pointLonShrink - fromLonShrink) * dx + (pointLat - fromLat) * dy) / (dx * dx + dy * dy);

        // x,y is intersection point
        double xi = (fromLonShrink + factor * dx) / shrinkFactor;
        double yi = fromLat + factor * dy;

        // xi was divided by shrinkFactor to return to real longitude before the spherical measure
        // is applied.
        return calcNormalizedDist(yi, xi, pointLat, pointLon);
    }

    @Override
    public double calcNormalizedEdgeDistance3D(double pointLat, double pointLon, double pointEle, double fromLat, double fromLon, double fromEle, double toLat, double toLon, double toEle) {
        if (Double.isNaN(pointEle) || Double.isNaN(fromEle) || Double.isNaN(toEle))
            return calcNormalizedEdgeDistance(pointLat, pointLon, fromLat, fromLon, toLat, toLon);

        // Keep elevation in a city related dimension but different than lat/lon
        final double scaleFactor = METERS_PER_DEGREE;
        double shrinkFactor = calcShrinkFactor(fromLat, toLat);
        double fromLonShrink = fromLon * shrinkFactor;
        // Dividing by metres per degree makes about 111 m of height weigh like 0.001 degrees of
        // latitude in the dot products.
        fromEle = fromEle / scaleFactor;
        double pointLonShrink = pointLon * shrinkFactor;
        double pointEleScaled = pointEle / scaleFactor;
        double toLonShrink = toLon * shrinkFactor;
        toEle = toEle / scaleFactor;

        double dx = toLonShrink - fromLonShrink;
        double dy = toLat - fromLat;
        double dz = toEle - fromEle;
        double factor = ((pointLonShrink - fromLonShrink) * dx
                + (pointLat - fromLat) * dy
                + (pointEleScaled - fromEle) * dz) / (dx * dx + dy * dy + dz * dz);
        // avoid NaN due to division by zero in case from == to
        if (Double.isNaN(factor))
            factor = 0;

        // x,y,z is intersection point
        double xi = (fromLonShrink + factor * dx) / shrinkFactor;
        double yi = fromLat + factor * dy;
        double zi = fromEle + factor * dz;
        // Adds the normalized horizontal distance to the foot and the normalized vertical gap in
        // metres, after converting zi back by scaleFactor.
        return calcNormalizedDist(yi, xi, pointLat, pointLon) + calcNormalizedDist(pointEle - zi * scaleFactor);
    }

    @Override
    public double[] intermediatePoint(double f, double lat1, double lon1,
                                      double lat2, double lon2) {
        // The input degrees are kept for the early return before the values are converted to
        // radians.
        double fromLat = lat1;
        double fromLon = lon1;
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);

        // distance between points
        double cosLat1 = Math.cos(lat1);
        double cosLat2 = Math.cos(lat2);

        double a = Math.sin((lat2 - lat1) / 2);
        double b = Math.sin((lon2 - lon1) / 2);
        double q = a * a + cosLat1 * cosLat2 * b * b;
        // c is the central angle in radians, found with the haversine formula through atan2.
        double c = 2 * Math.atan2(Math.sqrt(q), Math.sqrt(1 - q));
        double d = c;
        double sinD = Math.sin(d);
        // Identical points would make sinD zero in A and B, so the first point is returned
        // instead.
        if (d == 0)
            return new double[]{fromLat, fromLon};

        // These are spherical interpolation weights: f = 0 gives A = 1 and B = 0, which is point
        // 1, and f = 1 gives point 2.
        double A = Math.sin((1 - f) * d) / sinD;
        double B = Math.sin(f * d) / sinD;

        double x = A * cosLat1 * Math.cos(lon1) + B * cosLat2 * Math.cos(lon2);
        double y = A * cosLat1 * Math.sin(lon1) + B * cosLat2 * Math.sin(lon2);
        double z = A * Math.sin(lat1) + B * Math.sin(lat2);

        // The interpolated Cartesian vector is converted back to latitude and longitude.
        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        double lon = Math.atan2(y, x);
        return new double[]{Math.toDegrees(lat), Math.toDegrees(lon)};
    }

    @Override
    public double[] projectCoordinate(double latitude, double longitude, double distanceFromPoint, double bearing) {
        // Input bearing in clockwise degrees with north representing zero degrees.
        distanceFromPoint /= R;

        // distanceFromPoint is now an angle in radians, as the formulas below require.
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude);
        double rad = Math.toRadians(bearing);

        double newLat = Math.asin(Math.sin(lat) * Math.cos(distanceFromPoint)
                + Math.cos(lat) * Math.sin(distanceFromPoint) * Math.cos(rad));
        // The following step wraps the longitude into [-π, π). For example, 3.5 rad becomes 3.5 −
        // 2π ≈ −2.783.
        double newLon = lon + Math.atan2(Math.sin(rad) * Math.sin(distanceFromPoint) * Math.cos(lat),
                Math.cos(distanceFromPoint) - Math.sin(lat) * Math.sin(newLat));

        // normalize lon.
        newLon = (newLon + 3 * Math.PI) % (2 * Math.PI) - Math.PI;
        return new double[]{Math.toDegrees(newLat), Math.toDegrees(newLon)};
    }

    @Override
    public double calcNormalizedDist(double fromLat, double fromLon, double toLat, double toLon) {
        // The haversine term sin²(Δlat/2) + cos·cos·sin²(Δlon/2) lies in [0, 1].
        double sinDeltaLat = Math.sin(Math.toRadians(toLat - fromLat) / 2);
        double sinDeltaLon = Math.sin(Math.toRadians(toLon - fromLon) / 2);
        return sinDeltaLat * sinDeltaLat
                + sinDeltaLon * sinDeltaLon * Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat));
    }

    /**
     * At a mean latitude of 60° this gives 0.5, so a degree of longitude counts half a degree of
     * latitude.
     */
    private double calcShrinkFactor(double lat1, double lat2) {
        // Pre-calculate longitudinal shrinking for projection of latitude/ longitude onto a 2D Cartesian plane.
        return Math.cos(Math.toRadians((lat1 + lat2) / 2));
    }

    @Override
    public double[] calcCrossingPointToEdge(double endLat, double endLon,
                                            double fromLat, double fromLon,
                                            double toLat, double toLon) {
        // Uses the same projection as calcNormalizedEdgeDistance but returns the foot point as
        // {lat, lon}, with the same horizontal and vertical special cases and no clamping to the
        // edge.
        double shrinkFactor = calcShrinkFactor(fromLat, toLat);
        double fromLonShrink = fromLon * shrinkFactor;
        double pointLonShrink = endLon * shrinkFactor;
        double toLonShrink = toLon * shrinkFactor;

        double dx = toLonShrink - fromLonShrink;
        double dy = toLat - fromLat;

        if (dy == 0)
            // Special case: Horizontal edge
            return new double[]{fromLat, endLon};

        if (dx == 0)
            // Special case: Vertical edge
            return new double[]{endLat, fromLon};

        double factor = ((pointLonShrink - fromLonShrink) * dx + (endLat - fromLat) * dy) / (dx * dx + dy * dy);

        // x,y is intersection point
        double xi = (fromLonShrink + factor * dx) / shrinkFactor;
        double yi = fromLat + factor * dy;

        return new double[]{yi, xi};
    }

    @Override
    public double calcDenormalizedDist(double normalizedDist) {
        // A value of 1 gives πR, about 20,015 km, the largest possible separation.
        return R * 2 * Math.asin(Math.sqrt(normalizedDist));
    }

    protected boolean hasElevationDiff(double fromEle, double toEle) {
        // True only when both values are numbers and they differ.
        return fromEle != toEle && !Double.isNaN(fromEle) && !Double.isNaN(toEle);
    }

    @Override
    public boolean validEdgeDistance(double pointLat, double pointLon, double fromLat, double fromLon, double toLat, double toLon) {
        double shrinkFactor = calcShrinkFactor(fromLat, toLat);
        double fromLonShrink = fromLon * shrinkFactor;
        double pointLonShrink = pointLon * shrinkFactor;
        double toLonShrink = toLon * shrinkFactor;

        double dx = toLonShrink - fromLonShrink;
        double dy = (toLat - fromLat);
        // Both dot products must be positive, so the point must project strictly between the two
        // ends. A foot exactly on an endpoint, or a zero-length edge, gives false.
        return ((pointLonShrink - fromLonShrink) * dx + (pointLat - fromLat) * dy) > 0
                && ((toLonShrink - pointLonShrink) * dx + (toLat - pointLat) * dy) > 0;
    }
}
