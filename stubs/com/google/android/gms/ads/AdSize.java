/*
 * Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads, not served outside Google's
 * Maven): only the members the app calls. There is no ad network here: the banner view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner of the given width in dp; its height is the library's smallest, 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
