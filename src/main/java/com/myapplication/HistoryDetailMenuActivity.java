/*
 * Lists every route stored in the AllPathSavedHistory table of track.db, which App_Track_Path
 * fills, and lets the user start recording a new one. onCreate reads all rows once into SavedPath
 * items named "Route " plus the row id and hands them to PathHistoryAdapter. When there are no
 * rows, a "no saved" text is shown instead. Because rows are read only in onCreate, a route saved
 * later appears only when this screen is created again.
 */
package com.myapplication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.util.ArrayList;

public class HistoryDetailMenuActivity extends AppCompatActivity {

    ListView listView;
    TextView noSavedText;
    /**
     * Filled once in onCreate, in the table's row order, and handed to the adapter.
     */
    ArrayList<SavedPath> pathList;

    SQLiteDatabase database;
    /**
     * Used only inside onCreate and closed there.
     */
    Cursor cursor;

    public ImageView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail_menu);

        getSharedPreferences("Verena", MODE_PRIVATE);
        addButton = (ImageView) findViewById(R.id.img_add);
        com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest1);


        listView = (ListView) findViewById(R.id.lv_all_detail);
        noSavedText = (TextView) findViewById(R.id.no_saved);

        pathList = new ArrayList<SavedPath>();

        // database
        database = openOrCreateDatabase("track.db", Context.MODE_PRIVATE, null);
        // Creates the table with the same schema App_Track_Path uses, so the query below works
        // even before any route has been saved.
        database.execSQL("CREATE TABLE IF NOT EXISTS AllPathSavedHistory(id INTEGER PRIMARY KEY AUTOINCREMENT,StrPathSaved VARCHAR,latStart VARCHAR,lngStart VARCHAR,latDestination VARCHAR,lngDestination VARCHAR,StrTime VARCHAR)");
        cursor = database.rawQuery("SELECT * FROM AllPathSavedHistory", null);

        // An empty table skips the loop and leaves pathList empty.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // database
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String StrPathSaved = cursor.getString(cursor.getColumnIndex("StrPathSaved"));

                String latStart = cursor.getString(cursor.getColumnIndex("latStart"));
                String lngStart = cursor.getString(cursor.getColumnIndex("lngStart"));

                String latDestination = cursor.getString(cursor.getColumnIndex("latDestination"));
                String lngDestination = cursor.getString(cursor.getColumnIndex("lngDestination"));
                String StrTime = cursor.getString(cursor.getColumnIndex("StrTime"));

                // id comes from the AUTOINCREMENT column, so it is always an integer; for example
                // id "3" gives the name "Route 3".
                int i = Integer.parseInt(id);
                String name = "Route " + i;
                // Each stored column is handed to SavedPath as a string, apart from the parsed id.
                pathList.add(new SavedPath(name, StrPathSaved, i, StrTime, latStart, lngStart, latDestination, lngDestination));

                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        // The cursor and database are closed before the adapter is set, so the adapter works only
        // on the copied list.
        listView.setAdapter(new PathHistoryAdapter(pathList, this));

        // pathList is always non-null here, so the check comes down to whether any row was read.
        if (pathList != null && pathList.size() == 0) {
            noSavedText.setVisibility(View.VISIBLE);

        } else {
            noSavedText.setVisibility(View.GONE);

        }

        //add button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens App_Track_Path so the user can record a new route.
                Intent intent = new Intent(HistoryDetailMenuActivity.this, App_Track_Path.class);
                startActivity(intent);
            }
        });
    }
}
