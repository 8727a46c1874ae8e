/*
 * Empty handler for the notes dialog's Cancel button, so cancelling saves nothing.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.DialogInterface;

class NotesCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
}
