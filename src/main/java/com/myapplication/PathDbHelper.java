package com.myapplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper class for managing path records in the application database
 */

public class PathDbHelper extends SQLiteOpenHelper {

    public PathDbHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
        * this creates the Paths table when the database is first created
        * */
    @Override
    public void onCreate(SQLiteDatabase db) {


        // Runs only when the file's version is 0. That also holds for a track.db first created by
        // PathHistoryAdapter through openOrCreateDatabase, which sets no version.
        String tableCreateStatement = "create table Paths(" +
                " ID integer primary key autoincrement," +
                "Latitude text," +
                "Longitude text," +
                "CurTime text); ";
        db.execSQL(tableCreateStatement);

    }

    /*
    * Drops the Paths table and creates it again when the database version changes
    * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " +
                oldVersion + " to " +
                newVersion + ", which will destroy all old data");

        // Any version change deletes every stored path point. AllPathSavedHistory is left as it
        // is.
        db.execSQL("DROP TABLE IF EXISTS " + "Paths");
        onCreate(db);
    }
}
