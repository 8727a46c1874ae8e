package com.dorveren.android.maps.distance.calculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database behind MarkersDB, NotesDB, SavedItemsDB and SettingsDB. Each table is created
 * exactly as the wrapper's dropTable() recreates it.
 */
public class DatabaseMain extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data";
    /**
     * onCreate runs only for a new database file. A schema change for existing installs needs a
     * higher version and matching onUpgrade steps.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseMain(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table markers (_id integer primary key autoincrement, lat real, lng real, title text, snippet text, date text);");
        db.execSQL("create table notes (_id integer primary key autoincrement, note_name text, note_body text, note_date text);");
        // Camera values are text columns, so zoom, tilt and bearing are stored as strings.
        db.execSQL("create table saveditems (_id integer primary key autoincrement, name text, img_string text, path_type text, date_string text, gson_string text, lat text, lng text, zoom text, tilt text, bearing text);");
        // settings has no generated key, so the writer supplies every _id.
        db.execSQL("create table settings (_id int not null, map_mode int, units_mode int);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
