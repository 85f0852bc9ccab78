/*
 * Wires every menu button to one click handler. Two buttons get their own handling: a dialog of
 * famous places, and a track read from the local database. Every other button starts the screen
 * paired with it by index. Listeners are set in onCreate after the layout is set, so each id must
 * exist in activity_main_app.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.myapplication.HistoryDetailMenuActivity;
import com.myapplication.PathDbHelper;
import com.myapplication.ViewPreviousPath;

import java.util.ArrayList;

/**
 * The main menu: one entry for each screen of the app.
 */
public class Main_AppActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index i here pairs with SCREENS[i]; the last two ids have no class there and are handled
     * before that lookup.
     */
    private static final int[] ENTRY_IDS = {R.id.btn_speedometer, R.id.btn_current_location,
            R.id.btn_my_route, R.id.btn_voice_navigation, R.id.btn_saved_routes, R.id.btn_satellite_earth,
            R.id.btn_saved_locations, R.id.btn_street_view, R.id.btn_traffic_map, R.id.btn_route_history,
            R.id.btn_compass, R.id.btn_privacy_policy, R.id.btn_settings, R.id.btn_famous_places,
            R.id.btn_previous_path};
    /**
     * Thirteen classes for the first thirteen ids. A new screen needs its id and class inserted at
     * the same index, before the two trailing ids.
     */
    private static final Class<?>[] SCREENS = {SpeedoMeter.class, Current_Location_Activity.class,
            My_Route.class, Voice_NavgationDrivingRoute.class, Saved_Routes_Activity.class,
            StaliteEarth_MapActivity.class, Saved_Locations_Activity.class, StreetViewActivity.class,
            Trafic_Map_Activity.class, HistoryDetailMenuActivity.class,
            com.soltavik.compass.MainActivity.class, Privacy_PolicyAcitivity.class,
            App_SettingsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app);
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_famous_places) {
            showFamousPlaces();
        } else if (v.getId() == R.id.btn_previous_path) {
            Intent intent = new Intent(this, ViewPreviousPath.class);
            // The points are read from the database on the main thread each time the button is
            // pressed.
            intent.putParcelableArrayListExtra("TrackPathList", readTrackPath());
            startActivity(intent);
        } else {
            // Loops only over the length of SCREENS, so an id past its end never starts a screen
            // from here.
            for (int i = 0; i < SCREENS.length; i++) {
                if (ENTRY_IDS[i] == v.getId()) {
                    startActivity(new Intent(this, SCREENS[i]));
                }
            }
        }
    }

    /**
     * The ten landmarks of StreetViewFamousActivity, in its order; the pick is its "Key".
     */
    private void showFamousPlaces() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.famous_places);
        builder.setItems(R.array.famous_places, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which counts from 0, in the order of the famous_places array.
                startActivity(new Intent(Main_AppActivity.this, StreetViewFamousActivity.class).putExtra("Key", which));
            }
        });
        builder.create().show();
    }

    /**
     * The points App_Track_Path recorded in the Paths table, in the order they were stored.
     */
    private ArrayList<LatLng> readTrackPath() {
        ArrayList<LatLng> points = new ArrayList<>();
        SQLiteDatabase database = new PathDbHelper(this, "track.db", null, 1).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT Latitude, Longitude FROM Paths ORDER BY ID", null);
        while (cursor.moveToNext()) {
            // Coordinates come back as text and are parsed; a value that is not a number throws
            // NumberFormatException.
            points.add(new LatLng(Double.parseDouble(cursor.getString(0)), Double.parseDouble(cursor.getString(1))));
        }
        // Closed before returning, since the list already holds its own LatLng objects.
        cursor.close();
        database.close();
        return points;
    }
}
