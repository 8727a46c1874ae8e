/*
 * Builds an alert that tells the user both version numbers and, on the positive button, opens this
 * app's store page; the numbers travel as fragment arguments so a recreated dialog can still
 * format its message.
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
 * Offers a newer version of this app and opens its store page.
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Arguments are kept by the fragment framework and restored when the dialog is recreated,
     * whereas fields set on a new instance would be lost.
     */
    public static UpdateDialogFragment newInstance(int installed, int available) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putInt("installed", installed);
        args.putInt("available", available);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.update_title);
        // The available version fills the first placeholder and the installed one the second:
        // newInstance(12, 15) produces text with 15 then 12.
        builder.setMessage(getString(R.string.update_text,
                requireArguments().getInt("available"), requireArguments().getInt("installed")));
        builder.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A missing handler for the link is ignored, so the tap only closes the
                        // dialog.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator")));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
