/*
 * Three measurement systems, each holding scale factors from metric base values, the unit symbols
 * shown with them, and a conversion from Celsius. getDistanceString takes a distance in meters and
 * picks the small or the large unit at a threshold of 1,000. It fills a two-slot string array with
 * the number and the symbol. The large-unit number is formatted through a DecimalFormat cached per
 * constant and per locale. fromRawName maps a stored name back to a constant.
 */
package gr.cydetro.unit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum UnitSystem {

    /**
     * Meters and kilometers at scale 1, and m/s to km/h by 3.6, while Celsius passes through
     * unchanged.
     */
    METRIC(
            "Metric",
            1, UnitConstants.SYMBOL_METER,
            1, UnitConstants.SYMBOL_KILOMETER,
            UnitConstants.METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR, UnitConstants.SYMBOL_KILOMETERS_PER_HOUR,
            new TemperatureConverter() {
                @Override
                public float convert(float celsiusTemperature) {
                    return celsiusTemperature;
                }
            },//end TemperatureConverter
            UnitConstants.SYMBOL_CELSIUS),
    /**
     * Feet, miles and mph come from the shared constants, and the temperature maps 20 °C to 20 *
     * 1.8 + 32 = 68 °F.
     */
    IMPERIAL(
            "Imperial",
            UnitConstants.METER_TO_FOOT, UnitConstants.SYMBOL_FOOT,
            UnitConstants.KILOMETER_TO_MILE, UnitConstants.SYMBOL_MILE,
            UnitConstants.METERS_PER_SECOND_TO_MILES_PER_HOUR, UnitConstants.SYMBOL_MILES_PER_HOUR,
            new TemperatureConverter() {
                @Override
                public float convert(float celsiusTemperature) {
                    return (celsiusTemperature * 1.8f) + 32;
                }
            },//end TemperatureConverter
            UnitConstants.SYMBOL_FAHRENHEIT),
    /**
     * Short distances stay in meters and long ones use nautical miles, with speeds in knots and
     * temperature in Celsius.
     */
    NAUTICAL("Nautical",
            1, UnitConstants.SYMBOL_METER,
            UnitConstants.KILOMETER_TO_NAUTICAL_MILE, UnitConstants.SYMBOL_NAUTICAL_MILE,
            UnitConstants.METERS_PER_SECOND_TO_NAUTICAL_MILES_PER_HOUR, UnitConstants.SYMBOL_KNOT,
            new TemperatureConverter() {
                @Override
                public float convert(float celsiusTemperature) {
                    return celsiusTemperature;
                }
            },//end TemperatureConverter
            UnitConstants.SYMBOL_CELSIUS);

    public final String abbrKilometerScale;

    public final String abbrMeterScale;

    public final String abbrMetersPerSecondScale;

    public final String abbrTemperature;

    /**
     * Cache for each constant, filled lazily by getDecimalFormat and guarded by synchronizing on
     * the map itself.
     */
    private final Map<Locale, DecimalFormat> decimalFormats = new HashMap<>();

    public final String rawName;

    public final float scaleToKilometers;

    public final float scaleToMeters;

    public final float scaleToMetersPerSecond;

    /**
     * Celsius converter chosen for each constant, reached only through
     * convertTemperatureFromCelsius.
     */
    private final TemperatureConverter tempFFMethod;

    UnitSystem(final String rawName, final float scaleToMeters, final String abbrMeterScale,
               final float scaleToKilometers, final String abbrKilometerScale,
               final float scaleToMetersPerSecond, final String abbrMetersPerSecondScale,
               final TemperatureConverter tempFFMethod, final String abbrTemperature) {
        this.rawName = rawName;
        this.scaleToMeters = scaleToMeters;
        this.abbrMeterScale = abbrMeterScale;
        this.scaleToKilometers = scaleToKilometers;
        this.abbrKilometerScale = abbrKilometerScale;
        this.scaleToMetersPerSecond = scaleToMetersPerSecond;
        this.abbrMetersPerSecondScale = abbrMetersPerSecondScale;
        this.tempFFMethod = tempFFMethod;
        this.abbrTemperature = abbrTemperature;
    }

    /**
     * Indexes into the array that getDistanceString fills: slot 0 holds the number text and slot 1
     * the unit symbol.
     */
    public static final int DISTSTRINGS_DIST_ID = 0;
    public static final int DISTSTRINGS_UNIT_ID = 1;

    /**
     * Unmatched or null names fall back to METRIC.
     */
    public static UnitSystem fromRawName(String rawName) {
        for (UnitSystem us : UnitSystem.values()) {
            if (us.rawName.equals(rawName)) {
                return us;
            }
        }
        return METRIC;
    }

    /**
     * Caches one formatter per locale. The lock covers only the map access, so two threads may
     * each build a formatter for the same locale and the later put wins; each caller formats
     * with its own copy, outside the lock.
     */
    private DecimalFormat getDecimalFormat(final Locale locale) {
        DecimalFormat df;
        synchronized (decimalFormats) {
            df = decimalFormats.get(locale);
        }
        if (df == null) {
            // Pattern 0.# prints at most one fraction digit and drops a zero fraction, so 1.234
            // gives "1.2" and 2.0 gives "2". The locale's symbols choose the decimal separator.
            df = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(locale));
            synchronized (decimalFormats) {
                decimalFormats.put(locale, df);
            }
        }
        return (DecimalFormat) df.clone();
    }

    /**
     * Math.round rounds halves up, so 45 becomes 4.5 → 5 → 50, while -45 becomes -4.5 → -4 → -40.
     */
    private static int roundToNearestTen(final double number) {
        return (int) (Math.round(number / 10)) * 10;
    }

    public float convertTemperatureFromCelsius(float celsiusTemperature) {
        return tempFFMethod.convert(celsiusTemperature);
    }

    /**
     * Uses Locale.ROOT, so the decimal separator is a dot, and the meter or foot values are not
     * rounded to tens.
     */
    public String[] getDistanceString(final int distance, final String distUnits[]) {
        return getDistanceString(distance, Locale.ROOT, false, distUnits);
    }

    public String[] getDistanceString(final int distance,
                                      final Locale locale, final boolean roundTen,
                                      String distUnits[]) {
        // A caller may pass an array to reuse, which needs at least two slots. With null, a new
        // array is made and returned.
        if (distUnits == null) {
            distUnits = new String[2];
        }
        switch (this) {
            case IMPERIAL: {
                // The threshold is in feet, not meters. 500 m is 1,640.4 ft, so it prints 1640.4 /
                // 5280 ≈ 0.31 as "0.3" with the mile symbol. 200 m is 656.2 ft and prints "656",
                // or "660" with roundTen.
                final float feet = distance * UnitConstants.METER_TO_FOOT;
                if (feet >= 1_000) {
                    distUnits[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(feet / UnitConstants.MILE_TO_FOOT);
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                } else {
                    distUnits[DISTSTRINGS_DIST_ID] = "" + (roundTen ? roundToNearestTen(feet) : Math.round(feet));
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                }
                break;
            }
            case METRIC: {
                // 1,500 m gives "1.5" km. 987 m gives "987" m, or 98.7 → 99 → "990" with roundTen.
                // With roundTen, 996 m prints as "1000" m.
                if (distance >= 1_000) {
                    distUnits[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(distance / 1_000f);
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                } else {
                    distUnits[DISTSTRINGS_DIST_ID] = "" + (roundTen ? roundToNearestTen(distance) : distance);
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                }
                break;
            }
            case NAUTICAL: {
                if (distance >= 1_000) {
                    // 2,000 m divided by 1,852 m per nautical mile is about 1.08, printed as
                    // "1.1". Below 1,000 m the meter branch works as in METRIC.
                    distUnits[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(distance / UnitConstants.NAUTICAL_MILE_TO_METER);
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                } else {
                    distUnits[DISTSTRINGS_DIST_ID] = "" + (roundTen ? roundToNearestTen(distance) : distance);
                    distUnits[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                }
                break;
            }
        }
        return distUnits;
    }

    private interface TemperatureConverter {
        float convert(float celsiusTemperature);
    }
}
