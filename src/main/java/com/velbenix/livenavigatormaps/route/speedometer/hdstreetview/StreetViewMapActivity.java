/*
 * Shows a Street View panorama at a place kept in default SharedPreferences as a name, a latitude
 * and a longitude, stored under string-resource keys. The user picks a new place by typed address,
 * a speech result or a place picker. Each new choice is written to the same preferences, and the
 * activity restarts itself so that onCreate reads the stored point again; the preferences carry
 * the place from one instance to the next. If the panorama reports no location or no pano id, it
 * switches to Panroma_StaliteViewMap with a toast. Back always leads to Main_AppActivity.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*Using this activity to show the street view of the saved place and to look for new places*/
public class StreetViewMapActivity extends AppCompatActivity {

    /**
     * Reassigned from prefs.edit() before each batch of writes.
     */
    private SharedPreferences.Editor editor;
    /**
     * The stored place, or 0.0 and 0.0 when nothing has been saved.
     */
    LatLng savedLatLng;
    AppCompatImageView searchButton;
    private SharedPreferences prefs;
    private AppCompatEditText searchField;
    //To hold the panorama object.
    private StreetViewPanorama panorama;
    /**
     * Starts at 0, and the search button sets it to 2; onActivityResult treats 1 and 2 alike.
     */
    private int pendingAction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) { // request code for speech recognition
            // The first result is the recognizer's best match. It is shown in the field only when
            // pendingAction is 1 or 2, but it is geocoded in every case.
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                //show search text on field
                if (pendingAction == 1) {
                    searchField.setText(result.get(0));
                } else if (pendingAction == 2) {
                    searchField.setText(result.get(0));
                }
                geocodeAddress(result.get(0));
            }
        } else if (requestCode == 1) {    // request code for place selection
            // Name and coordinates are saved as strings because onCreate reads them back with
            // Double.parseDouble. With pendingAction 0, neither the field nor the preferences
            // change, yet the activity still restarts with the old place.
            if (resultCode == Activity.RESULT_OK) {
                Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);
                LatLng loc = place.getLatLng();
                double lat = loc.latitude;
                double log = loc.longitude;
                if (pendingAction == 1) {
                    searchField.setText(place.getName().toString());
                    editor = prefs.edit();
                    editor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    editor.putString(getString(R.string.lat_place), String.valueOf(lat));
                    editor.putString(getString(R.string.log_place), String.valueOf(log));
                    editor.apply();
                } else if (pendingAction == 2) {
                    searchField.setText(place.getName().toString());
                    editor = prefs.edit();
                    editor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    editor.putString(getString(R.string.lat_place), String.valueOf(lat));
                    editor.putString(getString(R.string.log_place), String.valueOf(log));
                    editor.apply();

                }
                // Starts a fresh instance, which reads the saved place in onCreate, and finishes
                // this one.
                startActivity(new Intent(getApplicationContext(), StreetViewMapActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Opens Main_AppActivity and finishes this activity instead of returning to the previous
        // screen.
        startActivity(new Intent(getApplicationContext(), Main_AppActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a stored coordinate isn't a number or a resource is missing, the exception is printed
        // and the rest of setup is skipped. For example, a stored latitude of abc stops setup
        // before the panorama, the search button and the ad.
        try {
            this.setContentView(R.layout.streetviewmap);
            searchField = findViewById(R.id.text_placeoutput);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing value falls back to 0.0.
            double lat = Double.parseDouble(prefs.getString(this.getResources()
                            .getString(R.string.lat_place),
                    "0.0"));
            double log = Double.parseDouble(prefs.getString(this.getResources()
                            .getString(R.string.log_place),
                    "0.0"));
            savedLatLng = new LatLng(lat, log);
            // Shows the saved name, or leaves the field empty when none is stored.
            searchField.setText(prefs.getString(getResources().getString(R.string.palceName), ""));
            SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                    (SupportStreetViewPanoramaFragment)
                            this.getSupportFragmentManager()
                                    .findFragmentById(R.id.streetviewpanorama);
            streetViewPanoramaFragment.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
                @Override
                public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPFragment) {
                    try {
                        panorama = streetViewPFragment;
                        // The position is set only on a first start; after recreation from saved
                        // state, this callback doesn't set it.
                        if (savedInstanceState == null) {
                            panorama.setPosition(savedLatLng);
                        }
                        panorama
                                .setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                                    @Override
                                    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                                        // A null location or pano id means the panorama found
                                        // nothing at the point. The activity then opens
                                        // Panroma_StaliteViewMap, finishes and shows a toast.
                                        if (streetViewPanoramaLocation == null ||
                                                streetViewPanoramaLocation.panoId == null) {
                                            Intent intent =
                                                    new Intent(getApplicationContext(),
                                                            Panroma_StaliteViewMap.class);
                                            startActivity(intent);
                                            finish();
                                            Toast.makeText(StreetViewMapActivity.this,
                                                    "Street View is not available", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                        panorama.setOnStreetViewPanoramaClickListener(new StreetViewPanorama.OnStreetViewPanoramaClickListener() {
                            @Override
                            public void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation) {
                            }

                        });
                        panorama.a(true);
                    } catch (Exception e) {
                        // Any exception while setting up the panorama is printed, and the rest of
                        // the setup in this callback is skipped.
                        e.printStackTrace();
                    }


                }
            });

            searchButton = findViewById(R.id.button2);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this as a button search. Blank or whitespace-only text gets a toast
                    // and no lookup.
                    pendingAction = 2;
                    if ((searchField.getText().toString().trim()).equals("")) {
                        Toast.makeText(StreetViewMapActivity.this, "Enter Your address please",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StreetViewMapActivity.this, "Adress is entered",
                                Toast.LENGTH_SHORT).show();
                        geocodeAddress(searchField.getText().toString().trim());

                    }
                }
            });
            // The banner ad loads last, after the panorama request and the search button are in
            // place.
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first of at most five matches. It stores the name as given with that match's
     * coordinates, then opens a new instance of this activity in place of this one. A null or
     * empty result changes nothing. Geocoder.getFromLocationName blocks, so it runs off the UI
     * thread; an IOException shows a toast.
     */
    public void geocodeAddress(final String name) {
        final Geocoder geocoder = new Geocoder(this);
        new Thread(() -> {
            try {
                final List<Address> addresses = geocoder.getFromLocationName(name, 5);
                runOnUiThread(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        editor = prefs.edit();
                        editor.putString(getString(R.string.palceName), name);
                        editor.putString(getString(R.string.lat_place), String.valueOf(address.getLatitude()));
                        editor.putString(getString(R.string.log_place), String.valueOf(address.getLongitude()));
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(),
                                StreetViewMapActivity.class));
                        finish();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(StreetViewMapActivity.this, "Address lookup failed", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

}
