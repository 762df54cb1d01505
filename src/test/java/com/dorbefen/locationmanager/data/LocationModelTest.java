/*
 * Robolectric tests for LocationModel backed by a real LocationDAO database. Each test inserts
 * rows with raw SQL, builds a model from the newest row, then checks how the model parses its JSON
 * text and how destroy and unlock change the table.
 */
package com.dorbefen.locationmanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationModelTest {
    private LocationDAO dao;
    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        dao = new LocationDAO(RuntimeEnvironment.getApplication());
        db = dao.getWritableDatabase();
    }

    /**
     * Reads back the row with the highest id, which is the row just added because id is
     * AUTOINCREMENT; the locked value is written to the table but not passed to the model.
     */
    private LocationModel insert(String json, int locked) {
        db.execSQL("INSERT INTO locations (uuid, timestamp, json, locked) VALUES (?, ?, ?, ?)",
                new Object[] { "uuid-1", "2026-12-19T10:00:00Z", json, locked });
        Cursor c = db.rawQuery("SELECT id, uuid, timestamp, json FROM locations ORDER BY id DESC LIMIT 1", null);
        c.moveToFirst();
        LocationModel model = new LocationModel(dao, c.getInt(0), c.getString(1), c.getString(2), c.getString(3));
        c.close();
        return model;
    }

    /**
     * Takes a raw SQL where clause, so callers build it by joining text with the model's id.
     */
    private long count(String where) {
        return DatabaseUtils.queryNumEntries(db, "locations", where);
    }

    @Test
    public void parsesObjectArrayOrNeither() throws Exception {
        assertEquals(1.5, ((JSONObject) insert("{\"latitude\":1.5}", 0).json).getDouble("latitude"), 0);
        assertEquals(2, ((JSONArray) insert("[1,2]", 0).json).length());
        // Text that is neither an object nor an array gives a null json field, and an error-level
        // log message starting with the [ERROR] tag must appear.
        assertNull(insert("not json", 0).json);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("[ERROR]")));
    }

    @Test
    public void destroyRemovesTheRecord() {
        LocationModel model = insert("{}", 1);
        assertTrue(model.destroy());
        assertTrue(model.destroyed);
        assertEquals(0, count("id = " + model.id));
        // A second destroy of the same record finds no row and returns false.
        assertFalse(model.destroy());
    }

    @Test
    public void unlockClearsTheLock() {
        LocationModel model = insert("{}", 1);
        LocationModel other = insert("{}", 1);
        assertTrue(model.unlock());
        assertEquals(1, count("locked = 0 AND id = " + model.id));
        // The other locked row is untouched, so the update is limited to the model's id.
        assertEquals(1, count("locked = 1 AND id = " + other.id));
    }
}
