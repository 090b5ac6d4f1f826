/*
 * Solid or dashed line style, keyed by a private raw name.
 */
package com.daltelin.overlay.api;

public enum LineStyle {

    DASHED("Dashed"), SOLID("Solid");

    /**
     * Case-sensitive match; any other text, including null, yields SOLID.
     */
    public static LineStyle fromRawName(String rawName) {
        LineStyle[] lineStyles = values();
        for (LineStyle lineStyle : lineStyles) {
            if (lineStyle.rawName.equals(rawName))
                return lineStyle;
        }
        return SOLID;
    }

    private final String rawName;

    LineStyle(String rawName) {
        this.rawName = rawName;
    }
}
