/*
 * Takes one saved route from the "SavedString" extra, in the "lat,lng@lat,lng" form App_Track_Path
 * writes. It parses the route into points, keeps the first and last point, and then shows a dialog
 * that cannot be cancelled. If the "shareroute" flag in the "Assia" preferences is true, the
 * dialog offers to share a maps address running from start to finish and clears the flag.
 * Otherwise it offers to open that address in a viewer. The map itself only gets the my-location
 * layer.
 */
package com.myapplication;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryShowOnMapActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * The raw "lat,lng" pieces, one for each point.
     */
    ArrayList<String> pointStrings;
    ArrayList<LatLng> points;
    LatLng start;
    /**
     * start and finish stay null when no point was parsed.
     */
    LatLng finish;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private void enableMyLocation() {
        // Either fine or coarse permission is enough; with neither, the my-location layer stays
        // off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Runs after onCreate has already shown its dialog, because the map arrives
        // asynchronously.
        enableMyLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_show_on_map);
        prefs = getSharedPreferences("Assia", MODE_PRIVATE);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_m);
        mapFragment.getMapAsync(this);

        try {
            points = new ArrayList<LatLng>();
            pointStrings = new ArrayList<String>();

            // get the saved string
            Bundle shareString = this.getIntent().getExtras();
            String pathSaved = null;
            if (shareString != null) {
                // When the extras lack the key, the default " " is split into one piece " ", which
                // parseDouble rejects; the catch below then skips the dialog.
                pathSaved = shareString.getString("SavedString", " ");
            }
            // Without any extras nothing is parsed, so points stays empty.
            String[] handlePath = (pathSaved != null) ? pathSaved.split("@") : new String[0];
            pointStrings.addAll(Arrays.asList(handlePath));

            // create latlng
            if (pointStrings != null && pointStrings.size() > 0) {
                for (int i = 0; i < pointStrings.size(); i++) {
                    String data = pointStrings.get(i);
                    // Each piece must be "lat,lng", for example "1.5,2.5" gives LatLng(1.5, 2.5).
                    // A piece without a comma or number throws, and the catch below ends parsing
                    // and skips the dialog.
                    String[] latlang = data.split(",");
                    double latitude = Double.parseDouble(latlang[0]);
                    double longitude = Double.parseDouble(latlang[1]);
                    LatLng geo = new LatLng(latitude, longitude);
                    points.add(geo);
                }
            }

            // The Start and destination
            if (points != null && points.size() > 0) {
                start = new LatLng(points.get(0).latitude, points.get(0).longitude);

                // The last point is the destination; for a single-point route start and finish are
                // equal.
                finish = new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude);
            }

            // share Selected Route
            if (prefs.getBoolean("shareroute", false)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryShowOnMapActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Share Selected Route");
                builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The address puts the start as saddr and the finish as daddr, with each
                        // point written as "lat,lng".
                        String add = "http://maps.google.com/maps?saddr=" + start.latitude + "," + start.longitude + "&daddr=" + finish.latitude + "," + finish.longitude;
                        // share content
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Location");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, add);
                        // The chooser lets the user pick any app that accepts plain text.
                        startActivity(Intent.createChooser(sharingIntent, "Share Using"));

                        // Cleared after sharing, so the next time this screen opens it shows the
                        // view dialog.
                        prefsEditor = prefs.edit();
                        prefsEditor.putBoolean("shareroute", false);
                        prefsEditor.apply();

                    }
                });

                builder.setNeutralButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // "No" returns to the history list, closes this screen and clears
                                // the flag as well.
                                Intent secondActivity = new Intent(HistoryShowOnMapActivity.this, HistoryDetailMenuActivity.class);
                                startActivity(secondActivity);
                                finish();
                                prefsEditor = prefs.edit();
                                prefsEditor.putBoolean("shareroute", false);
                                prefsEditor.apply();

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            } else {

                // view Selected Route
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryShowOnMapActivity.this);
                builder.setCancelable(false);
                builder.setTitle("View Selected Route As");
                builder.setPositiveButton("3D Map", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Same start and destination address as in the share dialog, opened with
                        // ACTION_VIEW in whichever app handles it; this screen stays open behind
                        // it.
                        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + start.latitude + "," + start.longitude + "&daddr=" + finish.latitude + "," + finish.longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);

                    }
                });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Closes this screen without opening anything.
                                finish();

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }

        } catch (Exception e) {
            // Any parse failure lands here: the stack trace is printed and the map stays without a
            // dialog.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
