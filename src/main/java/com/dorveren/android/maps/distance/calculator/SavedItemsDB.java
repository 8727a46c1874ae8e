/*
 * Wraps the saveditems table in the database opened by DatabaseMain, where each saved map view is
 * one row keyed by an autoincrement _id. open must be called before any other method, because it
 * sets the database handle that every query, insert, update and delete uses. All values, including
 * coordinates and camera settings, are stored and returned as text.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SavedItemsDB {

    private DatabaseMain mDbHelper;
    private SQLiteDatabase mDb;

    private Context mCtx = null;

    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    /**
     * These column names are package-private, unlike the key, name and camera columns, which are
     * public.
     */
    static final String KEY_IMG = "img_string";
    static final String KEY_PATH_TYPE = "path_type";
    static final String KEY_DATE_STRING = "date_string";
    static final String KEY_GSON = "gson_string";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_ZOOM = "zoom";
    public static final String KEY_TILT = "tilt";
    public static final String KEY_BEARING = "bearing";

    public SavedItemsDB(Context ctx){
        this.mCtx = ctx;
    }

    /**
     * Returns this so construction and opening can be chained.
     */
    public SavedItemsDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new row id, or -1 if SQLite reports an error; CONFLICT_ABORT makes a constraint
     * failure abort only this insert.
     */
    public long addSavedItem(String name, String image, String pathType, String dateString, String gsonString, String lat, String lng, String zoom, String tilt, String bearing) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_IMG, image);
        initialValues.put(KEY_PATH_TYPE, pathType);
        initialValues.put(KEY_DATE_STRING, dateString);
        initialValues.put(KEY_GSON, gsonString);
        initialValues.put(KEY_LAT, lat);
        initialValues.put(KEY_LNG, lng);
        initialValues.put(KEY_ZOOM, zoom);
        initialValues.put(KEY_TILT, tilt);
        initialValues.put(KEY_BEARING, bearing);
        try {
            return mDb.insertWithOnConflict("saveditems", null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Deletes every saved item and recreates the table with an empty schema; _id numbering starts
     * again after this.
     */
    public void dropTable() {
        mDb.execSQL("DROP TABLE IF EXISTS saveditems");
        mDb.execSQL("create table saveditems (_id integer primary key autoincrement, name text, img_string text, path_type text, date_string text, gson_string text, lat text, lng text, zoom text, tilt text, bearing text);");
    }

    public boolean deleteRow(long rowId) {
        // The id is concatenated into the WHERE clause; the result is true when at least one row
        // was removed.
        return mDb.delete("saveditems", KEY_ROWID + "=" + rowId, null) > 0;

    }

    /**
     * Returns only the list columns, with the newest rows first because _id increases with each
     * insert; the camera columns are left out.
     */
    public Cursor fetchAll() {
        return mDb.query("saveditems", new String[] {
                KEY_ROWID, KEY_NAME, KEY_IMG, KEY_PATH_TYPE,
                KEY_DATE_STRING, KEY_GSON}, null, null, null, null, KEY_ROWID + " DESC");
    }

    /**
     * Returns every column for one row, with the cursor moved to that row; if no row matches, the
     * cursor is empty and has no current row.
     */
    public Cursor fetchRow(long rowId) {
        Cursor cursor = mDb.query("saveditems", new String[] {
                KEY_ROWID, KEY_NAME, KEY_IMG, KEY_PATH_TYPE,
                KEY_DATE_STRING, KEY_GSON, KEY_LAT, KEY_LNG, KEY_ZOOM, KEY_TILT, KEY_BEARING}, KEY_ROWID + "=" + rowId, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void editRow(long rowId, ContentValues updateValues) {
        // Applies the given column values to the matching row; a missing id changes nothing, and
        // the row count is not returned.
        mDb.update("saveditems", updateValues, KEY_ROWID + "=" + rowId, null);
    }
}
