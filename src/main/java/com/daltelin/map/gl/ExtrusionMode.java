/*
 * Lists extrusion modes with their raw names. fromRawName maps a stored name back to its constant.
 */
package com.daltelin.map.gl;

/**
 * Extrusion mode
 */
public enum ExtrusionMode {
    NORMAL("Normal"), OFF("Off"), S3DB("S3DB");

    public final String rawName;

    ExtrusionMode(String name) {
        this.rawName = name;
    }

    public static ExtrusionMode fromRawName(String name) {
        for (ExtrusionMode extrusionMode : values()) {
            if (extrusionMode.rawName.equals(name))
                return extrusionMode;
        }
        // An unknown or null name falls back to OFF.
        return OFF;
    }
}
