/*
 * Distance math on a sphere of radius R metres. calcNormalizedDist returns the haversine term,
 * which grows with distance and so can be compared directly; calcDist and calcDenormalizedDist
 * turn it into metres with 2R·asin(√h). Edge methods work in a local flat frame where longitudes
 * are scaled by the cosine of the edge's mean latitude. They project the point onto the edge line
 * and measure to the foot with the haversine term. validEdgeDistance reports whether that foot
 * lies strictly between the edge ends, which callers check before trusting an edge distance.
 */
package gr.cydetro.core;

public class DistanceCalcEarth implements DistanceCalc {

    /**
     * Sphere radius in metres, used both for the haversine result and for metre-to-angle
     * conversion.
     */
    static final double R = 6.371E06;
    /**
     * Converts elevation metres into latitude-degree units so that height can join the flat
     * projection in calcNormalizedEdgeDistance3D.
     */
    static final double METERS_PER_DEGREE = 111194.92664455873;
    static final double C = 4.003017359204114E07;

    /**
     * Cosine of the mean latitude. At 60° a degree of longitude spans about half a degree of
     * latitude (cos 60° = 0.5), so longitudes are scaled by this factor to make both axes
     * comparable.
     */
    private double calcShrinkFactor(double pLatFrom, double pLatTo) {
        return Math.cos(Math.toRadians((pLatFrom + pLatTo) / 2));
    }

    /**
     * Projects onto the infinite line through the edge: fraction = dot(point - from, edge) /
     * |edge|², which is 0 at from and 1 at to and is not clamped. Example near the equator: the
     * edge (0,0) to (1,1) and the point (1,0) give a fraction of about (0 + 1) / 2 = 0.5, so the
     * result is about (0.5, 0.5).
     */
    @Override
    public double[] calcCrossingPointToEdge(
            final double pLat, final double pLon,
            final double pLatEdgeFrom, final double pLonEdgeFrom,
            final double pLatEdgeTo, final double pLonEdgeTo) {
        final double shrinkFactor = calcShrinkFactor(pLatEdgeFrom, pLatEdgeTo);
        final double adjEdgeFromLon = pLonEdgeFrom * shrinkFactor;
        final double adjLon = pLon * shrinkFactor;
        final double adjEdgeToLon = pLonEdgeTo * shrinkFactor;
        final double dx = adjEdgeToLon - adjEdgeFromLon;
        final double dy = pLatEdgeTo - pLatEdgeFrom;
        // An edge along one latitude takes the edge's latitude and the point's longitude. This
        // check runs first, so a zero-length edge returns here instead of dividing by zero.
        if (dy == 0) {
            return new double[] { pLatEdgeFrom, pLon };
        }
        // An edge along one meridian takes the point's latitude and the edge's longitude.
        if (dx == 0) {
            return new double[] { pLat, pLonEdgeFrom };
        }
        final double fraction = ((adjLon - adjEdgeFromLon) * dx + (pLat - pLatEdgeFrom) * dy)
                / (dx * dx + dy * dy);
        // The scaled longitude is divided by the shrink factor to turn it back into degrees.
        return new double[] { pLatEdgeFrom + fraction * dy, (adjEdgeFromLon + dx * fraction) / shrinkFactor };
    }

    @Override
    public double calcDenormalizedDist(final double pNormedDist) {
        // Inverse of calcNormalizedDist(double). Example: h = 0.25 gives asin(0.5) = π/6, so d =
        // R·π/3, about 6.67e6 m.
        return R * 2 * Math.asin(Math.sqrt(pNormedDist));
    }

    @Override
    public double calcDist(
            final double pLatFrom, final double pLonFrom,
            final double pLatTo, final double pLonTo) {
        return R * 2 * Math.asin(Math.sqrt(calcNormalizedDist(pLatFrom, pLonFrom, pLatTo, pLonTo)));
    }

