/*
 * Lets the user pick a place, by geocoding typed text or from the place-autocomplete and speech
 * results handled in onActivityResult, stores its name and coordinates in the default shared
 * preferences, then starts StreetViewMapActivity and finishes. On creation it warns when GPS is
 * off, loads a banner ad and asks for the map. onMapReady checks location permission, and with it
 * marks the tracker's position on a satellite map. A code-666 permission result updates
 * locationGranted and reruns the map set-up, or opens SettingsDialog when neither location
 * permission would show a rationale. The place search runs on a worker thread and posts its result
 * back to the UI thread.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.myapplication.SettingsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Panroma_StaliteViewMap extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;
    private AppCompatEditText searchEditText;
    private AppCompatImageView voiceSearchButton;
    /**
     * Stays 0 until the search button sets it to 2; the branches for 1 and 2 do the same work, and
     * with 0 a place result is not saved, although the next activity still starts.
     */
    private int searchMode;
 /**
  * Holds the place under the palceName, lat_place and log_place keys; the next activity is started
  * right after each save.
  */
 private SharedPreferences prefs;
    /**
     * Reassigned for each save; apply writes the values to disk asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    GpsTracker gpsTracker;

    // Whether location permission is granted
    public boolean locationGranted = false;

    /**
     * Function to show settings alert dialog
     */
    private void showGpsDisabledDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Panroma_StaliteViewMap.this);
            builder.setMessage("GPS disabled,Enable it?");
            builder.setCancelable(false);
            // "Yes" opens the system location settings without finishing this activity, and the
            // provider is not checked again when the user returns.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the flag is set directly. On 23 and
     * later either fine or coarse location is enough; with neither, both are requested with code
     * 666 and the flag is left as it was, false on a first run.
     */
    public void checkLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION},
                        666);
            } else {
                locationGranted = true;
            }
        } else {
            locationGranted = true;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 carries a place-autocomplete result; a cancelled or failed pick falls through
        // with no action.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(Panroma_StaliteViewMap.this, data);
                LatLng latLng = place.getLatLng();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                if (searchMode == 1) {
                    searchEditText.setText(place.getName().toString());
                    prefsEditor = prefs.edit();
                    prefsEditor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    prefsEditor.putString(getString(R.string.lat_place), String.valueOf(latitude));
                    prefsEditor.putString(getString(R.string.log_place), String.valueOf(longitude));
                    prefsEditor.apply();
                } else if (searchMode == 2) {
                    searchEditText.setText(place.getName().toString());
                    prefsEditor = prefs.edit();
                    prefsEditor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    prefsEditor.putString(getString(R.string.lat_place), String.valueOf(latitude));
                    prefsEditor.putString(getString(R.string.log_place), String.valueOf(longitude));
                    prefsEditor.apply();
                }
                // Starting the next activity does not depend on searchMode, so it happens even
                // when nothing was saved.
                startActivity(new Intent(getApplicationContext(), StreetViewMapActivity.class));
                finish();
            }
            } else if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Recognition results are ordered by confidence, so index 0 is the best match;
                    // it is shown and then geocoded like typed text.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (searchMode == 1) {
                        searchEditText.setText(result.get(0));// recognized text
                    } else if (searchMode == 2) {
                        searchEditText.setText(result.get(0));
                    }
                    searchAddress(result.get(0));
                }
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS check runs before the layout is set; the dialog appears over the screen once
            // it is shown.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDisabledDialog();
            }
            setContentView(R.layout.panroma_satlite_viewmap);
            AdView mAdView=findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            searchEditText=findViewById(R.id.serachplace);
            voiceSearchButton=findViewById(R.id.serach_voice);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            gpsTracker = new GpsTracker(this);
            // Despite its name, this button searches the typed text. Whitespace-only input counts
            // as empty, but the untrimmed text is what gets geocoded.
            voiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchMode=2;
                    if (searchEditText.getText().toString().trim().equals("")) {
                        Toast.makeText(Panroma_StaliteViewMap.this, "Enter Your address please", Toast.LENGTH_SHORT).show();
                    } else {
                        searchAddress(searchEditText.getText().toString());
                    }
                }
            });
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // handling the result of the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Each denied entry either sets showRationale, when neither permission would show a
            // rationale, or clears locationGranted; a granted location entry sets locationGranted
            // and clears showRationale, so later entries win. With coarse granted first and fine
            // denied but still explainable, the grant is undone and no map set-up runs. A
            // cancelled request gives empty arrays and changes nothing.
            case 666: {
                boolean showRationale = false;
                for (int i = 0; i < permissions.length; i++) {
                    String permissionName = permissions[i];
                    if ((grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(permission.ACCESS_COARSE_LOCATION))
                            showRationale = true;
                        else {
                            if (permission.ACCESS_FINE_LOCATION.equals(permissionName) || permission.ACCESS_COARSE_LOCATION.equals(permissionName)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    locationGranted = false;
                                }
                            }
                        }
                    } else { //permission granted
                        if (permission.ACCESS_FINE_LOCATION.equals(permissionName) || permission.ACCESS_COARSE_LOCATION.equals(permissionName)) {
                            locationGranted = true;
                        }
                        showRationale = false;
                    }
                }
                // After a grant with the map ready, the tracker is asked for a location before the
                // map set-up is run again.
                if (locationGranted && googleMap != null) {
                    gpsTracker.requestLocation();
                    onMapReady(googleMap);
                }
                if (showRationale) {
                  SettingsDialog  helper = new SettingsDialog(this);
                    helper.show();
                }
            }
        }
    }

    /**
     * Takes the first of at most 5 geocoder matches. The typed text, not the geocoded address, is
     * stored as the place name. The lookup blocks, so it runs off the UI thread; an IOException
     * from the geocoder is only printed, with no toast.
     */
    public void searchAddress(final String address) {
        final Geocoder coder = new Geocoder(this);
        new Thread(() -> {
            try {
                // This blocks on the worker thread and returns at most 5 matches.
                final List<Address> addressList = coder.getFromLocationName(address, 5);
                // Saving and starting the next activity happen on the UI thread, after the lookup
                // finishes.
                runOnUiThread(() -> {
                    if (addressList != null && addressList.size() > 0) {
                        Address location = addressList.get(0);
                        prefsEditor = prefs.edit();
                        prefsEditor.putString(getString(R.string.palceName), address);
                        prefsEditor.putString(getString(R.string.lat_place), String.valueOf(location.getLatitude()));
                        prefsEditor.putString(getString(R.string.log_place), String.valueOf(location.getLongitude()));
                        prefsEditor.apply();
                        startActivity(new Intent(getApplicationContext(),StreetViewMapActivity.class));
                        finish();
                    } else {
                        // Inside the lambda, this still refers to the activity, since lambdas do
                        // not rebind this.
                        Toast.makeText(this, "This Address Dose Not Exist!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Permission is checked when the map loads. If a request is shown instead, locationGranted is
     * still false here, and onRequestPermissionsResult redoes this setup on a grant. A null tracker
     * location shows a toast and leaves the camera unmoved.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        checkLocationPermission();
        if (locationGranted){
        double currentLat = Double.parseDouble(prefs.getString(getResources().getString(R.string.lat_place), "0.0"));
        double currentLng = Double.parseDouble(prefs.getString(getResources().getString(R.string.log_place), "0.0"));
            if (gpsTracker.getLocation() != null) {
                LatLng currentPosition = new LatLng(gpsTracker.getLocation().getLatitude(),gpsTracker.getLocation().getLongitude());
                this.googleMap.addMarker(new MarkerOptions().position(currentPosition).title("Current Position"));
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentPosition, 15f);
                // The lint suppression relies on locationGranted, because the permission check
                // happens in checkLocationPermission rather than here.
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.getUiSettings().b(true);
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // Animates to the current position at zoom 15, with a marker there, on the
                // satellite map.
                this.googleMap.animateCamera(update);
            }else{
                Toast.makeText(this, "No Street View is Available", Toast.LENGTH_SHORT).show();
            }
     }
       }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the tracker was created; that
        // exception was printed and swallowed.
        if (gpsTracker != null) {
            gpsTracker.stopTracking();
        }
    }
    }
