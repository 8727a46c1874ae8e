/*
 * Forwards the consent form's dismissed callback, including a possibly null error, straight to the
 * static PrivacyOptionsListener.onFormDismissed.
 */
package com.dorveren.android.maps.distance.calculator;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormDismissListener
implements ConsentForm.OnConsentFormDismissedListener
{
    @Override
    public final void onConsentFormDismissed(@Nullable FormError formError) {
        PrivacyOptionsListener.onFormDismissed(formError);
    }
}
