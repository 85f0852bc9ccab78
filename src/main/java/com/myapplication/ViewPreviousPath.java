/*
 * Replays a recorded track on a map. onCreate reads the points from the "TrackPathList" extra,
 * asks for the map asynchronously, shows a progress dialog and starts a five-second MapLoadTimer;
 * when it ends, drawTrackPath adds each point with a growing blue polyline and a marker.
 * onMapReady stores the map that drawTrackPath and the map-type radio buttons need. While
 * "historyMap" is set, a map-type change waits on an interstitial ad: the choice is applied when
 * the ad closes, or at once if none is loaded, and each application loads a fresh ad.
 */
package com.myapplication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ViewPreviousPath extends FragmentActivity implements com.google.android.gms.maps.LocationSource, OnMapReadyCallback {

    AppCompatImageView rotatingButton;
    /**
     * The points drawn so far. drawTrackPath appends to it and redraws the whole polyline each
     * time.
     */
    private ArrayList<LatLng> pathPoints = null;
    private GoogleMap googleMap;
    PolylineOptions polylineOptions;
    LatLng currentLatLng;
    SharedPreferences prefs;
    /**
     * The intent extra replaces it in onCreate. A missing extra leaves it null; drawTrackPath's
     * size call then throws NullPointerException, which its catch swallows, so nothing is drawn.
     */
    ArrayList<LatLng> trackPathList;
    ImageView imageView;
    RadioGroup mapTypeGroup;
    SharedPreferences.Editor prefsEditor;

    private InterstitialAd interstitialAd;

    /**
     * Map type chosen while "historyMap" is set; applied once the interstitial ad is closed
     */

    int pendingMapType = 0;

    private void applyMapTypeAndReloadAd() {
        // Values 1 to 4 choose normal, satellite, hybrid and terrain; 0 or any other value leaves
        // the map type unchanged.
        if (pendingMapType == 1) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        } else if (pendingMapType == 2) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        } else if (pendingMapType == 3) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        } else if (pendingMapType == 4) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        // An interstitial can be shown only once, so a new one is built and loaded for the next
        // change.
        interstitialAd = createInterstitialAd();
        loadAdRequest();
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);


    }

    /**
     * @return a new interstitial ad whose closing applies the pending map type
     */
    private InterstitialAd createInterstitialAd() {
        // The local name hides the field; the caller stores the ad that is returned.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Closing the ad also starts the next ad load, through applyMapTypeAndReloadAd.
                applyMapTypeAndReloadAd();

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


            }
        });

        return interstitialAd;
    }

    private void enableLocationIfPermitted() {

        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either grant is enough. setMyLocationEnabled throws SecurityException without one, and
        // this check avoids that. No permission is requested here, so without a grant the location
        // layer stays off.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED
                || coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    private void showAdOrApplyMapType() {
        // An ad that is still loading, or failed to load, counts as not loaded, so the choice is
        // applied at once instead of waiting.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            applyMapTypeAndReloadAd();
        }
    }

    public void drawTrackPath() {
        try {
            // For three points A, B, C the loop adds stacked polylines [A], [A,B] and [A,B,C] plus
            // three markers, and leaves the camera on C at zoom 18.
            if (trackPathList.size() > 0) {
                for (int i = 0; i < trackPathList.size(); i++) {
                    double lat = trackPathList.get(i).latitude;
                    double lng = trackPathList.get(i).longitude;
                    currentLatLng = new LatLng(lat, lng);

            /*====================Drawing Path on the Map Using Polylines================================*/

                    polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.BLUE);
                    polylineOptions.width(5f);
                    pathPoints.add(currentLatLng);
                    polylineOptions.addAll(pathPoints);
                    googleMap.addPolyline(polylineOptions);
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_drawable);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(currentLatLng);
                    markerOptions.icon(markerIcon);
                    googleMap.addMarker(markerOptions);
                    // The moveCamera that follows sets the view to zoom 18 on each point, so the
                    // camera ends on the last point.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18.0f));

                }

            } else {
                // An empty track opens App_Track_Path without finishing this activity.
                Toast.makeText(getApplicationContext(), "No Record Found,Add Track", Toast.LENGTH_LONG).show();
                startActivity(new Intent(ViewPreviousPath.this, App_Track_Path.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Clears "historyMap" on the way out, so map-type changes here apply directly next time
        // unless the flag is set again.
        if (prefs.getBoolean("historyMap", false)) {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("historyMap", false);
            prefsEditor.apply();

        }

        // Always returns to HistoryDetailMenuActivity and finishes this activity, in place of the
        // default back behavior.
        startActivity(new Intent(ViewPreviousPath.this, HistoryDetailMenuActivity.class));
        finish();
    }



    /**
     * Only onFinish matters; ticks are ignored. It runs on the main thread after the full time,
     * when onCreate has already assigned progressDialog, unless onDestroy has cancelled it.
     */
    public class MapLoadTimer extends CountDownTimer {

        MapLoadTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
           // Drawing needs googleMap from onMapReady. If the map has not arrived within five
           // seconds, a non-empty track fails on the null map and drawTrackPath's catch leaves it
           // undrawn.
           progressDialog.dismiss();
            drawTrackPath();

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    ProgressDialog progressDialog;
    MapLoadTimer mapLoadTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_maintrackpath);
        try {


            // The first ad starts loading at once so it can be ready by the first map-type change.
            interstitialAd = createInterstitialAd();
            loadAdRequest();

            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The extra two lines below overwrites it. That cast is unchecked, so the extra must
            // hold an ArrayList of LatLng.
            trackPathList = new ArrayList<LatLng>();
            // The map arrives later through onMapReady; until then googleMap is null.
            mapFragment.getMapAsync(this);
            trackPathList = (ArrayList<LatLng>) getIntent().getSerializableExtra("TrackPathList");
            imageView = (ImageView) findViewById(R.id.imageView2);
            imageView.setVisibility(View.GONE);
            rotatingButton = (AppCompatImageView) findViewById(R.id.button6);
            rotatingButton.setVisibility(View.GONE);
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotatr);
            rotatingButton.startAnimation(myAnim);

            prefs = getSharedPreferences("Assia", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // Resets the "PLAY" flag in the "Assia" preferences each time this screen is created.
            prefsEditor.putBoolean("PLAY", false);
            prefsEditor.apply();

            // 5000 ms in total with ticks every 1000 ms. Only onFinish does any work, so this is a
            // fixed five-second delay before drawing.
            mapLoadTimer = new MapLoadTimer(5000, 1000);
            mapLoadTimer.start();
            progressDialog = new ProgressDialog(ViewPreviousPath.this);
            progressDialog.setMessage("Getting Location Please Wait...");
            progressDialog.show();


            mapTypeGroup = (RadioGroup) findViewById(R.id.rg_views);
            mapTypeGroup.setOnCheckedChangeListener
                    (new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // A choice made before onMapReady has delivered the map changes nothing.
                            if (googleMap == null) {
                                return;
                            }
                            // The four checks are separate ifs, but checkedId equals at most one
                            // id, so at most one branch runs.
                            if (checkedId == R.id.rb_normal) {
                                if (prefs.getBoolean("historyMap", false)) {
                                    // With "historyMap" set the choice goes through the ad path;
                                    // otherwise it is applied at once with no ad.
                                    pendingMapType = 1;

                                    showAdOrApplyMapType();
                                } else {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                }
                            }

                            if (checkedId == R.id.rb_satellite) {

                                if (prefs.getBoolean("historyMap", false)) {
                                    pendingMapType = 2;
                                    showAdOrApplyMapType();
                                } else {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                }
                            }
                            if (checkedId == R.id.rb_hybird) {

                                if (prefs.getBoolean("historyMap", false)) {
                                    pendingMapType = 3;
                                    showAdOrApplyMapType();
                                } else {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                }
                            }

                            if (checkedId == R.id.rb_terrian) {

                                if (prefs.getBoolean("historyMap", false)) {
                                    pendingMapType = 4;
                                    showAdOrApplyMapType();
                                } else {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                }
                            }
                        }
                    });


            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
            String currentDateandTime = sdf.format(new Date());
            // Created here, well before the five-second timer fires, so drawTrackPath can append
            // to it.
            pathPoints = new ArrayList<LatLng>();


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the five seconds are up draws nothing and opens nothing.
        if (mapLoadTimer != null) {
            mapLoadTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty: no listener is kept, so as a location source this activity delivers no locations.
     */
    @Override
    public void activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for drawTrackPath and the map-type handlers.
        this.googleMap = googleMap;
        // Runs only once the map exists, since setMyLocationEnabled needs it.
        enableLocationIfPermitted();
    }
}
