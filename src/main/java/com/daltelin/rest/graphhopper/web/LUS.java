/*
 * Lists the geocoding providers whose raw names are sent as the provider parameter. fromRawName
 * maps a name back, falling back to DEFAULT.
 */
package com.daltelin.rest.graphhopper.web;

/**
 * LUS options.
 */
public enum LUS {

    DEFAULT("default"),
    NOMINATIM("nominatim"),
    OPENCAGEDATA("opencagedata");

    public final String rawName;

    LUS(String rawName) {
        this.rawName = rawName;
    }

    public static LUS fromRawName(String rawName) {
        for (LUS ls : values()) {
            if (ls.rawName.equals(rawName)) {
                return ls;
            }
        }
        return DEFAULT;
    }
}
