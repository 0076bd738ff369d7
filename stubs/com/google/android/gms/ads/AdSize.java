// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: the size of a banner.
package com.google.android.gms.ads;

public class AdSize {
    /** Full width, 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
