/*
 * Defines the SQLite schema for the single history table of shutter-count readings, and lets
 * SQLiteOpenHelper create it the first time the database is opened. Column names are public so
 * that DatabaseManager can build values and queries from them. The column order in the CREATE
 * statement matters, because DatabaseManager.getRecord reads columns by index 0 to 6 in exactly
 * this order.
 */
package com.brabero.shuttercount.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "history";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_CAMERA_MAKER = "maker";
    public static final String COLUMN_CAMERA_MODEL = "model";
    public static final String COLUMN_SERIAL_NUMBER = "sn";
    public static final String COLUMN_TIMESTAMP_TAKEN = "taken";
    public static final String COLUMN_SHUTTER_COUNT = "sc";
    public static final String COLUMN_TIMESTAMP_QUERIED = "queried";

    private static final String DATABASE_NAME = "shutter_count.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Only the serial number may be NULL. Maker, model, both timestamps and the count are
     * required, so an insert with a null maker or model fails.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_HISTORY
            + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_CAMERA_MAKER + " TEXT NOT NULL, "
            + COLUMN_CAMERA_MODEL + " TEXT NOT NULL, "
            + COLUMN_SERIAL_NUMBER + " TEXT, "
            + COLUMN_TIMESTAMP_TAKEN + " INTEGER NOT NULL, "
            + COLUMN_SHUTTER_COUNT + " INTEGER NOT NULL, "
            + COLUMN_TIMESTAMP_QUERIED + " INTEGER NOT NULL);";

    private static final String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_HISTORY;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all stored history is
        // lost. DATABASE_VERSION must be raised for onUpgrade to run at all.
        db.execSQL(DATABASE_DROP);
        onCreate(db);
    }
}
