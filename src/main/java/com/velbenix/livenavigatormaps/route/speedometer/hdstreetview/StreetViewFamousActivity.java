/*
 * Shows one of ten fixed landmarks, chosen by the integer extra Key, on both a map and a Street
 * View panorama. onCreate builds the coordinate list, picks the entry by index, titles the screen
 * and asks both fragments for their views asynchronously. onMapReady and onStreetViewPanoramaReady
 * then move the map camera and marker, and the panorama, to that point. The activity forwards
 * lifecycle calls and saved state to the panorama fragment by hand and offers map types from the
 * options menu. It also loads a banner and an interstitial ad, and opens a full-screen street view
 * when the image is tapped.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import java.util.ArrayList;

public class StreetViewFamousActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback, OnMapReadyCallback {

    public static final  String   TAG                 = Main_AppActivity.class.getSimpleName();
    /**
     * Duration in milliseconds of the panorama camera animation after a tap.
     */
    private static final Integer  ANIMATION_DURATION  = 1000; // 1000ms animation
    /**
     * Parallel to places by index: the name at index i titles the screen and the marker for
     * places.get(i), so both lists must keep the same order and length.
     */
    private              String[] placeNames          = new String[]{"Brandenburg Gate", "Eiffle Tower",
            "Louvre Museum", "Opera House", "Statue Of Liberty", "Leaning Tower", "Burj Khalifa", "Cn Tower",
            "Tower Of London",
            "White House"};
    private              InterstitialAd interstitialAd;
    private              ImageView      touristImage;
    private              ArrayList<LatLng> places = new ArrayList<>();
    private GoogleMap                  map;
    private LatLng                     latLng;
    private StreetViewPanoramaFragment streetViewFragment;
    private StreetViewPanorama         panorama;
    /**
     * Read from the Key extra with a default of 0; a value outside 0 to 9 makes places.get throw
     * in onCreate.
     */
    private int                        placeIndex;

            // Animates the panorama camera towards the given orientation
            private StreetViewPanorama.OnStreetViewPanoramaClickListener orientationChangeListener = (new StreetViewPanorama.OnStreetViewPanoramaClickListener() {
        // orientationToPoint gives null when the tapped orientation has no point on screen, and
        // the tap is then ignored. Otherwise the camera turns to the tapped direction over
        // ANIMATION_DURATION and keeps the current zoom.
        public void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation) {
            StreetViewPanoramaCamera newCamera;
            if (panorama.orientationToPoint(orientation) != null) {
                StreetViewPanoramaCamera.Builder builder;
                (builder = new StreetViewPanoramaCamera.Builder()).orientation(orientation);
                builder.zoom(panorama.getPanoramaCamera().zoom);
                newCamera = builder.build();
                panorama.animateTo(newCamera, ANIMATION_DURATION.intValue());
            }
        }
    });

    /**
     * Only logs each panorama change.
     */
    private StreetViewPanorama.OnStreetViewPanoramaChangeListener locationChangeListener = (location) -> {
        Log.e(TAG, "Street View  Change Listener");
    };

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        // latLng is assigned in onCreate before either async request is made, so it is already set
        // when this runs.
        this.panorama = panorama;
        this.panorama.setPosition(latLng);
        this.panorama.setOnStreetViewPanoramaChangeListener(this.locationChangeListener);
        this.panorama.setOnStreetViewPanoramaClickListener(this.orientationChangeListener);
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // Stored so showPlace and the options menu can use it; until this runs, both do nothing.
        this.map = map;
        this.map.getUiSettings().c(true);
        this.showPlace(latLng);

    }

    /**
     * Clears earlier markers, flies the camera to the place at zoom 16 over 5000 ms, and adds one
     * marker titled from placeNames[placeIndex] with traffic shown. Before onMapReady, map is null
     * and the call does nothing.
     */
    private void showPlace(LatLng place) {
        if (map == null) {
            return;
        } else {
            map.clear();
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(place, 16.0F), 5000, null);
            map.addMarker((new MarkerOptions()).position(place).title(placeNames[placeIndex]));
            map.setTrafficEnabled(true);
        }
    }

    /**
     * Appends, so it must run once per instance. Each new instance starts with an empty list,
     * which gives ten entries that pair with placeNames.
     */
    private void populatePlaces() {
        places.add(new LatLng(52.5160775, 13.3759564));
        places.add(new LatLng(48.8576361, 2.2950441));
        places.add(new LatLng(48.8606111, 2.337644));
        places.add(new LatLng(48.8709522, 2.3322327));
        places.add(new LatLng(40.689247, -74.044502));
        places.add(new LatLng(43.7232641, 10.3969134));
        places.add(new LatLng(25.1995394, 55.2722100));
        places.add(new LatLng(43.6425662, -79.3870568));
        places.add(new LatLng(51.5068931, -0.0753172));
        places.add(new LatLng(38.8976763, -77.0365298));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view_famous);

        touristImage = findViewById(R.id.img_tourist);

        final AdView adView    = findViewById(R.id.adView);
        final AdRequest request = (new AdRequest.Builder()).build();
        adView.loadAd(request);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        interstitialAd.loadAd(
                new AdRequest.Builder().build());

        // Must run before places.get. latLng must also be set before the async requests below,
        // whose callbacks read it.
        populatePlaces();
        Intent intent = getIntent();
        //To Recieve data using the key sent from the activity
        placeIndex = intent.getIntExtra("Key", 0);

        latLng = places.get(placeIndex);

        this.setTitle(placeNames[placeIndex]);

        ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // The panorama fragment comes from the platform fragment manager, unlike the map's support
        // one. Its lifecycle calls are forwarded by hand here and in onResume, onStop,
        // onSaveInstanceState and onDestroy.
        streetViewFragment = (StreetViewPanoramaFragment) this.getFragmentManager().findFragmentById(R.id.streetViewMap);
        streetViewFragment.getStreetViewPanoramaAsync(this);
        Bundle streetViewBundle = null;
        // The saved sub-bundle uses the same StreetViewBundle key that onSaveInstanceState writes;
        // on a first launch it is null.
        if (savedInstanceState != null) {
            streetViewBundle = savedInstanceState.getBundle("StreetViewBundle");
        }

        streetViewFragment.onCreate(streetViewBundle);
        touristImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a new LatLng with the shown place's coordinates under the LATLNG extra.
                Intent intent =
                        new Intent(StreetViewFamousActivity.this, FullScreenStreetView.class);
                intent.putExtra("LATLNG",
                        new LatLng(latLng.latitude, latLng.longitude));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_map_options, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The fragment's onDestroy is guarded, so a thrown exception is only printed; the
        // listeners and panorama are dropped afterwards.
        super.onDestroy();
        StreetViewPanoramaFragment f = this.streetViewFragment;
        if (f != null)
            try {
                f.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        this.locationChangeListener = null;
        this.orientationChangeListener = null;
        this.panorama = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        // map is set only in onMapReady, and a choice before then changes nothing.
        if (this.map == null) {
            return super.onOptionsItemSelected(option);
        }
        // Each known item sets its map type and returns true to mark the item handled; other items
        // go to the superclass.
        switch (option.getItemId()) {
            case R.id.map_id_normal:
                this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.map_id_hybrid:
                this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.map_id_satellite:
                this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.map_id_terrain:
                this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            default:
                return super.onOptionsItemSelected(option);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the panorama fragment, which onCreate has already looked up.
        this.streetViewFragment.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a StreetViewBundle already in outState or adds a new one, so the fragment writes
        // into the bundle that onCreate reads back.
        Bundle streetViewBundle = outState.getBundle("StreetViewBundle");
        if (streetViewBundle == null) {
            streetViewBundle = new Bundle();
            outState.putBundle("StreetViewBundle", streetViewBundle);
        }
        this.streetViewFragment.onSaveInstanceState(streetViewBundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards stop to the panorama fragment.
        this.streetViewFragment.onStop();
    }

}
