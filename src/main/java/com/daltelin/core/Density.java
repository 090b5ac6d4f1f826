/*
 * Lists Android screen density buckets, each pairing its resource qualifier name with a dpi value
 * ranging from 640 down to 0.
 */
package com.daltelin.core;

public enum Density {
    // @formatter:off
    XXXHDPI("xxxhdpi", 640),
    XXHDPI("xxhdpi", 480),
    XHDPI("xhdpi", 320),
    HDPI("hdpi",240),
    MDPI("mdpi", 160),
    LDPI("ldpi", 120),
    NODPI("nodpi", 0);
    // @formatter:on

    public final String rawName;
    public final int dpi;

    Density(String rawName, int dpi) {
        this.rawName = rawName;
        this.dpi = dpi;
    }
}
