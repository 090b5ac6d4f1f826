package com.daltelin.map.api;

/**
 * Calculations on a virtual square plane where coordinates
 * range from [0,0] to [worldWidth,worldWidth].
 */
public class SphericalMercatorProjection {

    /**
     * The width of the projected world plane.
     */
    private final double worldWidth;

    /**
     * Constructs a projection with the specified {@link #worldWidth}.
     *
     * @param tileSize width of the projected world plane.
     */
    public SphericalMercatorProjection(double tileSize) {
        // The tileSize argument becomes worldWidth directly, and all plane coordinates scale with
        // it.
        this.worldWidth = tileSize;
    }

    /**
     * Converts a point on the plane to geographical coordinates.
     *
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     * @return The latitude and longitude of the specified point.
     */
    public double[] toCoordinates(double x, double y) {
        // Linear in x: 0 gives -180, worldWidth / 2 gives 0 and worldWidth gives 180.
        double lng = 360 * ((x / worldWidth) - 0.5);
        // Inverse of toPoint. y = worldWidth / 2 gives latitude 0 and y = 0 gives about 85.05, so
        // y grows southward.
        double lat = 90 - Math.toDegrees(2 * Math.atan(Math.exp(-(0.5 - y / worldWidth) * (2 * Math.PI))));
        return new double[]{lat, lng};
    }

    /**
     * Converts geographical coordinates to a point on the plane.
     *
     * @param latitude  the latitude of the point.
     * @param longitude the longitude of the point.
     * @return A point which represents the plane coordinates of the specified coordinates.
     */
    public double[] toPoint(double latitude, double longitude) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        // y = 0.5 - ln((1 + s) / (1 - s)) / (4π). As latitude nears ±90 the value grows without
        // bound, because nothing here clips it.
        double y = Math.log((1 + sinLat) / (1 - sinLat)) / (-2 * (2 * Math.PI)) + 1 / 2d;
        // Longitude is not wrapped, so 180 maps to 1.0 and 540 maps to 2.0.
        double x = (longitude / 360 + 0.5);
        return new double[]{worldWidth * x, worldWidth * y};
    }
}
