// Plain stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener.
// Not Google's code.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
