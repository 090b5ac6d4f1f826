/*
 * Scale bar style with raw string names; fromRawName needs an exact match and falls back to NORMAL
 * for unknown or null input.
 */
package gr.cydetro.map.gl;

public enum ScaleBarType {

    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    ScaleBarType(String rawName) {
        this.rawName = rawName;
    }

    // Static methods

    public static ScaleBarType fromRawName(String s) {
        for (ScaleBarType enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return NORMAL;
    }
}
