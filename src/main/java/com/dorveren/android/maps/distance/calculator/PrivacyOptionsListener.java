/*
 * Handles taps on the settings privacy-options row by asking the User Messaging Platform to show
 * the privacy options form over the owning fragment's activity. The form's dismissal comes back
 * through ConsentFormDismissListener to the static onFormDismissed.
 */
package com.dorveren.android.maps.distance.calculator;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

class PrivacyOptionsListener implements View.OnClickListener {
    private final SettingsFragment owner;

    public PrivacyOptionsListener(SettingsFragment owner) {
        this.owner = owner;
    }

    public static void onFormDismissed(@Nullable FormError formError) {
    }

    @Override
    public void onClick(View v) {
        UserMessagingPlatform.showPrivacyOptionsForm(
                owner.getActivity(),
                new ConsentFormDismissListener());
    }
}
