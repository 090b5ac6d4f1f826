/*
 * Lists the render modes with their raw names. fromRawName resolves a stored name and defaults to
 * QUALITY when none matches.
 */
package com.daltelin.map.gl;

/**
 * Render mode
 */
public enum RenderMode {
    PERFORMANCE("Performance"), QUALITY("Quality");

    public final String rawName;

    RenderMode(String name) {
        this.rawName = name;
    }

    public static RenderMode fromRawName(String name) {
        for (RenderMode renderMode : values()) {
            if (renderMode.rawName.equals(name))
                return renderMode;
        }
        return QUALITY;
    }
}
