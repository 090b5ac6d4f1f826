/*
 * Helpers for Waypoint lists: copying each element, finding the waypoint nearest a coordinate from
 * a starting index onward, and turning coordinates into a Waypoint or waypoints into [latitude,
 * longitude] arrays.
 */
package gr.cydetro.rest;

import gr.cydetro.core.CoordinateUtils;
import gr.cydetro.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

public final class RestUtils {

  private RestUtils() {}

  public static List<Waypoint> cloneWaypoints(List<Waypoint> waypoints) {
    List<Waypoint> clone = new ArrayList<Waypoint>(waypoints.size());
    for (Waypoint waypoint : waypoints) {
      clone.add(waypoint.copy());
    }
    return clone;
  }

  public static int closestWaypointIndex(List<Waypoint> waypoints, double latitude, double longitude, int minIndex) {
    double distanceSquared;
    double minDistanceSquared = Double.MAX_VALUE;
    // Stays 0 when nothing is scanned (an empty list, or minIndex at or past the size), so the
    // result can fall below minIndex.
    int closestIndex = 0;

    for (int i = minIndex; i < waypoints.size(); i++) {
      Waypoint waypoint = waypoints.get(i);
      distanceSquared = CoordinateUtils.distanceLLSquared(latitude, longitude, waypoint.latitude, waypoint.longitude);
      // The strict comparison keeps the earliest of tied waypoints; for example, squared distances
      // 4, 1, 1 from index 0 give index 1.
      if (distanceSquared < minDistanceSquared) {
        minDistanceSquared = distanceSquared;
        closestIndex = i;
      }
    }

    return closestIndex;
  }

  public static Waypoint point2Waypoint(double latitude, double longitude) {
    return new Waypoint(latitude, longitude);
  }

  public static List<double[]> waypoints2Points(List<Waypoint> waypoints) {
    List<double[]> points = new ArrayList<double[]>(waypoints.size());
    for (Waypoint waypoint : waypoints) {
      points.add(new double[] {waypoint.latitude, waypoint.longitude});
    }
    return points;
  }
}