    @Override
    public double calcDist3D(
            final double pLatFrom, final double pLonFrom, final double pEleFrom,
            final double pLatTo, final double pLonTo, final double pEleTo) {
        // Elevation counts only when both values are numbers and differ; with NaN on either side
        // the plain 2D distance is returned. The sign does not matter because the value is
        // squared.
        final double elevationDiff = hasElevationDiff(pEleFrom, pEleTo) ? pEleTo - pEleFrom : 0;
        final double distance2D = calcDist(pLatFrom, pLonFrom, pLatTo, pLonTo);
        return Math.sqrt(distance2D * distance2D + elevationDiff * elevationDiff);
    }

    /**
     * This method is a faster variant of the normed distance. It is faster, because it avoids to do one sqrt operation.
     * I.e. if you want to get the max distance only, you can omit the sqrt call of sqrt(a)
     */
    @Override
    public double calcNormalizedDist(final double pDist) {
        // Maps metres onto the haversine scale as sin²(d / 2R). Example: 1000 m gives
        // sin(7.848e-5)² ≈ 6.16e-9, and calcDenormalizedDist turns that back into 1000 m.
        final double tmp = Math.sin(pDist / 2 / R);
        return tmp * tmp;
    }

    @Override
    public double calcNormalizedEdgeDistance(
            final double pLat, final double pLon,
            final double pLatEdgeFrom, final double pLonEdgeFrom,
            final double pLatEdgeTo, final double pLonEdgeTo) {
        final double shrinkFactor = calcShrinkFactor(pLatEdgeFrom, pLatEdgeTo);
        final double adjEdgeFromLon = pLonEdgeFrom * shrinkFactor;
        final double adjLon = pLon * shrinkFactor;
        final double adjEdgeToLon = pLonEdgeTo * shrinkFactor;
        final double dx = adjEdgeToLon - adjEdgeFromLon;
        final double dy = pLatEdgeTo - pLatEdgeFrom;
        // An edge along one latitude measures straight north or south from the point to the edge's
        // latitude.
        if (dy == 0) {
            return calcNormalizedDist(pLatEdgeFrom, pLon, pLat, pLon);
        }
        // An edge along one meridian measures east or west at the point's latitude.
        if (dx == 0) {
            return calcNormalizedDist(pLat, pLonEdgeFrom, pLat, pLon);
        }
        // This uses the same unclamped fraction as calcCrossingPointToEdge, so it gives the
        // distance to the line, not the segment. Call validEdgeDistance first when segment
        // semantics are needed.
        final double fraction = ((adjLon - adjEdgeFromLon) * dx + (pLat - pLatEdgeFrom) * dy)
                / (dx * dx + dy * dy);
        return calcNormalizedDist(pLatEdgeFrom + fraction * dy,
                (adjEdgeFromLon + dx * fraction) / shrinkFactor, pLat, pLon);
    }

