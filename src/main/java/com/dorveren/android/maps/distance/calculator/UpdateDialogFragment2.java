/*
 * Builds an alert naming a package and a version string given by the caller, and opens that
 * package's store page on the positive button; both values are kept as fragment arguments so a
 * recreated dialog can rebuild its text and link.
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
 * Offers the version of the package named by the update server and opens that package's store
 * page.
 */
public class UpdateDialogFragment2 extends DialogFragment {

    public static UpdateDialogFragment2 newInstance(String pack, int versionCode, String vers) {
        UpdateDialogFragment2 fragment = new UpdateDialogFragment2();
        Bundle args = new Bundle();
        args.putString("pack", pack);
        args.putString("vers", vers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once into a final local so the click listener can use it to build the link.
        final String pack = requireArguments().getString("pack");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.update_title);
        // The version string fills the first placeholder and the package name the second.
        builder.setMessage(getString(R.string.update_text2, requireArguments().getString("vers"), pack));
        builder.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The package name is appended unencoded to the store link, so it
                            // decides which listing opens; a missing handler is ignored.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + pack)));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
