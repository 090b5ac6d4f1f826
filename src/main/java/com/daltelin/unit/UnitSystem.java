/*
 * Each constant bundles a name, length and speed factors, small and large distance symbols, a
 * speed symbol and a Celsius converter with its symbol. getDistanceString turns a meter count into
 * a two-element value and unit pair, switching to the large unit past a threshold and formatting
 * with a per-locale DecimalFormat that is cached and cloned for each call. fromRawName maps a
 * stored name back to a constant, falling back to METRIC.
 */
package com.daltelin.unit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum UnitSystem {

    /**
     * Metric
     */
    METRIC("Metric", 1f, UnitConstants.SYMBOL_METER, 1f, UnitConstants.SYMBOL_KILOMETER,
            UnitConstants.METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR, UnitConstants.SYMBOL_KILOMETERS_PER_HOUR, new TemperatureConverter() {
        @Override
        public float convert(float tempC) {
            return tempC;
        }
    }, UnitConstants.SYMBOL_CELSIUS),
    /**
     * Imperial
     */
    IMPERIAL("Imperial", UnitConstants.METER_TO_FOOT, UnitConstants.SYMBOL_FOOT, UnitConstants.KILOMETER_TO_MILE, UnitConstants.SYMBOL_MILE,
            UnitConstants.METERS_PER_SECOND_TO_MILES_PER_HOUR, UnitConstants.SYMBOL_MILES_PER_HOUR, new TemperatureConverter() {
        @Override
        public float convert(float tempC) {
            // Fahrenheit: 20 °C gives 20 × 1.8 + 32 = 68.
            return tempC * 1.8f + 32f;
        }
    }, UnitConstants.SYMBOL_FAHRENHEIT),
    /**
     * Nautical
     */
    NAUTICAL("Nautical", 1f, UnitConstants.SYMBOL_METER, UnitConstants.KILOMETER_TO_NAUTICAL_MILE, UnitConstants.SYMBOL_NAUTICAL_MILE,
            UnitConstants.METERS_PER_SECOND_TO_NAUTICAL_MILES_PER_HOUR, UnitConstants.SYMBOL_KNOT, new TemperatureConverter() {
        @Override
        public float convert(float tempC) {
            return tempC;
        }
    }, UnitConstants.SYMBOL_CELSIUS);

    /**
     * DistStringIds - array element indexes
     */
    public static final int DISTSTRINGS_DIST_ID = 0;
    /**
     * Indexes into the returned array: element 0 holds the number, element 1 the unit symbol.
     */
    public static final int DISTSTRINGS_UNIT_ID = 1;

    /**
     * Unit system name
     */
    public final String rawName;
    /**
     * Unit abbreviation symbols
     */
    public final String abbrMeterScale;
    /**
     * The large unit: km, mi or nmi depending on the constant; abbrMeterScale is the small one, m
     * or ft.
     */
    public final String abbrKilometerScale;
    public final String abbrMetersPerSecondScale;
    public final String abbrTemperature;
    /**
     * Scale factors
     */
    public final float scaleToMeters;
    /**
     * Per-constant multipliers, e.g. IMPERIAL keeps feet per meter and miles per kilometre, while
     * METRIC keeps 1.
     */
    public final float scaleToKilometers;
    public final float scaleToMetersPerSecond;
    /**
     * One cached pattern per locale; every access synchronizes on the map itself.
     */
    private final Map<Locale, DecimalFormat> decimalFormats = new HashMap<>();
    private final TemperatureConverter tempFFMethod;

    UnitSystem(String rawName, float scaleToMeters, String abbrMeterScale, float scaleToKilometers, String abbrKilometerScale, float scaleToMetersPerSecond,
               String abbrMetersPerSecondScale, TemperatureConverter tempFFMethod, String abbrTemperature) {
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

    private static int roundToNearestTen(double num) {
        // Math.round rounds halves up: 847 gives 84.7, then 85, then 850; 844 gives 840.
        return 10 * (int) Math.round(num / 10);
    }

    /**
     * Create system from raw name.
     *
     * @param rawName System name
     * @return Default is {@link #METRIC}.
     */
    public static UnitSystem fromRawName(String rawName) {
        for (UnitSystem system : values()) {
            // Exact, case-sensitive match; null or an unknown name falls through to METRIC.
            if (system.rawName.equals(rawName))
                return system;
        }
        return METRIC;
    }

    private DecimalFormat getDecimalFormat(Locale locale) {
        DecimalFormat df;
        synchronized (decimalFormats) {
            df = decimalFormats.get(locale);
        }
        // If two threads miss at once, each builds an equivalent format and the later put wins.
        if (df == null) {
            df = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(locale));
            synchronized (decimalFormats) {
                decimalFormats.put(locale, df);
            }
        }
        // DecimalFormat is not synchronized, so each caller gets its own clone to format with.
        return (DecimalFormat) df.clone();
    }

    /**
     * Root locale, no rounding.
     */
    public String[] getDistanceString(int distanceInMeters, String[] DistStringIds) {
        // Shortcut using the root locale and no rounding, filling the caller's array.
        return getDistanceString(distanceInMeters, Locale.ROOT, false, DistStringIds);
    }

    /**
     * Get abbreviated scaled distance string with units of the unit system.
     *
     * @param distanceInMeters the distance in meters
     * @param locale           informs the number format
     * @param roundNearestTen  if distance is < 1000 units, do you want to round to the nearest 10?
     * @param retStrings       optional pre-allocated String[2], created if {@code null}
     * @return {String distanceValue: "1.3" or "0.5", String abbrScale: "km" or "mi"}
     */
    public String[] getDistanceString(int distanceInMeters, Locale locale, boolean roundNearestTen, String[] retStrings) {
        // Callers may pass an array to reuse; it is filled in place and returned.
        if (retStrings == null)
            retStrings = new String[2];
        int dist;
        float fDist;
        switch (this) {
            case METRIC:
                if (distanceInMeters >= 1000) {
                    // Pattern "0.#" keeps at most one decimal: 1500 gives "1.5" km, 1000 gives "1"
                    // km.
                    retStrings[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(distanceInMeters / 1000f);
                    retStrings[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                    break;
                }
                // Below 1000 m the value stays an integer: 847 prints "847", or "850" when
                // rounding.
                dist = distanceInMeters;
                if (roundNearestTen)
                    dist = roundToNearestTen(dist);
                retStrings[DISTSTRINGS_DIST_ID] = "" + dist;
                retStrings[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                break;
            case NAUTICAL:
                // The switch still happens at 1000 meters, though the value is divided by 1852:
                // 1200 m prints "0.6" nmi, 999 m prints "999" m.
                if (distanceInMeters >= 1000) {
                    retStrings[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(distanceInMeters / UnitConstants.NAUTICAL_MILE_TO_METER);
                    retStrings[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                    break;
                }
                dist = distanceInMeters;
                if (roundNearestTen)
                    dist = roundToNearestTen(dist);
                retStrings[DISTSTRINGS_DIST_ID] = "" + dist;
                retStrings[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                break;
            case IMPERIAL:
                // Imperial decides on feet, not meters: 250 m is 820.2 ft and stays in feet, while
                // 400 m is 1312.3 ft and becomes 1312.3 / 5280 ≈ 0.25, printed "0.2" mi.
                fDist = distanceInMeters * UnitConstants.METER_TO_FOOT;
                if (fDist >= 1000.0f) {
                    retStrings[DISTSTRINGS_DIST_ID] = getDecimalFormat(locale).format(fDist / UnitConstants.MILE_TO_FOOT);
                    retStrings[DISTSTRINGS_UNIT_ID] = abbrKilometerScale;
                } else {
                    // Without rounding 820.2 ft prints "820"; with rounding it becomes 82.02, then
                    // 82, then "820".
                    if (roundNearestTen)
                        dist = roundToNearestTen(fDist);
                    else
                        dist = Math.round(fDist);
                    retStrings[DISTSTRINGS_DIST_ID] = "" + dist;
                    retStrings[DISTSTRINGS_UNIT_ID] = abbrMeterScale;
                }
                break;
        }
        return retStrings;
    }

    public float convertTemperatureFromCelsius(float tempC) {
        // Delegates to the converter supplied by this constant.
        return tempFFMethod.convert(tempC);
    }

    private interface TemperatureConverter {

        float convert(float tempC);
    }
}
