/*
 * Coordinate display formats, each with a stored name that fromRawName maps back to its constant.
 */
package gr.cydetro.unit;

public enum CoordinateFormat {

    DEGREES("Degrees"),
    MINUTES("Minutes"),
    SECONDS("Seconds");

    public final String rawName;

    private CoordinateFormat(final String rawName) {
        this.rawName = rawName;
    }

    public static CoordinateFormat fromRawName(final String rawName) {
        for (CoordinateFormat cf : CoordinateFormat.values()) {
            if (cf.rawName.equals(rawName)) {
                return cf;
            }
        }
        // Unmatched or null names fall back to DEGREES, since equals on null returns false.
        return DEGREES;
    }
}
