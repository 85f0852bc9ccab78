/*
 * Opens a Street View panorama at the device position from GpsTracker and lets the user move it by
 * geocoded text search or leave through place autocomplete. Coordinates pass between steps through
 * the default SharedPreferences, under keys named by the lat_place, log_place and palceName string
 * resources. Search writes them and then reads them back to position the panorama. The
 * autocomplete result and a missing panorama write them before starting another activity and
 * finishing this one. A banner ad stays hidden until it loads, and Back always returns to
 * Main_AppActivity.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreetViewActivity extends AppCompatActivity {

    /**
     * Start point for the panorama, taken once from the tracker in onCreate.
     */
    LatLng currentlatlong;
    Double latitude;
    Double longitude;
    GpsTracker locationTracker;
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);


    /**
     * Counts any active network as available, without checking that it is connected; a null
     * ConnectivityManager gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null;
    }

    LinearLayout adContainer;
    AdView adView;

    /**
     * Back starts Main_AppActivity and finishes this one instead of popping the stack.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, Main_AppActivity.class));
        finish();
    }

    // Panorama Code
    private StreetViewPanorama panorama;

    private SharedPreferences preferences;
    /**
     * Shared editor field; each writer calls edit() anew before putting values.
     */
    private SharedPreferences.Editor editor;


    /**
     * Chooses which result branch runs; only the search-field tap sets it, to 2, and both branches
     * write the same keys.
     */
    private int pickerMode;
    private AppCompatEditText searchEditText;
    private AppCompatImageView searchButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_view_panorama);

        try {
            adView = (AdView) findViewById(R.id.adView_panromastreet);

            searchEditText = (AppCompatEditText) findViewById(R.id.tvsearch);
            searchButton = (AppCompatImageView) findViewById(R.id.serachbtn);
            adContainer = (LinearLayout) findViewById(R.id.addbasiclayout);
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The tracker position read here is the panorama's start point, fixed at creation
            // time.
            locationTracker = new GpsTracker(StreetViewActivity.this);
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            currentlatlong = new LatLng(latitude, longitude);

            // Both branches hide the banner first; with no network no ad is requested, and with
            // one the listener reveals it only after a load succeeds.
            if (!isNetworkAvailable()) {
                adContainer.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Revealing only while the banner is GONE means later reloads leave
                        // visibility as it is.
                        if (adView.getVisibility() == View.GONE) {
                            adView.setVisibility(View.VISIBLE);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            ((SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama)).getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
                @Override
                public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
                    panorama = streetViewPanorama;
                    // Only a fresh start sets the position; after recreation the fragment's
                    // restored panorama is kept.
                    if (savedInstanceState == null) {
                        panorama.setPosition(currentlatlong);
                    }
                    panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
                        public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
                            // A null location or panoId means no imagery near the requested point;
                            // this also fires after a search lands on such a point.
                            if (location == null || location.panoId == null) {

                                editor = preferences.edit();
                                // Stores the tracker's present position, not the searched point,
                                // then starts the fallback map activity and closes this one; the
                                // return ends the callback.
                                editor.putString(getString(R.string.lat_place), String.valueOf(locationTracker.getLatitude()));
                                editor.putString(getString(R.string.log_place), String.valueOf(locationTracker.getLongitude()));
                                editor.apply();

                                Intent intent = new Intent(getApplicationContext(), Panroma_StaliteViewMap.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(StreetViewActivity.this, "Street View is not available", Toast.LENGTH_LONG).show();
                                return;
                            }


                        }
                    });
                    panorama.setOnStreetViewPanoramaClickListener(new StreetViewPanorama.OnStreetViewPanoramaClickListener() {
                        public void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation) {

                        }
                    });
                    panorama.a(true);
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Text that is empty after trimming only shows a prompt.
                    if (searchEditText.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Your address please", Toast.LENGTH_SHORT).show();
                    } else {
                        searchLocation(searchEditText.getText().toString().trim());

                    }
                }
            });
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets mode 2 before the picker opens so onActivityResult takes its second
                    // branch; the window is asked to show the keyboard first.
                    pickerMode = 2;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    openPlacePicker();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the first of up to 5 geocoder matches and passes it to loadSavedPosition. The lookup
     * blocks, so it runs off the UI thread; an IOException is logged.
     */
    public void searchLocation(final String searchKey) {

        final Geocoder coder = new Geocoder(this);
        new Thread(() -> {
            try {
                final List<Address> addressList = coder.getFromLocationName(searchKey, 5);
                runOnUiThread(() -> {
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        double latitude = address.getLatitude();
                        double longitude = address.getLongitude();
                        // The coordinates must be written before loadSavedPosition runs, because
                        // that method reads them back from preferences; apply() updates the
                        // in-memory values at once, so the read sees them.
                        editor = preferences.edit();
                        editor.putString(getString(R.string.lat_place), String.valueOf(latitude));
                        editor.putString(getString(R.string.log_place), String.valueOf(longitude));
                        editor.apply();
                        loadSavedPosition(address.getLatitude(), address.getLongitude());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * The arguments only decide whether to move; the position itself comes from the stored
     * lat_place and log_place values. For example, a match at (48.85, 2.35) is written by
     * searchLocation, read back here, and set on the panorama.
     */
    public void loadSavedPosition(double lat, double log) {

        // Any found place passes; 0,0 means none. Missing stored values default to "0.0", and a
        // non-numeric stored string makes parseDouble throw.
        if (lat != 0.0 || log != 0.0) {
            double lat_place = Double.parseDouble(preferences.getString(getResources().getString(R.string.lat_place), "0.0"));
            double log_place = Double.parseDouble(preferences.getString(getResources().getString(R.string.log_place), "0.0"));
            LatLng street = new LatLng(lat_place, log_place);
            panorama.setPosition(street);
        }
    }

    /**
     * Request code 1 ties the picker's answer to the first branch of onActivityResult.
     */
    private void openPlacePicker() {
        try {
            startActivityForResult(new PlaceAutocomplete.IntentBuilder(1).build(this), 1);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play services problem shows the platform error dialog; an unavailable
            // one shows a toast with the error text.
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(this, "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                final Place place = PlaceAutocomplete.getPlace(this, data);

                final LatLng latLng = place.getLatLng();

                final double latitude = latLng.latitude;
                final double longitude = latLng.longitude;
                // Both modes store the place name and coordinates the same way; with any other
                // mode nothing is stored, but the activity still hands off below.
                if (pickerMode == 1) {
                    searchEditText.setText(place.getName().toString());


                    editor = preferences.edit();

                    editor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    editor.putString(getString(R.string.lat_place), String.valueOf(latitude));

                    editor.putString(getString(R.string.log_place), String.valueOf(longitude));
                    editor.apply();

                } else if (pickerMode == 2) {
                    searchEditText.setText(place.getName().toString());

                    editor = preferences.edit();
                    editor.putString(getString(R.string.palceName), String.valueOf(place.getName()));
                    editor.putString(getString(R.string.lat_place), String.valueOf(latitude));
                    editor.putString(getString(R.string.log_place), String.valueOf(longitude));
                    editor.apply();

                }
                // Starts StreetViewMapActivity once the values are stored and closes this screen,
                // so the panorama here is not moved.
                Intent intent = new Intent(getApplicationContext(), StreetViewMapActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK && null != data) {

            // Index 0 is the recognizer's best match; it fills the field in either mode and is
            // geocoded in every case, even when pickerMode is still 0.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (pickerMode == 1) {
                searchEditText.setText(result.get(0));
            } else if (pickerMode == 2) {
                searchEditText.setText(result.get(0));
            }
            searchLocation(result.get(0));
        }
    }

    /**
     * Stops the tracker created in onCreate; it is null only if onCreate threw before creating it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
    }
}
