/*
 * Shows a map fragment and, once the map is ready, reads coordinates from a new GpsTracker, places
 * a marker there and moves the camera to it. The tracker is created only in onMapReady and is
 * stopped in onDestroy.
 */
package com.soltavik.compass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.GpsTracker;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {


    GpsTracker gpsTracker;
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {

 map =googleMap;

            // The tracker is created only after the map loads. An activity destroyed before that
            // point still has a null tracker, which onDestroy checks for.
            gpsTracker = new GpsTracker(MapsActivity.this);
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            LatLng position = new LatLng(latitude, longitude);
            map.addMarker(new MarkerOptions().position(position).title("Marker in Sydney"));
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // activity_maps must contain a SupportMapFragment with the id map, or this lookup returns
        // null and getMapAsync throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsTracker != null) {
            gpsTracker.stopTracking();
        }
    }
}
