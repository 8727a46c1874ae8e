// Plain stand-in for the Google Mobile Ads SDK's InitializationStatus. Not Google's code.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    public InitializationStatus() {
    }
}
