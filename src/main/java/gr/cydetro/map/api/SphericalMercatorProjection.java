package gr.cydetro.map.api;

public class SphericalMercatorProjection {

    /**
     * Used for both axes, so the world map is square.
     */
    private final double worldWidth;

    /**
     * @param worldSize map size in pixels for the whole world
     */
    public SphericalMercatorProjection(double worldSize) {
        worldWidth = worldSize;
    }

    /**
     * Converts world map point to latitude/longitude
     */
    public double[] toCoordinates(double x, double y) {
        // x 0..worldWidth maps to longitude -180..180; y 0 is the north edge.
        double mapPixelX = (x / worldWidth - 0.5) * 360.0;
        double mapPixelY = 90.0 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - ((y / worldWidth))) * 2.0 * Math.PI)) * 2.0);
        // Returned as [lat, lon], matching the rest of the package.
        return new double[]{mapPixelY, mapPixelX};
    }

    /**
     * Converts latitude/longitude to world map point
     */
    public double[] toPoint(double latitude, double longitude) {
        // Inverse of toCoordinates; latitude ±90 yields infinite y, so callers should clamp to the
        // Mercator limit first.
        double mapPixelY = Math.log((Math.sin(Math.toRadians(latitude)) + 1) / (1 - Math.sin(Math.toRadians(latitude)))) * 0.5 / (-2 * Math.PI) + 0.5;
        return new double[]{(longitude / 360 + 0.5) * worldWidth, mapPixelY * worldWidth};
    }
}
