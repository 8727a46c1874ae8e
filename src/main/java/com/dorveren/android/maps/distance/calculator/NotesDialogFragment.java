/*
 * Dialog for a single note. It opens NotesDB, loads the newest row with fetchLastRow and fills the
 * header and body from it. Save updates that newest row when one existed and inserts a new note
 * otherwise, stamping it with the time the dialog was built. Cancel and the clear icon write
 * nothing. The cursor and database stay open while the dialog exists and are closed in
 * onDestroyView.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDialogFragment extends DialogFragment {


    /**
     * These are fields so that the Save listener and onDestroyView reach the same database, cursor
     * and timestamp that onCreateDialog set up.
     */
    public NotesDB notesDb;
    public Cursor  cursor;
    public Date    noteDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Open NotesDB
        this.notesDb = new NotesDB(this.getActivity());
        // Must come before fetchLastRow, because NotesDB has no database until open runs.
        this.notesDb.open();
        this.cursor = this.notesDb.fetchLastRow();
        // This is a display pattern in the device locale. Saved dates use NotesDB's fixed
        // Locale.US pattern, so a header read back from the table can look different from a
        // freshly formatted one.
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy MM dd E, HH:mm", Locale.getDefault());
        // Captured once, so the saved time is when the dialog was built, not when Save is pressed.
        this.noteDate = new Date();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.parking_note, null);
        final EditText bodyEdit = view.findViewById(R.id.note_body);
        final TextView headerView = view.findViewById(R.id.note_header);
        headerView.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        builder.setView(view)

                // Add action buttons
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // The update applies to the newest row, the one shown.
                                if (cursor != null) {
                                    notesDb.updateNote(bodyEdit
                                            .getText()
                                            .toString(), noteDate);

                                } else {
                                    notesDb.addNote(bodyEdit
                                            .getText()
                                            .toString(), noteDate);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new NotesCancelListener());
        // fetchLastRow already moved the cursor onto its row, so it can be read without
        // moveToFirst.
        if (this.cursor != null) {
            String note = this.cursor.getString(this.cursor
                    .getColumnIndexOrThrow("note_body"));
            // When the stored body is empty, the header shows the current time instead of the
            // stored date.
            if ((note != null) && note.length() > 0) {
                headerView.setText(this.cursor
                        .getString(this.cursor
                                .getColumnIndexOrThrow("note_date")));
            } else {
                headerView.setText(dateFormat.format(this.noteDate));
            }
            bodyEdit.setText(this.cursor
                    .getString(this.cursor
                            .getColumnIndexOrThrow("note_body")));

        } else {
            headerView.setText(dateFormat.format(this.noteDate));
        }
        final ImageView clearIcon = view.findViewById(R.id.note_clear);
        // Clearing only empties the field. The row changes only if Save is pressed afterwards.
        clearIcon.setOnClickListener(new ClearClickListener(bodyEdit));
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Closes the cursor and the database opened in onCreateDialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.cursor != null) {
            this.cursor.close();
        }
        if (this.notesDb != null) {
            this.notesDb.close();
        }
    }



}
