/*
 * Rendering preference with raw string names; fromRawName needs an exact match and returns QUALITY
 * for unknown or null names.
 */
package gr.cydetro.map.gl;

public enum RenderMode {

    PERFORMANCE("Performance"),
    QUALITY("Quality");

    public final String rawName;

    RenderMode(String rawName) {
        this.rawName = rawName;
    }

    // Static methods

    public static RenderMode fromRawName(String s) {
        for (RenderMode enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return QUALITY;
    }
}
