/*
 * Stores the map mode and units mode in the settings table of the DatabaseMain database. open must
 * be called before any other method because it sets the database handle. Rows carry an _id chosen
 * by the caller. Reads return cursors already moved to their first row, or null when the table is
 * empty. The update methods have no WHERE clause, so they change every row at once.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDB {

    private DatabaseMain mDbHelper;
    private SQLiteDatabase mDb;

    private Context mCtx = null;

    public static final String KEY_ROWID = "_id";
    private static final String KEY_MAPMODE = "map_mode";
    private static final String KEY_UNITSMODE = "units_mode";

    public SettingsDB(Context ctx){
        this.mCtx = ctx;
    }

    public SettingsDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public void dropTable() {
        mDb.execSQL("DROP TABLE IF EXISTS settings");
        // _id is neither a primary key nor unique here, so nothing in the schema stops two rows
        // having the same id.
        mDb.execSQL("create table settings (_id int not null, map_mode int, units_mode int);");
    }

    /**
     * Returns the inserted rowid, or -1 if SQLite raises an error during the insert.
     */
    public long addSettings(int id, int mapMode, int unitsMode){
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ROWID, id);
        initialValues.put(KEY_MAPMODE, mapMode);
        initialValues.put(KEY_UNITSMODE, unitsMode);
        try {
            return mDb.insertWithOnConflict("settings", null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    public Cursor fetchAll() {
        // The cursor is either positioned on the first row or, for an empty table, closed and
        // replaced by null, so callers must check for null before reading.
        Cursor cursor = mDb.query("settings", new String[] {
                KEY_MAPMODE, KEY_UNITSMODE}, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Sorting by _id descending with a limit of "1" returns the row with the highest id; an empty
     * result is closed and returned as null.
     */
    public Cursor fetchLastRow() {
        Cursor cursor = mDb.query("settings", new String[] {
                        KEY_MAPMODE, KEY_UNITSMODE}, null, null,
                null, null, KEY_ROWID + " DESC", "1");
        if ((cursor != null) && (cursor.getCount() > 0)){
            cursor.moveToFirst();
            return cursor;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    public int updateMapMode(int mapMode) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_MAPMODE, mapMode);
        try {
            // With a null WHERE clause every settings row gets the new map mode; the result is the
            // number of rows changed, or -1 on error.
            return mDb.updateWithOnConflict("settings", cv, null, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

    public int updateUnitsMode(int unitsMode) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_UNITSMODE, unitsMode);
        try {
            // Like updateMapMode, this updates every row; with the table empty it returns 0 and
            // nothing is stored.
            return mDb.updateWithOnConflict("settings", cv, null, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
            return -1;
        }
    }

}
