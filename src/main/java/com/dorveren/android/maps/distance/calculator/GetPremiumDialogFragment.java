/*
 * Builds a two-button alert: the positive button opens the premium package's store page in
 * whatever app handles the link, and the negative button only closes the dialog.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shown instead of saving once three measurements are stored: the free version keeps three, and
 * the premium version is only offered through its store page.
 */
public class GetPremiumDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.premium);
        builder.setMessage(R.string.premium_text);
        builder.setPositiveButton(R.string.premium, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without an app to handle the link, startActivity throws
                // ActivityNotFoundException; it is swallowed so the tap just closes the dialog
                // instead of crashing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator.premium")));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        // A null listener still dismisses the dialog on tap.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
