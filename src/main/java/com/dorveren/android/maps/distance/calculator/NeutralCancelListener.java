/*
 * Empty handler for RateDialogFragment's neutral Cancel button; clicking it only closes the
 * dialog.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.DialogInterface;

class NeutralCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
