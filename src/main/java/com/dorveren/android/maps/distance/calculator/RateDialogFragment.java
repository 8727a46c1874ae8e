/*
 * Feedback dialog that marks the app as rated as soon as it is built and shows the update text
 * from MainActivity. Its three buttons open the app's store page, start an email whose subject is
 * the app name and version code, or close the dialog. A failure to launch either screen is
 * swallowed, so the dialog simply closes.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class RateDialogFragment extends DialogFragment {

    public static RateDialogFragment newInstance(String title,
                                                 int maxRadMiles,
                                                 String title2) {
        RateDialogFragment fragment = new RateDialogFragment();
        return fragment;


    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and the recipients and
     * subject go in as extras. Any exception from startActivity, including no app being able to
     * handle the intent, is ignored.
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

        // This runs each time the dialog is created, before the user picks any button, so even
        // Cancel leaves the app marked rated. MainActivity.prefs must already be set. commit
        // writes the preference synchronously.
        MainActivity.rated = true;
        SharedPreferences.Editor ed = MainActivity.prefs.edit();
        ed.putBoolean("ratedkey", true);
        ed.commit();
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.feedback);
        // updateText is the string ParseJsonRateApp stores from the JSON text field.
        builder.setMessage(MainActivity.updateText);
        // Add action buttons
        builder.setPositiveButton(R.string.rate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // If no app can open the store link, the exception is dropped and the
                            // dialog just closes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator")));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
        builder.setNegativeButton(R.string.contact_only,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // pCode stays 0 if the package lookup fails, so the subject ends
                                // in v0. With versionCode 12, pName is the app name followed by
                                // v12.
                                int pCode = 0;
                                try {
                                    pCode = RateDialogFragment.this.getActivity()
                                            .getPackageManager()
                                            .getPackageInfo(RateDialogFragment.this.getActivity()
                                                    .getPackageName(), 0).versionCode;

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String pName = RateDialogFragment.this.getString(R.string.app_name)
                                               +
                                               " v" +
                                               pCode;
                                String emailTo = "feedback@developer.example";

                                RateDialogFragment.this
                                        .composeEmail(new String[] {emailTo},
                                                pName);
                            }
                        });
        builder.setNeutralButton(R.string.cancel,
                new NeutralCancelListener());
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
