package com.daltelin.core;

/**
 * A specification/ interface for distance calculation.
 */
public interface DistanceCalc {
    /**
     * Calculates 2D distance.
     */
    double calcDist(double fromLat, double fromLon, double toLat, double toLon);

    /**
     * Calculates 3D Distance.
     */
    double calcDist3D(double fromLat, double fromLon, double fromEle, double toLat, double toLon, double toEle);

    /**
     * Calculates normalized distance (sparing sqrt and stuff) for performance.
     */
    double calcNormalizedDist(double dist);

    /**
     * Calculates the normalized distance between a point and the edge of two points.
     */
    double calcNormalizedEdgeDistance(double pointLat, double pointLon,
                                      double fromLat, double fromLon,
                                      double toLat, double toLon);

    /**
     * Calculates the normalized 3D distance between a point and the edge of two points.
     */
    double calcNormalizedEdgeDistance3D(double pointLat, double pointLon, double pointEle,
                                        double fromLat, double fromLon, double fromEle,
                                        double toLat, double toLon, double toEle);

    /**
     * Determines if the point p projects within the line segment of (a, b)
     */
    boolean validEdgeDistance(double pointLat, double pointLon,
                              double fromLat, double fromLon, double toLat, double toLon);

    /**
     * Determines latitude and longitude of projected point at a certain distance and bearing.
     */
    double[] projectCoordinate(double latitude, double longitude, double distanceFromPoint, double bearing);

    /**
     * @return normalized distance without costly distance calculation
     */
    double calcNormalizedDist(double fromLat, double fromLon, double toLat, double toLon);

    /**
     * @return the crossing point of the normal of the direction endpoint to the orthogonal
     */
    double[] calcCrossingPointToEdge(double endLat, double endLon,
                                     double fromLat, double fromLon,
                                     double toLat, double toLon);

    /**
     * Inverse of calcNormalizedDist(double dist). Normalized values can be compared with each
     * other, but only this converts them back to meters.
     */
    double calcDenormalizedDist(double normalizedDist);

    /**
     * Calculates the intermediate point between the points 1 and 2 at a distance specified as fraction [0.0, 1.0]
     * from point 1 towards point 2.
     */
    double[] intermediatePoint(double f, double fromLat, double fromLon, double toLat, double toLon);
}
