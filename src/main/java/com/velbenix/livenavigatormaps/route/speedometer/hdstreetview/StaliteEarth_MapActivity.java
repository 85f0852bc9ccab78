/*
 * Shows a satellite map centred on the device's position or on a "LatLng" intent extra. The user
 * picks a place by typed geocoder search or from a place autocomplete result, and picked places
 * are saved as a JSON list. The shared field selectedLatLng holds the current pick: onMapReady,
 * moveToPosition and the autocomplete result overwrite it, and the save button reads it. Location
 * permission is requested from onMapReady, and when the answer arrives onRequestPermissionsResult
 * reruns onMapReady to place the current-position marker. Saved places live in a private
 * SharedPreferences file that is read once in onCreate and rewritten in full on each save.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.PlaceInfo;
import com.myapplication.LocationPermissionHandler;
import com.myapplication.SettingsDialog;

import java.io.IOException;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StaliteEarth_MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap map;
    private ImageView saveLocationButton;
    private SharedPreferences preferences;
    private AppCompatEditText searchEditText;
    /**
     * Key and file name of the stored JSON list; both loading and saving use them, and they are
     * public static but not final.
     */
    public static String SAVED_LIST_KEY = "Saved_Location_List";
    public static String SAVE_PREF_NAME = "Save_Locations";
    /**
     * In-memory copy of the stored list; each save appends here and then writes the whole list, so
     * it must be loaded before the first save or earlier stored entries would be replaced.
     */
    ArrayList<PlaceInfo> savedLocations = new ArrayList<>();
    private AppCompatImageView voiceSearchButton;
    private LatLng currentLatLng;
    /**
     * Optional start point read from the "LatLng" extra in onCreate; when present, onMapReady
     * marks it instead of the device position.
     */
    private LatLng intentLatLng;
    private CharSequence selectedPlaceName;
    /**
     * Place the save dialog stores; it is null until map-ready, search or autocomplete sets it,
     * and the save button refuses to act while it is null.
     */
    private LatLng selectedLatLng;

    /**
     * Set only by requestLocationPermission and onRequestPermissionsResult; onMapReady reads it to
     * decide whether to query the device position.
     */
    private boolean locationPermissionGranted=false ;

    /**
     * Created only inside onMapReady once permission is held, so it stays null when permission is
     * never granted; onDestroy checks for that.
     */
    GpsTracker locationTracker;

    /**
     * Replaces the list only when the stored JSON parses to a non-null value; with no stored
     * string Gson yields null and the empty list stays.
     */
    private void loadSavedLocations() {
        preferences = getSharedPreferences(SAVE_PREF_NAME, MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(SAVED_LIST_KEY, null);
        // The anonymous TypeToken subclass carries the generic type ArrayList<PlaceInfo>, so Gson
        // builds PlaceInfo elements rather than generic maps.
        Type type = new TypeToken<ArrayList<PlaceInfo>>() {
        }.getType();

        if (gson.fromJson(json, type) != null) {
            savedLocations=gson.fromJson(json, type);
        }

    }
    /**
     * Either coarse or fine location counts as granted; below Android 6.0 permissions are granted
     * at install, so the flag is set at once.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarsePermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int finePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            if (!(coarsePermission == PackageManager.PERMISSION_GRANTED || finePermission == PackageManager.PERMISSION_GRANTED)) {
                // Asks for both; request code 666 is what onRequestPermissionsResult matches, and
                // the flag stays false until that callback runs.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 666);
            } else {
                locationPermissionGranted = true;
            }
        } else {
            locationPermissionGranted = true;
        }
    }
    /**
     * "Save" is the negative button and "CANCEL" the neutral one; the message shows
     * selectedPlaceName, which is empty right after onMapReady.
     */
    public void showSaveDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Save Location");

        alert.setMessage("Do you want to save this location ? "+"\n\n"+selectedPlaceName);
        alert.setNegativeButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                PlaceInfo placeInfo=new PlaceInfo();
                placeInfo.setLocation(selectedLatLng);
                // The stored name is a fresh reverse-geocoded locality of selectedLatLng, not the
                // name shown in the dialog, and is null when the geocoder finds nothing or fails.
                placeInfo.setName(getLocalityName(selectedLatLng));

                // There is no duplicate check, so saving the same point twice stores two entries.
                savedLocations.add(placeInfo);

                SharedPreferences.Editor editor = getSharedPreferences(SAVE_PREF_NAME, MODE_PRIVATE).edit();
                Gson gson = new Gson();

                // The whole list is rewritten under one key; apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                String json = gson.toJson(savedLocations);
                editor.putString(SAVED_LIST_KEY, json);
                editor.apply();

                Toast.makeText(StaliteEarth_MapActivity.this, "Your Location is Saved!", Toast.LENGTH_SHORT).show();

            }
        });

        alert.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

            }
        });

        alert.show();
    }
    /**
     * Request code 1 carries a place autocomplete result and 100 a speech recognizer result; other
     * codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                final Place place = PlaceAutocomplete.getPlace(this, intent);

                final LatLng latLng = place.getLatLng();

                final double latitude = latLng.latitude;
                final double longitude = latLng.longitude;

                // Both coordinates must be non-zero, so a place exactly on the equator or the
                // prime meridian, such as (0.0, 32.5), is not shown.
                if (latitude != 0.0 && longitude != 0.0) {

                    moveToPosition(latitude, longitude);
                    selectedPlaceName = place.getName();
                    selectedLatLng = latLng;
                    searchEditText.setText(place.getName());
                }
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK && null != intent) {

            // Speech results are ordered by confidence, so index 0 is the best match; it becomes
            // both the search text and the place name before geocoding.
            ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchEditText.setText(result.get(0));
            selectedPlaceName = result.get(0);
            searchLocation(result.get(0));
        }
    }

    /**
     * Binds views and reads stored places and the intent extra before requesting the map, so both
     * are ready when onMapReady runs; an exception inside the try is only logged.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.staliteearth_maps);

            LocationPermissionHandler locationPermissionHandler = new LocationPermissionHandler(getApplicationContext(),StaliteEarth_MapActivity.this);


            searchEditText=(AppCompatEditText)findViewById(R.id.searchplace);
            voiceSearchButton=(AppCompatImageView)findViewById(R.id.voicesearch);
            saveLocationButton=(ImageView)findViewById(R.id.img_save_location);

            loadSavedLocations();

            intentLatLng = getIntent().getParcelableExtra("LatLng");

            voiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-empty text is geocoded; empty text only shows a hint toast.
                    if (searchEditText.getText().length() > 0) {
                        searchLocation(searchEditText.getText().toString().trim());
                    } else {
                        Toast.makeText(StaliteEarth_MapActivity.this, "First provide place name", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // getMapAsync calls onMapReady on the main thread once the map exists; until then map
            // is null.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The save button works only after some step has set selectedLatLng.
        saveLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLatLng != null) {
                    showSaveDialog();
                }else {
                    Toast.makeText(StaliteEarth_MapActivity.this, "Please select location", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks permissions and grantResults in parallel using index i; a grant of either location
     * permission sets the flag.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 666) {
            boolean deny = false;
            int i = 0;
            for (String permission : permissions) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // A denial where neither location permission would show a rationale marks the
                    // request as denied for good, which leads to the settings dialog below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        deny = true;
                    } else {
                        if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                locationPermissionGranted = false;
                            }
                        }
                    }
                } else {
                    if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))) {
                        locationPermissionGranted = true;
                    }
                    // A granted entry clears deny, so deny ends as the last entry that changed it
                    // left it; for example, coarse granted and then fine denied without rationale
                    // still ends true.
                    deny = false;
                }
                i++;
            }

            // Rerunning onMapReady now that the flag is true places the current-position marker
            // that the first run skipped.
            if (locationPermissionGranted && map != null) {
                onMapReady(map);
            }
            if (deny) {
                new SettingsDialog(this).show();
            }
        }
    }
    /**
     * The marker is always added; the my-location layer and the move to zoom 15 happen only while
     * a location permission is held.
     */
    private void showCurrentLocation(LatLng currentLatLng) {
        map.addMarker(new MarkerOptions().position(currentLatLng).title("Current Position"));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().b(true);
            map.animateCamera(cameraUpdate);
        }

    }
    /**
     * Takes the first of up to 5 matches and needs both coordinates non-zero; on a match it sets
     * selectedLatLng and moves there, leaving selectedPlaceName as it was.
     */
    public void searchLocation(final String searchKey) {

        final Geocoder coder = new Geocoder(this);



        // Blocks until the geocoder answers, so it runs off the UI thread.
        new Thread(() -> {
            try {
                final List<Address> addressList = coder.getFromLocationName(searchKey, 5);
                // The map and fields are touched only back on the UI thread, as the map requires.
                runOnUiThread(() -> {
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        if (address.getLatitude() != 0.0 && address.getLongitude() != 0.0) {
                            selectedLatLng=new LatLng(address.getLatitude(),address.getLongitude());
                            moveToPosition(address.getLatitude(), address.getLongitude());
                        }

                    }
                });
            } catch (IOException e) {
                // A failed lookup is only logged; the map and the selection stay unchanged.
                e.printStackTrace();
            }
        }).start();


    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);


        // On a first run the request is asynchronous, so the flag is still false here and the
        // current-location block waits for onRequestPermissionsResult to rerun this method.
        requestLocationPermission();

        // With permission, the tracker's position becomes both the current and the selected point,
        // so the save button can act right after the map loads.
        if (locationPermissionGranted) {

            locationTracker = new GpsTracker(StaliteEarth_MapActivity.this);

            double currentLatitude = locationTracker.getLatitude();
            double currentLongitude = locationTracker.getLongitude();

            currentLatLng = new LatLng(currentLatitude, currentLongitude);

            selectedLatLng = currentLatLng;

            selectedPlaceName = "";

            // The intent point only decides the marker and camera; selectedLatLng still holds the
            // device position.
            if (intentLatLng != null) {

                showCurrentLocation(intentLatLng);
            } else {
                showCurrentLocation(currentLatLng);
            }
        }
    }

    /**
     * Each call adds a new marker without clearing old ones and animates to zoom 15.
     */
    @SuppressLint("MissingPermission")
    public void moveToPosition(double lat, double lng) {
        try {
            LatLng latLngNew = new LatLng(lat, lng);
            // Set before touching the map, so a call made while map is still null changes the
            // selection even though the caught exception leaves the map untouched.
            selectedLatLng = latLngNew;
            map.addMarker(new MarkerOptions().position(latLngNew).title("current position"));

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngNew, 15);
            map.animateCamera(cameraUpdate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reverse-geocodes one address and returns its locality, which may be null; an empty result
     * makes get(0) throw, which is caught, shown as a toast, and yields null.
     */
    public String getLocalityName(LatLng latlon) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String locality =null;

        try {
            List<Address> addresses = geocoder.getFromLocation(latlon.latitude, latlon.longitude, 1);
            locality = addresses.get(0).getLocality();

            Log.v("IGA", "Address" + locality);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return locality;
    }

    /**
     * Stops the tracker only when onMapReady created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
    }
}
