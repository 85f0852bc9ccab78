/*
 * Shows a map with traffic enabled and centres it on the device's position when location
 * permission is held. It also moves to places chosen by typed address, speech result or place
 * picker. onMapReady stores the map and checks permission; if permission is granted, it reads a
 * fix through GpsTracker, adds a marker and animates the camera. A later grant from the permission
 * dialog reruns onMapReady. Address text is geocoded off the UI thread and shown with
 * showLocation, which adds a marker without clearing earlier ones. An image toggles between
 * satellite and hybrid map types, and onDestroy removes the tracker's location updates.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest;
import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.myapplication.LocationPermissionHandler;
import com.myapplication.SettingsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Trafic_Map_Activity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap         map;
    private AppCompatImageView voiceSearchButton;
    private AppCompatEditText  searchField;
    private                                   LatLng currentLatLng;
    private ImageView satelliteToggle;
    /**
     * True once either location permission is known to be held; set by checkLocationPermission and
     * onRequestPermissionsResult.
     */
    private boolean   permissionGranted = false;

    /**
     * Requests both location permissions only on Android 6 and later, and only when neither is
     * held. If either is already held, or the device runs an earlier version, it sets
     * permissionGranted instead; for example, coarse held but fine not gives true with no dialog.
     * The 666 request code is matched in onRequestPermissionsResult.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = new String[] {permission.ACCESS_COARSE_LOCATION,
                    permission.ACCESS_FINE_LOCATION};
            //using this string array to ask for multiple permission at once
            this.requestPermissions(perms, 666);

        } else {
            permissionGranted = true; // if the user have provide the permission to access the location
            // then permissionGranted will become ture else it will still remain false here and in onRequestPermission
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) { // request code for speech recognition
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first result is the recognizer's best match; it is shown in the field and
                // then geocoded.
                searchField.setText(result.get(0));

                geocodeAddress(result.get(0));
            }
        } else if (requestCode == 1) {    // request code for place selection
            if (resultCode == Activity.RESULT_OK) {
                Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);

                LatLng loc = place.getLatLng();
                double lat = loc.latitude;
                double log = loc.longitude;
                // A picked place with latitude or longitude exactly 0 is skipped; for example,
                // latitude 0 with longitude 31 shows nothing.
                if (lat != 0 && log != 0) {
                    showLocation(lat, log);
                    searchField.setText(place.getName());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafic__map_);
        LocationPermissionHandler locationPermissionHandler =
                new LocationPermissionHandler(getApplicationContext(), this);
        searchField = (AppCompatEditText) this.findViewById(R.id.searchplace);
        voiceSearchButton = (AppCompatImageView) this.findViewById(R.id.voicesearch);
        satelliteToggle = (ImageView) this.findViewById(R.id.img_stallite_Map);
        // Geocodes the trimmed field text when the field is not empty.
        voiceSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchField.getText().toString().length() > 0) {
                    geocodeAddress(searchField.getText().toString().trim());
                }
            }
        });

        // The map arrives asynchronously in onMapReady, and until then map is null.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        satelliteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between satellite and hybrid; any other type, such as the
                // initial normal map, goes to satellite. map is set only in onMapReady, and a tap
                // before then changes nothing.
                if (map == null) {
                    return;
                }
                if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    // The icon set after each switch names the type that the next tap will choose.
                    satelliteToggle.setImageResource(R.drawable.satellite_map);

                    Toast.makeText(Trafic_Map_Activity.this, "hybrid", Toast.LENGTH_SHORT).show();
                } else {
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    satelliteToggle.setImageResource(R.drawable.hybrid_map);

                    Toast.makeText(Trafic_Map_Activity.this, "MAP_TYPE_TERRAIN", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Walks every result. A grant of a location permission sets permissionGranted and clears
     * showRationale. A denial on Android 6 or later, when neither permission may show a rationale
     * (as after a don't-ask-again choice), sets showRationale; any other location denial clears
     * permissionGranted. Later entries win: coarse denied for good and then fine granted gives
     * permissionGranted true and no settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 666) {
            boolean showRationale = false;
            for (int index = 0; index < permissions.length; index++) {
                String perm = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            !shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION) &&
                            !shouldShowRequestPermissionRationale(permission.ACCESS_COARSE_LOCATION)) {
                        showRationale = true;
                    } else if (permission.ACCESS_FINE_LOCATION.equals(perm) ||
                            permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            permissionGranted = false;
                        }
                    }
                } else {
                    if (permission.ACCESS_FINE_LOCATION.equals(perm) ||
                            permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                        permissionGranted = true;
                    }
                    showRationale = false;
                }
            }
            // Reruns onMapReady with the stored map; its permission check now sees the grant, so
            // the position marker and camera move follow. If the map isn't ready yet, onMapReady
            // handles the grant when the map arrives.
            if (permissionGranted && map != null) {
                onMapReady(map);
            }
            // Shown when a denial with no rationale left came after every grant in the list.
            if (showRationale) {
                SettingsDialog dialog =
                        new SettingsDialog(Trafic_Map_Activity.this);
                dialog.show();
            }
        }
    }

    /**
     * Takes the first of up to five matches. A match with latitude or longitude 0 is skipped, and
     * no match does nothing. The lookup blocks, so it runs off the UI thread; an IOException shows
     * a toast.
     */
    public void geocodeAddress(final String name) {
        final Geocoder geocoder = new Geocoder(this);
        new Thread(() -> {
            try {
                final List<Address> addresses = geocoder.getFromLocationName(name, 5);
                runOnUiThread(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        if (address.getLatitude() != 0 && address.getLongitude() != 0) {
                            showLocation(address.getLatitude(), address.getLongitude());
                        }

                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(Trafic_Map_Activity.this, "Address lookup failed", Toast.LENGTH_SHORT).show());
            }
        }).start();

    }

    /**
     * Created in onMapReady when permission is held and null otherwise, which onDestroy checks
     * before stopping updates.
     */
    GpsTracker locationTracker;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // permissionGranted is true here only if permission was already held. A grant from the
        // dialog arrives later and reruns this method from onRequestPermissionsResult.
        checkLocationPermission();
        if (permissionGranted) {
            // The tracker reads the last known fix right away. With none, both coordinates are
            // 0.0, and the marker and camera go to 0, 0.
            locationTracker = new GpsTracker(this);
            double latitude = locationTracker.getLatitude();
            double longitude = locationTracker.getLongitude();
            currentLatLng = new LatLng(latitude, longitude);
            map.addMarker((new MarkerOptions()).position(currentLatLng)
                    .title("Current Position"));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 15.0F);

            // If neither permission is held, this returns before the my-location layer, the camera
            // move and traffic are set; the marker has already been added.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);
            map.getUiSettings().b(true);
            map.animateCamera(cameraUpdate);

        }
        // Traffic is turned on whether or not permission was granted, unless the check above
        // returned early.
        map.setTrafficEnabled(true);

    }

    /**
     * Needs map to be set, so it works only after onMapReady. Each call adds another marker,
     * titled current position even for a searched place, and animates the camera to zoom 15.
     */
    @SuppressLint("MissingPermission")
    public void showLocation(double lat, double log) {
        LatLng latLng = new LatLng(lat, log);


        MarkerOptions markerOptions = (new MarkerOptions()).position(latLng)
                .title("current position");

        map.addMarker(markerOptions);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F);

        map.animateCamera(update);
    }

    /**
     * Removes the tracker's location updates so its listener stops receiving them once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
    }
}
