/*
 * Finds the street view panorama fragment in its layout and, once that panorama is ready, moves it
 * to the LatLng passed in the intent.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the street view panorama of the place passed as the "LATLNG" extra, filling the screen.
 */
public class FullScreenStreetView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_street_view);
        // Read before the asynchronous callback and kept final so the callback can use it; a
        // missing extra gives null.
        final LatLng place = getIntent().getParcelableExtra("LATLNG");
        ((SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        // Runs only after the panorama has loaded, so the position cannot be set
                        // any earlier in onCreate.
                        panorama.setPosition(place);
                    }
                });
    }
}
