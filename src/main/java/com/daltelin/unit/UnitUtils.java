/*
 * Converts km/h to m/s by dividing by 3.6: 36 km/h gives 10 m/s.
 */
package com.daltelin.unit;

public final class UnitUtils {

    private UnitUtils() {
    }

    public static float kilometersPerHour2MetersPerSec(float kph) {
        return (kph / UnitConstants.METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR);
    }
}
