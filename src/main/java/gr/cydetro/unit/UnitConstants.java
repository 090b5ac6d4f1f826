/*
 * Shared conversion factors and unit symbols, read by UnitSystem.
 */
package gr.cydetro.unit;

public final class UnitConstants {

    /**
     * Kilometer factors follow from 1 mile = 1,609.344 m and 1 nautical mile = 1,852 m, for
     * example 1000 / 1609.344 ≈ 0.621371.
     */
    public static final float KILOMETER_TO_MILE = 0.621371192f;
    public static final float KILOMETER_TO_NAUTICAL_MILE = 0.539956803f;
    public static final float METER_TO_FOOT = 3.28084f;
    /**
     * Each speed factor is 3,600 seconds per hour divided by the target length unit in meters:
     * 3600 / 1000 = 3.6, and 3600 / 1852 ≈ 1.9438 knots.
     */
    public static final float METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR = 3.6f;
    public static final float METERS_PER_SECOND_TO_MILES_PER_HOUR = 2.23693629f;
    public static final float METERS_PER_SECOND_TO_NAUTICAL_MILES_PER_HOUR = 1.943844492f;
    public static final float MILE_TO_FOOT = 5280;
    public static final float NAUTICAL_MILE_TO_METER = 1852;
    public static final String SYMBOL_CELSIUS = "°C";
    public static final String SYMBOL_DEGREE = "°";
    public static final String SYMBOL_FAHRENHEIT = "°F";
    public static final String SYMBOL_FOOT = "ft";
    public static final String SYMBOL_KILOMETER = "km";
    public static final String SYMBOL_KILOMETERS_PER_HOUR = "km/h";
    public static final String SYMBOL_KNOT = "kt";
    public static final String SYMBOL_METER = "m";
    public static final String SYMBOL_MILE = "mi";
    public static final String SYMBOL_MILES_PER_HOUR = "mph";
    public static final String SYMBOL_NAUTICAL_MILE = "nmi";

    /**
     * Private constructor, because the class only holds constants.
     */
    private UnitConstants() {
    }

}
