/*
 * Click handler that empties the EditText given to its constructor. One tap clears the note text
 * without saving anything.
 */
package com.dorveren.android.maps.distance.calculator;

import android.view.View;
import android.widget.EditText;

class ClearClickListener implements View.OnClickListener {
    private final EditText bodyEdit;

    public ClearClickListener(EditText bodyEdit) {
        this.bodyEdit = bodyEdit;
    }

    @Override
    public void onClick(View v) {
        this.bodyEdit.setText("");
    }
}
