// Plain stand-in for Google's User Messaging Platform ConsentForm: there is no form, only the
// dismissed listener. Not Google's code.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