    @Override
    public double calcNormalizedEdgeDistance3D(final double pLat, final double pLon, final double pElevation,
            final double pLatEdgeFrom, final double pLonEdgeFrom, final double pElevationEdgeFrom,
            final double pLatEdgeTo, final double pLonEdgeTo, final double pElevationEdgeTo) {
        // Any NaN elevation falls back to the 2D edge distance.
        if (Double.isNaN(pElevation) || Double.isNaN(pElevationEdgeFrom) || Double.isNaN(pElevationEdgeTo)) {
            return calcNormalizedEdgeDistance(pLat, pLon,
                    pLatEdgeFrom, pLonEdgeFrom, pLatEdgeTo, pLonEdgeTo);
        }
        final double shrinkFactor = calcShrinkFactor(pLatEdgeFrom, pLatEdgeTo);
        final double adjEdgeFromLon = pLonEdgeFrom * shrinkFactor;
        // Elevations are divided into degree units so that all three axes share one scale.
        final double adjEdgeFromElevation = pElevationEdgeFrom / METERS_PER_DEGREE;
        final double adjLon = pLon * shrinkFactor;
        final double adjElevation = pElevation / METERS_PER_DEGREE;
        final double adjEdgeToLon = pLonEdgeTo * shrinkFactor;
        final double adjEdgeToElevation = pElevationEdgeTo / METERS_PER_DEGREE;

        final double dx = adjEdgeToLon - adjEdgeFromLon;
        final double dy = pLatEdgeTo - pLatEdgeFrom;
        final double dz = adjEdgeToElevation - adjEdgeFromElevation;
        double fraction = ((adjLon - adjEdgeFromLon) * dx + (pLat - pLatEdgeFrom) * dy
                + (adjElevation - adjEdgeFromElevation) * dz)
                / (dx * dx + dy * dy + dz * dz);
        // A zero-length edge with equal elevations makes 0/0 = NaN; a fraction of 0 then measures
        // to the edge start. There are no shortcuts for single-axis edges here, because the
        // general formula handles them.
        if (Double.isNaN(fraction)) {
            fraction = 0;
        }
        final double ptElevation = (adjEdgeFromElevation + fraction * dz) * METERS_PER_DEGREE;
        // For short distances each term is close to (d / 2R)², so adding the horizontal term and
        // the height term acts like a Pythagorean combination on the normalized scale.
        return calcNormalizedDist(
                pLatEdgeFrom + fraction * dy,
                (adjEdgeFromLon + dx * fraction) / shrinkFactor,
                pLat, pLon)
                + calcNormalizedDist(pElevation - ptElevation);
    }

    /**
     * True only when both elevations are numbers and differ. It is protected so subclasses can
     * change when height is counted.
     */
    protected boolean hasElevationDiff(final double pEleFrom, final double pEleTo) {
        return pEleFrom != pEleTo && !Double.isNaN(pEleFrom) && !Double.isNaN(pEleTo);
    }

    /**
     * Spherical interpolation. deltaSigma is the central angle from the haversine, a and b weight
     * the two endpoint unit vectors, and the blended vector is turned back into latitude and
     * longitude. Example on the equator from lon 0 to 90 at fraction 0.5: deltaSigma = π/2, a = b
     * ≈ 0.707, x = y ≈ 0.707, giving (0, 45). Fractions outside 0..1 extrapolate along the great
     * circle.
     */
    @Override
    public double[] intermediatePoint(
            final double pFraction,
            final double pLatFrom, final double pLonFrom,
            final double pLatTo, final double pLonTo) {
        final double phi1 = Math.toRadians(pLatFrom);
        final double lambda1 = Math.toRadians(pLonFrom);
        final double phi2 = Math.toRadians(pLatTo);
        final double lambda2 = Math.toRadians(pLonTo);

        final double cosPhi1 = Math.cos(phi1);
        final double cosPhi2 = Math.cos(phi2);

        final double sinDeltaPhi = Math.sin((phi2 - phi1) / 2);
        final double sin2DeltaPhi = sinDeltaPhi * sinDeltaPhi;
        final double sinDeltaLambda = Math.sin((lambda2 - lambda1) / 2);
        final double sin2DeltaLambda = sinDeltaLambda * sinDeltaLambda;
        final double haversineOfDeltaSigma = sin2DeltaPhi + cosPhi1 * cosPhi2 * sin2DeltaLambda;
        final double deltaSigma = 2 * Math.atan2(Math.sqrt(haversineOfDeltaSigma),
                Math.sqrt(1 - haversineOfDeltaSigma));
        final double sinDeltaSigma = Math.sin(deltaSigma);
        // Identical points give a zero angle and a zero sine; returning the start avoids dividing
        // by that zero.
        if (deltaSigma == 0) {
            return new double[] { pLatFrom, pLonFrom };
        }
        final double a = Math.sin((1 - pFraction) * deltaSigma) / sinDeltaSigma;
        final double b = Math.sin(pFraction * deltaSigma) / sinDeltaSigma;
        final double x = a * cosPhi1 * Math.cos(lambda1) + b * cosPhi2 * Math.cos(lambda2);
        final double y = a * cosPhi1 * Math.sin(lambda1) + b * cosPhi2 * Math.sin(lambda2);
        final double newZ = a * Math.sin(phi1) + b * Math.sin(phi2);
        final double newLatRad = Math.atan2(newZ, Math.sqrt(x * x + y * y));
        final double newLonRad = Math.atan2(y, x);
        return new double[] { Math.toDegrees(newLatRad), Math.toDegrees(newLonRad) };
    }

