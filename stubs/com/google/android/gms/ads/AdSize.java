// Plain stand-in for the Google Mobile Ads SDK's AdSize: a banner's size in dp.
// Not Google's code.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The SDK's height varies by device.
        return new AdSize(width, 50);
    }
}
