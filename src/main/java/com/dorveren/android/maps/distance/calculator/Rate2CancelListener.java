/*
 * Empty handler for RateDialogFragment2's Cancel button; clicking it only closes the dialog.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.DialogInterface;

class Rate2CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
