/*
 * Maps the raw names "Dashed" and "Solid" to line styles. fromRawName matches exactly and is
 * case-sensitive, and it falls back to SOLID for unknown or null input.
 */
package gr.cydetro.overlay.gl;

public enum LineStyle {

    DASHED("Dashed"),
    SOLID("Solid");

    private final String rawName;

    private LineStyle(String rawName) {
        this.rawName = rawName;
    }

    public static LineStyle fromRawName(String rawName) {
        for (LineStyle lineStyle : LineStyle.values()) {
            if (lineStyle.rawName.equals(rawName)) {
                return lineStyle;
            }
        }
        return SOLID;
    }

}
