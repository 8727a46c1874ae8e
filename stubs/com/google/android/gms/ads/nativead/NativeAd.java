// Plain stand-in for the Google Mobile Ads SDK's NativeAd: loads never fill, so no instance is
// ever handed out. Not Google's code.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract String getHeadline();

    public abstract MediaContent getMediaContent();
}
