/*
 * Unit system for the scale bar, looked up by a private raw name; unmatched or null names give
 * METRIC.
 */
package gr.cydetro.map.gl;

public enum ScaleBarUnit {

    IMPERIAL("Imperial"),
    METRIC("Metric"),
    NAUTICAL("Nautical");

    private final String rawName;

    ScaleBarUnit(String rawName) {
        this.rawName = rawName;
    }

    // Static methods

    public static ScaleBarUnit fromRawName(String s) {
        for (ScaleBarUnit enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return METRIC;
    }
}
