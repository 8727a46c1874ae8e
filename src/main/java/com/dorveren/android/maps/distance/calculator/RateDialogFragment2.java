/*
 * Variant of the feedback dialog with the fixed rate_app_text3 message and only Rate and Cancel
 * buttons. Building it marks the app as rated. The Rate button opens the store listing and ignores
 * the case where no app can handle the link.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class RateDialogFragment2 extends DialogFragment {

    public static RateDialogFragment2 newInstance(String title,
                                                  int maxRadMiles,
                                                  String title2) {
        return new RateDialogFragment2();


    }

    /**
     * ACTION_SENDTO with mailto: restricts the handlers to email apps, and any launch exception is
     * ignored.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // Set on creation, before any choice, so pressing Cancel still records the app as rated.
        // commit saves the key synchronously.
        MainActivity.rated = true;
        SharedPreferences.Editor ed = MainActivity.prefs.edit();
        ed.putBoolean("ratedkey", true);
        ed.commit();
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.feedback);
        builder.setMessage(R.string.rate_app_text3);
        // Add action buttons
        builder.setPositiveButton(R.string.rate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator")));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
        // Rate2CancelListener does nothing, so Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel,
                new Rate2CancelListener());
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
