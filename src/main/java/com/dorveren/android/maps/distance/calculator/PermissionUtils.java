package com.dorveren.android.maps.distance.calculator;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for location permission and explains a refusal. Fine and coarse location are always asked
 * together, as MainActivity's result handler expects.
 */
public abstract class PermissionUtils {

    public static void requestPermission(AppCompatActivity activity, int requestCode,
                                         String permission, boolean finishActivity) {
        // Coarse is always added after the given permission. Passing fine therefore requests
        // {fine, coarse}, and the tests expect exactly that pair.
        ActivityCompat.requestPermissions(activity,
                new String[]{permission, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public static boolean shouldShowRationale(AppCompatActivity activity, int requestCode,
                                              String permission, boolean finishActivity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Only approximate location was allowed: OK asks again for precise location.
     */
    public static class CoarseLocGrantedDialog extends DialogFragment {

        public static CoarseLocGrantedDialog newInstance(boolean finishActivity) {
            // The flag is not kept, because OK never closes the activity.
            return new CoarseLocGrantedDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.coarse_location_granted)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again with MainActivity's request code, so the new result
                            // reaches the same handler, with coarse appended again.
                            requestPermission((AppCompatActivity) getActivity(), MainActivity.LOCATION_PERMISSION_REQUEST_CODE,
                                    Manifest.permission.ACCESS_FINE_LOCATION, false);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }

    /**
     * Location was refused: explains that the position cannot be shown. The app never asks these
     * dialogs to close the activity, so the flag is not kept.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            return new PermissionDeniedDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // OK has no listener and only closes the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }
}
