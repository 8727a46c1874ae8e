/*
 * Tells the user that a saved item could not be found and offers three choices. OK deletes that
 * row through the saved-items list's static database and then reloads the list. Cancel does
 * nothing, and the neutral button opens the premium app's store page. The row id travels in the
 * fragment arguments, so the dialog still knows which row to delete after the system recreates it.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class SavedNotFoundDialogFragment extends DialogFragment {

    /**
     * Set through newInstance and kept in the fragment arguments, so it is restored if the
     * fragment is recreated by the system.
     */
    public long rowId;

    /**
     * Always create the dialog through this factory so the id is put into the arguments bundle; a
     * plain constructor would leave onCreateDialog with no "rowId" argument.
     */
    public static SavedNotFoundDialogFragment newInstance(long id) {
        SavedNotFoundDialogFragment f = new SavedNotFoundDialogFragment();
        f.rowId = id;
        Bundle args = new Bundle();
        args.putLong("rowId", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reread from the arguments because a recreated fragment comes back with the field at its
        // default value.
        rowId = requireArguments().getLong("rowId");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.saved_not_found);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // If the list fragment's database is null, the tap does nothing: no row is
                        // deleted and the list is not reloaded.
                        if (SavedItemsFragment3.savedItemsDb != null) {
                            SavedItemsFragment3.savedItemsDb.deleteRow(rowId);
                            SavedItemsFragment3.reloadHistory();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        builder.setNeutralButton(R.string.premium, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // ActivityNotFoundException is caught, so on a device with no app to open
                        // the link the tap silently does nothing.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator.premium"));
                        try {
                            startActivity(i);
                        } catch(android.content.ActivityNotFoundException anfe2) {
                            // market app not available
                        }
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
