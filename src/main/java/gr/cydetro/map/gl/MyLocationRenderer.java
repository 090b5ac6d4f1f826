/*
 * Chooses which of the two location renderers draws the position; raw names must match exactly,
 * and unknown or null names fall back to SHADER.
 */
package gr.cydetro.map.gl;

public enum MyLocationRenderer {

    SHADER("Shader"),
    TEXTURE("Texture");

    public final String rawName;

    MyLocationRenderer(String rawName) {
        this.rawName = rawName;
    }

    // Static methods

    public static MyLocationRenderer fromRawName(String s) {
        for (MyLocationRenderer enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return SHADER;
    }
}
