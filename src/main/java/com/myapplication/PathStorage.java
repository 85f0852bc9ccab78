/*
 * Wraps a PathDbHelper for "track.db" at version 1 and writes point rows into its Paths table.
 * open must be called before insertPath, clearPaths or close, because they use the database field
 * that open sets.
 */
package com.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * A class for database transactions
 */

public class PathStorage {

    private PathDbHelper helper;
    public SQLiteDatabase database;
    private final Context context;

    public PathStorage(Context context) {

        this.context = context;
        helper = new PathDbHelper(this.context,
                "track.db", null, 1);
    }

    // Enable writing mode for database
    public PathStorage open() throws SQLException {
        // If the file has no schema version yet, the helper's onCreate builds the Paths table
        // during this call.
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        database.close();
    }

    // Insert records in database
    public void insertPath(String latitude, String longitude, String date) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("CurTime", date);
        database.insert("Paths", null, contentValues);

    }

    // Clear all rows in database
    public void clearPaths() {

        // A null where clause deletes every row but keeps the table and its autoincrement counter.
        database.delete("Paths", null, null);
    }
}