    @Override
    public double[] projectCoordinate(final double pLat, final double pLon,
            final double pDistInMeter, final double pAzimuthDeg) {
        // Uses the spherical destination formula with an angular distance of metres / R; azimuth 0
        // is north and 90 is east. Example: from (0,0), 111195 m at 90° is an angle of about
        // 0.01745 rad (1°), so the result is (0, 1).
        final double angularDistance = pDistInMeter / R;
        final double latRad = Math.toRadians(pLat);
        final double lonRad = Math.toRadians(pLon);
        final double sinLatRad = Math.sin(latRad);
        final double cosLatRad = Math.cos(latRad);
        final double bearingRad = Math.toRadians(pAzimuthDeg);
        final double sinBearing = Math.sin(bearingRad);
        final double cosBearing = Math.cos(bearingRad);
        final double sinAngularDistance = Math.sin(angularDistance);
        final double cosAngularDistance = Math.cos(angularDistance);
        final double latRad2 = Math.asin(sinLatRad * cosAngularDistance
                + cosLatRad * sinAngularDistance * cosBearing);
        // longitude normalized to [-PI, PI)
        final double lonRad2 = (lonRad + Math.atan2(
                sinBearing * sinAngularDistance * cosLatRad,
                cosAngularDistance - sinLatRad * Math.sin(latRad2)) + 3 * Math.PI) % (2 * Math.PI) - Math.PI;
        return new double[] {
                Math.toDegrees(latRad2),
                Math.toDegrees(lonRad2)
        };
    }

    /**
     * Uses two dot products: the point must lie past the from end and before the to end along the
     * edge direction, which means 0 < fraction < 1. Both tests are strict, so a foot exactly on an
     * end, or any zero-length edge, gives false.
     */
    @Override
    public boolean validEdgeDistance(
            final double pLat, final double pLon,
            final double pLatEdgeFrom, final double pLonEdgeFrom,
            final double pLatEdgeTo, final double pLonEdgeTo) {
        final double shrinkFactor = calcShrinkFactor(pLatEdgeFrom, pLatEdgeTo);
        final double adjEdgeFromLon = pLonEdgeFrom * shrinkFactor;
        final double adjEdgeToLon = pLonEdgeTo * shrinkFactor;
        final double adjLon = pLon * shrinkFactor;
        final double dx = adjEdgeToLon - adjEdgeFromLon;
        final double dy = pLatEdgeTo - pLatEdgeFrom;
        return (adjLon - adjEdgeFromLon) * dx + (pLat - pLatEdgeFrom) * dy > 0
                && (adjEdgeToLon - adjLon) * dx + (pLatEdgeTo - pLat) * dy > 0;
    }

    @Override
    public double calcNormalizedDist(
            final double pLatFrom, final double pLonFrom,
            final double pLatTo, final double pLonTo) {
        // Haversine term h = sin²(Δφ/2) + cosφ1·cosφ2·sin²(Δλ/2), ranging from 0 to 1. It skips
        // the asin and square root, so comparisons stay cheap. Example: 1° apart along the equator
        // gives sin(0.008727)² ≈ 7.6e-5.
        final double sinDeltaLat = Math.sin(Math.toRadians(pLatTo - pLatFrom) / 2);
        final double sinDeltaLon = Math.sin(Math.toRadians(pLonTo - pLonFrom) / 2);
        final double normedDist = sinDeltaLat * sinDeltaLat
                + sinDeltaLon * sinDeltaLon
                * Math.cos(Math.toRadians(pLatFrom)) * Math.cos(Math.toRadians(pLatTo));
        return normedDist;
    }

}
