/*
 * Lists the export formats, each with a label and a file extension. The static block builds their
 * descriptions once in declaration order, so a list index equals the matching ordinal.
 */
package com.daltelin.track;

import java.util.ArrayList;
import java.util.List;

enum TrackFormat {

    GPX_10("GPX 1.0", "gpx"),
    GPX_11("GPX 1.1", "gpx");

    private static final List<String> descriptions = new ArrayList<String>();

    static {
        for (TrackFormat format : TrackFormat.values()) {
            descriptions.add(format.describe());
        }
    }

    private final String label;

    final String extension;

    TrackFormat(String label, String extension) {
        this.label = label;
        this.extension = extension;
    }

    private String describe() {
        // For example, GPX_11 gives "GPX 1.1 (*.gpx)".
        return label + " (*." + extension + ")";
    }

    static List<String> getDescriptions() {
        // Returns the shared list itself rather than a copy, so callers must not modify it.
        return descriptions;
    }
}
