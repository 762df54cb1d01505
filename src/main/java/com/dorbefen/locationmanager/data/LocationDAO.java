package com.dorbefen.locationmanager.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite access object for the library's location records.
 */
public class LocationDAO extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "locationmanager.db";
    public static final String TABLE_NAME = "locations";
    private static final int DATABASE_VERSION = 1;

    public LocationDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, timestamp TEXT, json TEXT, locked INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes the model's record.
     * @return whether a record was deleted
     */
    public Boolean destroy(LocationModel location) {
        return getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[] { String.valueOf(location.id) }) > 0;
    }

    /**
     * Clears the lock of the model's record.
     * @return whether a record was unlocked
     */
    public Boolean unlock(LocationModel location) {
        ContentValues values = new ContentValues();
        values.put("locked", 0);
        return getWritableDatabase().update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(location.id) }) > 0;
    }
}
