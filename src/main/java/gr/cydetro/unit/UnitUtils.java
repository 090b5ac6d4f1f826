/*
 * Converts speed from km/h to m/s by dividing by 3.6, so 36 km/h gives 10 m/s.
 */
package gr.cydetro.unit;

public final class UnitUtils {

  private UnitUtils() {}

  public static float kilometersPerHour2MetersPerSec(float kilometersPerHour) {
    return kilometersPerHour / 3.6F;
  }
}
