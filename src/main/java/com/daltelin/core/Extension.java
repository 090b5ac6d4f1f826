/*
 * Each constant keeps its extension text, without the dot, in rawName, to be appended after a "."
 * in file names.
 */
package com.daltelin.core;

/**
 * File name extensions, without the dot.
 */
public enum Extension {
    BOOKMARK("bookmark"),
    CSV("csv"),
    GPX("gpx"),
    ITN("itn"),
    JSON("json"),
    KURVIGER("kurviger"),
    MAP("map"),
    MPJS("mpjs"),
    PNG("png"),
    XML("xml"),
    ZIP("zip");

    public final String rawName;

    Extension(String rawName) {
        this.rawName = rawName;
    }
}
