/*
 * Converts between latitude/longitude and points in a square world of side worldWidth using
 * spherical Mercator formulas, with toGeoPoint undoing toPoint.
 */
package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;
import org.oscim.core.Point;

public class SphericalMercatorProjection {

  private final double worldWidth;

  public SphericalMercatorProjection(final double worldWidth) {
    this.worldWidth = worldWidth;
  }

  public GeoPoint toGeoPoint(Point point) {
    double x = point.x;
    double y = point.y;

    double lon = (double) (x / worldWidth - 0.5) * 360.0;
    // Inverts the y formula of toPoint, so y = worldWidth / 2 gives latitude 0 and smaller y gives
    // northern latitudes.
    double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-(0.5D - y / worldWidth) * (2 * Math.PI))) * 2);
    return new GeoPoint(lat, lon);
  }

  public Point toPoint(GeoPoint geoPoint) {
    double x = geoPoint.getLongitude() / 360 + 0.5;
    double sinLatitude = Math.sin(Math.toRadians(geoPoint.getLatitude()));
    // Latitude 0 gives sinLatitude 0, log 1 = 0, so y = 0.5.
    double y = 0.5 * Math.log((1 + sinLatitude) / (1 - sinLatitude)) / -(2 * Math.PI) + 0.5;
    return new Point(x * worldWidth, y * worldWidth);
  }
}
