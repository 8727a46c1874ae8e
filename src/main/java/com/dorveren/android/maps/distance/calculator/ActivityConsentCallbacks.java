/*
 * Serves as three unrelated callbacks in one stateless object. A permission result map goes to
 * PermissionUtilsLocation.onPermissionResult. A completed task goes to
 * MainActivity.onReviewRequested. A consent-info update failure goes to
 * MainActivity.ConsentClass.onConsentFormDismissed.
 */
package com.dorveren.android.maps.distance.calculator;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.Map;

public final class ActivityConsentCallbacks
        implements OnCompleteListener,
                   ConsentInformation.OnConsentInfoUpdateFailureListener,
                   ActivityResultCallback {
    @Override
    public void onActivityResult(@NonNull Object result) {
        // The raw cast assumes the result is a Map; any other type throws ClassCastException.
        PermissionUtilsLocation.onPermissionResult((Map) result);
    }

    @Override
    public void onComplete(@NonNull Task task) {
        MainActivity.onReviewRequested(task);
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        MainActivity.ConsentClass.onConsentFormDismissed(formError);
    }
}
