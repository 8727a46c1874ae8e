// Plain stand-in for the Google Mobile Ads SDK's MediaContent: a native ad's media.
// Not Google's code.
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();
}
