// Plain stand-in for the Google Mobile Ads SDK's AdError: why an ad did not load or show.
// Not Google's code.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
