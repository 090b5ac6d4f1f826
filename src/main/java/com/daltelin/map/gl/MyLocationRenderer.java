/*
 * Lists the two location renderers with their raw names. fromRawName maps a stored name back and
 * falls back to SHADER for unknown or null names.
 */
package com.daltelin.map.gl;

/**
 * Location renderer
 */
public enum MyLocationRenderer {
    SHADER("Shader"), TEXTURE("Texture");

    public final String rawName;

    MyLocationRenderer(String name) {
        this.rawName = name;
    }

    public static MyLocationRenderer fromRawName(String name) {
        for (MyLocationRenderer locationRenderer : values()) {
            if (locationRenderer.rawName.equals(name))
                return locationRenderer;
        }
        return SHADER;
    }
}
