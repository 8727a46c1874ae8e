/*
 * One dialog click listener class serves two buttons, and the mode fixed at construction picks
 * which static MainActivity handler receives the dialog and button index.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogClickHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 goes to dismissRatingDialog; every other value goes to onRatingDialogDismissed,
        // not just 1.
        switch (mode) {
            case 0:
                MainActivity.dismissRatingDialog(dialog, which);
                return;
            default:
                MainActivity.onRatingDialogDismissed(dialog, which);
        }
    }
}
