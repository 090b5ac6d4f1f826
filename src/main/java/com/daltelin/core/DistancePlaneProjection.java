package com.daltelin.core;

/**
 * Distances on a plane: latitude and longitude projected around their mean latitude. Faster than
 * {@link DistanceCalcEarth} and close to it for short distances.
 */
public class DistancePlaneProjection extends DistanceCalcEarth {

    @Override
    public double calcDist(double fromLat, double fromLon, double toLat, double toLon) {
        // Goes through the squared value and back, so both paths share one formula: R times the
        // square root of the squared plane distance.
        return calcDenormalizedDist(calcNormalizedDist(fromLat, fromLon, toLat, toLon));
    }

    /**
     * @return the squared plane distance in radians
     */
    @Override
    public double calcNormalizedDist(double fromLat, double fromLon, double toLat, double toLon) {
        double dLat = Math.toRadians(toLat - fromLat);
        double dLon = Math.toRadians(toLon - fromLon);
        // Longitude degrees shrink with the cosine of the mean latitude: at 60° a degree of
        // longitude counts half as much as at the equator.
        double left = Math.cos(Math.toRadians((fromLat + toLat) / 2)) * dLon;
        return dLat * dLat + left * left;
    }

    @Override
    public double calcNormalizedDist(double dist) {
        // Inverse of calcDenormalizedDist, so a distance in meters can be compared with normalized
        // values without a square root.
        double radians = dist / R;
        return radians * radians;
    }

    @Override
    public double calcDenormalizedDist(double normalizedDist) {
        return R * Math.sqrt(normalizedDist);
    }
}
