/*
 * Stores notes in the notes table of the database that DatabaseMain opens. open must be called
 * before any other method, and close releases the database. A placeholder row named emptyText,
 * with the body No Notes Yet, stands in for an empty list: fetchAll1 inserts it when no real note
 * exists and removes it once one does. The dialog finds the newest row with fetchLastRow.
 * updateNote then rewrites the row with the highest _id, the same row, while addNote inserts a new
 * one. Writes return the row ID or row count, or -1 when SQLite raises an SQLException.
 */
package com.dorveren.android.maps.distance.calculator;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDB {

    // Database fields
    private SQLiteDatabase mDb;
    private DatabaseMain   mDbHelper;
    private Context        mCtx;

    public NotesDB(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Writes only the name and body, so note_date stays null. fetchAll1 uses this method to insert
     * the placeholder row.
     */
    public long addEmptyText(String name, String body) {

        // Initialize content values for note name and body
        ContentValues cValues = new ContentValues();
        cValues.put("note_name", name);
        cValues.put("note_body", body);

        try {
            return this.mDb.insertWithOnConflict("notes", null,
                    cValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Leaves note_name null, so the row counts as a real note under fetchAll1's IS NOT filter. The
     * fixed pattern and Locale.US match updateNote, so stored dates read the same on every device.
     */
    public long addNote(String body, Date date) {

        // Format date first
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.US);

        // Initialize content values for note body and date
        ContentValues cValues = new ContentValues();
        cValues.put("note_body", body);
        cValues.put("note_date", dateFormat.format(date));

        try {
            return this.mDb.insertWithOnConflict("notes", null,
                    cValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns true when at least one placeholder row was deleted. The query only checks that such
     * a row exists. The delete uses the same where clause, so several placeholders are all removed
     * at once.
     */
    public boolean deleteEmptyText() {
        String[] columns = new String[] {BaseColumns._ID, "note_body",
                "note_date"};
        String where = "note_name" + "="
                + "'" + "emptyText" + "'";
        Cursor cursor = this.mDb.query("notes", columns, where, null,
                null, null, null);
        if ((cursor != null) && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
            return this.mDb.delete("notes", where, null) > 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns true only when a row with that _id existed and was deleted. An unknown ID deletes
     * nothing and returns false.
     */
    public boolean deleteRow(long rowId) {

        String where = BaseColumns._ID + "=" + rowId;

        return this.mDb.delete("notes", where, null) > 0;
    }

    /**
     * Removes every note, the placeholder included, and recreates the table with the four columns
     * the other methods use.
     */
    public void dropTable() {
        this.mDb.execSQL("DROP TABLE IF EXISTS notes");
        this.mDb.execSQL("create table notes (_id integer primary key autoincrement, note_name text, note_body text, note_date text);");
    }

    /**
     * Includes the placeholder row if one is present, in the order SQLite returns.
     */
    public Cursor fetchAll() {
        String[] columns = new String[] {BaseColumns._ID, "note_name",
                "note_body", "note_date"};
        return this.mDb.query("notes", columns, null, null, null,
                null, null);
    }

    /**
     * Keeps the placeholder in step: it is removed when notes exist and is the one row left when
     * there are none. Then it re-queries, so a table without notes yields one placeholder row.
     */
    public Cursor fetchAll1() {
        String[] columns = new String[] {BaseColumns._ID, "note_name",
                "note_body", "note_date"};
        // Only real notes are counted, so the placeholder itself does not count as one.
        Cursor cursor = this.mDb.query("notes", columns, "note_name IS NOT ?",
                new String[] {"emptyText"}, null, null, null);
        // IS NOT, unlike !=, also matches rows whose note_name is null, which is how addNote saves
        // notes. Both branches delete old placeholders first, so the else branch leaves at most
        // one.
        if ((cursor != null) && cursor.getCount() > 0) {
            this.deleteEmptyText();
        } else {
            this.deleteEmptyText();
            this.addEmptyText("emptyText", "No Notes Yet");
        }
        if (cursor != null) {
            cursor.close();
        }

        return this.mDb.query("notes", columns, null, null,
                null, null, null);
    }

    /**
     * Returns a cursor already moved to the row with the highest _id, or null when the table is
     * empty. Callers therefore test for null instead of calling getCount. The placeholder counts
     * as a row here. A non-null cursor is owned and closed by the caller.
     */
    public Cursor fetchLastRow() {

        String[] columns = new String[] {BaseColumns._ID, "note_name",
                "note_body", "note_date"};
        String orderBy = BaseColumns._ID + " DESC";
        String limit = "1";
        Cursor cursor = this.mDb.query("notes", columns, null, null,
                null, null, orderBy, limit);
        if ((cursor != null) && cursor.getCount() > 0) {
            cursor.moveToFirst();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return cursor;
    }

    /**
     * The cursor is moved to its first row. For an unknown rowId it is empty and moveToFirst
     * leaves it off any row, so callers must check getCount before reading.
     */
    public Cursor fetchRow(long rowId) {
        String[] columns = new String[]{BaseColumns._ID, "note_name",
                "note_body", "note_date"};
        String where = BaseColumns._ID + "=" + rowId;

        Cursor cursor = this.mDb.query("notes", columns, where, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();

        }
        return cursor;
    }

    /**
     * Returns this, so the constructor and open can be chained.
     */
    public NotesDB open() {
        this.mDbHelper = new DatabaseMain(mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

    public long updateNote(String body, Date date) {


        // Format date first
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.US);

        // Initialize content values for note body and date
        ContentValues cValues = new ContentValues();
        cValues.put("note_body", body);
        cValues.put("note_date", dateFormat.format(date));

        try {
            // Only the newest row, the one fetchLastRow returns, is changed. Returns the count
            // changed, or -1 on an SQLException.
            return this.mDb.updateWithOnConflict("notes", cValues,
                    BaseColumns._ID + " = (SELECT MAX(" + BaseColumns._ID + ") FROM notes)",
                    null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }
}
