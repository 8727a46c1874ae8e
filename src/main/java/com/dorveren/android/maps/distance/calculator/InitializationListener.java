/*
 * Completion callback for Mobile Ads initialization. The result is ignored, so initialization
 * finishes with no follow-up action.
 */
package com.dorveren.android.maps.distance.calculator;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitializationListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {

    }
}
