/*
 * Wraps the markers table of the database that DatabaseMain opens. open must run before any other
 * method, because until then mDb and mDbHelper are null, and close releases the helper afterwards.
 * Inserts stamp each row with the current local time as text. Queries return raw cursors that the
 * caller owns and must close. dropTable wipes the table and recreates it with the columns the
 * other methods read and write.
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

public class MarkersDB {

    // Database fields
    private SQLiteDatabase mDb;
    private DatabaseMain   mDbHelper;
    private Context        mCtx;

    public MarkersDB(Context ctx) {
        this.mCtx = ctx;

    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new row's ID, or -1 when the insert fails; insertWithOnConflict also returns -1
     * itself on error, so callers see one failure value either way. The stored date uses the
     * pattern year-month-day, English short weekday, 24-hour time. The pattern is fixed to
     * Locale.US, so the text does not change with the device language.
     */
    public long addMarker(double latitude, double longitude, String title, String snippet) {

        // Format date first
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd E HH:mm", Locale.US);

        // A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is ever shared.
        Date date = new Date();
        // Initialize content values for latitude, longitude, title, snippet
        ContentValues cValues = new ContentValues();

        cValues.put("lat", latitude);
        cValues.put("lng", longitude);
        cValues.put("title", title);
        cValues.put("snippet", snippet);
        cValues.put("date", dateFormat.format(date));

        try {
            return this.mDb.insertWithOnConflict("markers", null,
                    cValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }

    }

    public long addMarker1(double latitude, double longitude, String title, String snippet) {

        // Format date first
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd E HH:mm", Locale.US);
        Date date = new Date();
        // Initialize content values for latitude, longitude, title, snippet
        ContentValues cValues = new ContentValues();

        cValues.put("lat", latitude);
        cValues.put("lng", longitude);
        cValues.put("title", title);
        cValues.put("snippet", snippet);
        cValues.put("date", dateFormat.format(date));

        try {
            return this.mDb.insertWithOnConflict("markers", null,
                    cValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }

    }

    /**
     * Deletes every marker and rebuilds the table. IF EXISTS keeps the drop from failing when the
     * table is absent.
     */
    public void dropTable() {
        this.mDb.execSQL("DROP TABLE IF EXISTS markers");
        this.mDb.execSQL("create table markers (_id integer primary key autoincrement, lat real, lng real, title text, snippet text, date text);");
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns, and the _id column
     * is not selected.
     */
    public Cursor fetchAll() {

        String[] columns = new String[]{"lat", "lng",
                "title", "snippet"};

        return this.mDb.query("markers", columns, null, null, null,
                null, null);
    }

    /**
     * The cursor is left before its first row and may be empty. Descending rowid with limit 1
     * picks the row with the largest rowid, which is the newest one as long as IDs only grow.
     */
    public Cursor fetchLastRow() {

        String[] columns = new String[]{"rowid", BaseColumns._ID, "lat",
                "lng", "title", "snippet"};
        String orderBy = "rowid" + " DESC";
        String limit = "1";
        return this.mDb.query("markers", columns, null, null, null,
                null, orderBy, limit);

    }

    /**
     * Returns this, so construction and opening can be chained in one expression.
     */
    public MarkersDB open() {
        this.mDbHelper = new DatabaseMain(mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

}
