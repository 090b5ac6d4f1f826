package com.daltelin.map.gl;

/**
 * Each unit keeps the raw name used to look it up from a stored string.
 */
public enum ScaleBarUnit {
    IMPERIAL("Imperial"),
    METRIC("Metric"),
    NAUTICAL("Nautical");

    private final String rawName;

    ScaleBarUnit(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Get the scale bar unit by name or default to METRIC if the name is unknown.
     *
     * @param rawName The name of the scale bar unit.
     * @return The scale bar unit.
     */
    public static ScaleBarUnit fromRawName(String rawName) {
        // The match is exact and case sensitive: "metric" does not match and falls back to METRIC.
        // A null name never matches and also returns METRIC.
        for (ScaleBarUnit scaleBarUnit : values()) {
            if (scaleBarUnit.rawName.equals(rawName)) {
                return scaleBarUnit;
            }
        }
        //Fallback to metric system
        return METRIC;
    }
}
