// Plain stand-in for the Google Mobile Ads SDK's MobileAds: initialising succeeds at once and
// ads never fill. Not Google's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    /** Calls the listener back later on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }

    /** No request reaches an ad server, so the configuration is not kept. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
