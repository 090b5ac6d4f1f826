package gr.cydetro.core;

public interface DistanceCalc {

    /**
     * Returns {lat, lon} of the point's perpendicular foot on the line through the edge.
     */
    double[] calcCrossingPointToEdge(
            double pLat, double pLon,
            double pLatEdgeFrom, double pLonEdgeFrom,
            double pLatEdgeTo, double pLonEdgeTo);

    /**
     * Calculates the distance for a given normalized distance.
     *
     * @return the distance in meters
     */
    double calcDenormalizedDist(double pNormedDist);

    /**
     * Calculates the distance between two points.
     *
     * @return the distance in meters.
     */
    double calcDist(double pLatFrom, double pLonFrom, double pLatTo, double pLonTo);

    double calcDist3D(double pLatFrom, double pLonFrom, double pElevationFrom,
            double pLatTo, double pLonTo, double pElevationTo);

    /**
     * Calculates a normalized distance between two points which is faster for just comparing distances.
     *
     * @return the normalized distance
     */
    double calcNormalizedDist(double pLatFrom, double pLonFrom, double pLatTo, double pLonTo);

    /**
     * Calculates a normalized distance for the given distance in meters.
     *
     * @return the normalized distance
     */
    double calcNormalizedDist(double pDist);

    /**
     * Normalized distance from the point to that perpendicular foot. It is comparable with
     * calcNormalizedDist values.
     */
    double calcNormalizedEdgeDistance(
            double pLat, double pLon,
            double pLatEdgeFrom, double pLonEdgeFrom,
            double pLatEdgeTo, double pLonEdgeTo);

    double calcNormalizedEdgeDistance3D(
            double pLat, double pLon, double pElevation,
            double pLatEdgeFrom, double pLonEdgeFrom, double pElevationEdgeFrom,
            double pLatEdgeTo, double pLonEdgeTo, double pElevationEdgeTo);

    /**
     * Calculate intermediate point between 2 points.
     *
     * @param pFraction is betwen 0 (point 1) and 1 (point 2)
     * @return all values in degrees
     */
    double[] intermediatePoint(double pFraction, double pLatFrom, double pLonFrom, double pLatTo, double pLonTo);

    /**
     * Creates a new point which is the projection of the coordinate to the
     * specified distance in the given direction in degree. The acimuth is north based
     * and specified clockwise.
     * <p>
     * Note that distance has to be in meter
     */
    double[] projectCoordinate(double pLat, double pLon, double pDistInMeter, double pAzimuthDeg);

    /**
     * True only when the perpendicular foot lies strictly between the edge ends. A zero-length
     * edge gives false.
     */
    boolean validEdgeDistance(
            double pLat, double pLon,
            double pLatEdgeFrom, double pLonEdgeFrom,
            double pLatEdgeTo, double pLonEdgeTo);

}
