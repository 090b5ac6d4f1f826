/*
 * Pairs each Android density qualifier name with its dots-per-inch value, from 640 down to 120,
 * with nodpi at 0.
 */
package gr.cydetro.core;

public enum Density {

    XXXHDPI("xxxhdpi", 640),
    XXHDPI("xxhdpi", 480),
    XHDPI("xhdpi", 320),
    HDPI("hdpi", 240),
    MDPI("mdpi", 160),
    LDPI("ldpi", 120),
    NODPI("nodpi", 0);

    public final String rawName;
    public final int dpi;

    Density(final String pRawName, final int pDpi) {
        rawName = pRawName;
        dpi = pDpi;
    }

}
