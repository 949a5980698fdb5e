/*
 * Wraps the history table with insert, update, delete and listing operations on ShutterCountEntry
 * objects. open() must be called before insert, update, delete or getAll, since they use db
 * without a null check; getCount instead returns 0 while db is null. Rows are mapped back into
 * entries by column position, which follows DatabaseHelper's CREATE order.
 */
package com.brabero.shuttercount.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.brabero.shuttercount.exif.ShutterCountEntry;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() throws SQLiteException {
        // Reopens only when there is no handle or the handle has been closed, so repeated calls
        // reuse one connection.
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        // Closing the helper closes the database it handed out. db keeps that reference, and
        // open() replaces it because isOpen() then returns false.
        helper.close();
    }

    public ShutterCountEntry insert(ShutterCountEntry entry) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_CAMERA_MAKER, entry.getCameraMaker());
        values.put(DatabaseHelper.COLUMN_CAMERA_MODEL, entry.getCameraModel());
        values.put(DatabaseHelper.COLUMN_SERIAL_NUMBER, entry.getSerialNumber());
        values.put(DatabaseHelper.COLUMN_TIMESTAMP_TAKEN, entry.getTimestamp());
        values.put(DatabaseHelper.COLUMN_SHUTTER_COUNT, entry.getShutterCount());
        values.put(DatabaseHelper.COLUMN_TIMESTAMP_QUERIED, entry.getQueried());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, for example when a
        // null maker or model breaks NOT NULL; that -1 then becomes the entry's id.
        long id = db.insert(DatabaseHelper.TABLE_HISTORY, null, values);
        entry.setId(id);
        return entry;
    }

    public boolean update(ShutterCountEntry entry) {
        ContentValues values = new ContentValues();
        // Only the queried timestamp is rewritten, and the other columns keep their inserted
        // values. The result is true when at least one row with this id matched.
        values.put(DatabaseHelper.COLUMN_TIMESTAMP_QUERIED, entry.getQueried());
        String where = DatabaseHelper.COLUMN_ID + " = " + entry.getId();
        return db.update(DatabaseHelper.TABLE_HISTORY, values, where, null) > 0;
    }

    public boolean delete(ShutterCountEntry entry) {
        return delete(entry.getId());
    }

    public boolean delete(long id) {
        // The id is a long, so concatenating it into the WHERE clause inserts only digits and an
        // optional minus sign.
        String where = BaseColumns._ID + " = " + id;
        return db.delete(DatabaseHelper.TABLE_HISTORY, where, null) > 0;
    }

    public void deleteAll() {
        // A null WHERE clause removes every row in the table.
        db.delete(DatabaseHelper.TABLE_HISTORY, null, null);
    }

    public int getCount() {
        int count = 0;
        if (db != null) {
            // COUNT(*) always returns exactly one row, so count becomes the number of stored
            // readings.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM history", null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
                cursor.close();
            }
        }
        return count;
    }

    public List<ShutterCountEntry> getAll() {

        List<ShutterCountEntry> results = new ArrayList<>();

        // Newest query first: rows are sorted by the queried timestamp in descending order.
        String orderBy = DatabaseHelper.COLUMN_TIMESTAMP_QUERIED + " DESC";
        Cursor cursor = db.query(
                DatabaseHelper.TABLE_HISTORY, null, null, null, null, null, orderBy);

        while (cursor.moveToNext()) {
            results.add(getRecord(cursor));
        }
        cursor.close();

        return results;
    }

    public ShutterCountEntry getRecord(Cursor cursor) {

        ShutterCountEntry record = new ShutterCountEntry();
        // Indexes 0 to 6 rely on all columns being selected in the CREATE order (id, maker, model,
        // sn, taken, sc, queried). Reordering that schema would make these reads land on the wrong
        // columns.
        record.setId(cursor.getLong(0));
        record.setCameraMaker(cursor.getString(1));
        record.setCameraModel(cursor.getString(2));
        record.setSerialNumber(cursor.getString(3));
        record.setTimestamp(cursor.getLong(4));
        record.setShutterCount(cursor.getInt(5));
        record.setQueried(cursor.getLong(6));

        return record;
    }
}
