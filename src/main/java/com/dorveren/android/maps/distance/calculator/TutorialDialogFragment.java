package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * How-to dialog shown on a first start and from the empty saved items list. Confirming it stores
 * the tutorial preference, so MainActivity does not show it again.
 */
public class TutorialDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.tutorial_title);
        builder.setMessage(R.string.tutorial_text);
        // Only OK stores the flag. Closing the dialog with back or an outside tap leaves it unset,
        // so it is shown again.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // apply writes to disk asynchronously, but the in-memory value changes at once.
                MainActivity.prefs.edit().putBoolean(MainActivity.prefKey, true).apply();
            }
        });
        return builder.create();
    }
}
