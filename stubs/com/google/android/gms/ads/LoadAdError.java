// Plain stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad did not load.
// Not Google's code.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
