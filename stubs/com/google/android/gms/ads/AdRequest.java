/*
 * Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads, not served outside Google's
 * Maven): only the members the app calls. There is no ad network here: the banner view stays empty.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
