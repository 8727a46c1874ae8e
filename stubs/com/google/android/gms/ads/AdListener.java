// Plain stand-in for the Google Mobile Ads SDK's AdListener: hears how a load ended.
// Not Google's code.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
