/*
 * Records the device's route on a Google map while this screen is open and stores it in the
 * track.db database when the screen is left for good. Location fixes from the GPS and network
 * providers arrive in onLocationChanged. Each fix is appended to routePoints, the whole list is
 * drawn again as a blue polyline, the fix is handed to the map's location layer and it is also
 * written on its own through PathStorage. The activity is the map's LocationSource, so fixes are
 * recorded only between activate and deactivate. The route survives a screen turn through the
 * saved state, and saveRoute writes it as one AllPathSavedHistory row, the table
 * HistoryDetailMenuActivity lists.
 */
package com.myapplication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class App_Track_Path extends FragmentActivity implements LocationListener, com.google.android.gms.maps.LocationSource, OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the map-type listener checks for that before using it.
     */
    private GoogleMap map;
    private LocationManager locationManager;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null,
     * so none are added to the route.
     */
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener locationCallback;
    /**
     * This list grows while the route is recorded and is never cleared; a screen turn carries it
     * over in the saved state, so each redraw includes every point of the route.
     */
    private ArrayList<LatLng> routePoints = null;
    /**
     * Built anew on each fix from the full point list, not extended.
     */
    PolylineOptions polyline;
    ProgressDialog progressDialog;
    /**
     * A new instance is made and opened on each recorded fix.
     */
    PathStorage pathRecorder;
    /**
     * The day the screen was created, as day-month-year; it is used both for each per-point row
     * and for the saved route, even if recording runs past midnight.
     */
    String dateString;
    private PublisherInterstitialAd interstitialAd;
    com.google.android.gms.ads.AdView adView;
    SharedPreferences prefs;
    /**
     * Written only in onCreate, where PLAY is reset to false each time the screen is created.
     */
    SharedPreferences.Editor prefsEditor;


    /**
     * Banner AD
     **/
    private void loadBannerAd() {
        // Loads a default ad request into the banner that the layout declares.
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * InterstitialAd
     **/

    public void loadInterstitialAd() {
        // Each call makes a new interstitial. Choosing satellite view calls it, so each such
        // choice requests another ad.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        PublisherAdRequest request1 = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(request1);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
                // The listener shows the ad as soon as it has loaded; a failed load and closing
                // the ad do nothing.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintrackpath);
        prefs = getSharedPreferences("Verena", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // apply writes in the background, so the reset does not block creation.
        prefsEditor.putBoolean("PLAY", false);
        prefsEditor.apply();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, so map stays null for the rest of onCreate.
        mapFragment.getMapAsync(this);
        loadBannerAd();
        RadioGroup rg_views = (RadioGroup) findViewById(R.id.rg_views);
        rg_views.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The map arrives through onMapReady; a choice made before then changes nothing.
                if (map == null) {
                    return;
                }
                if (checkedId == R.id.rb_normal) {
                    App_Track_Path.this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                // Satellite is the only choice that also requests and shows an interstitial before
                // switching the map type.
                if (checkedId == R.id.rb_satellite) {

                    /**INTERSTITIAL AD **/
                    loadInterstitialAd();

                    App_Track_Path.this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }

                if (checkedId == R.id.rb_hybird) {
                    App_Track_Path.this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }

                if (checkedId == R.id.rb_terrian) {
                    App_Track_Path.this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }

            }


        });

        // current date
        Format formatter;
        // Locale.ENGLISH keeps the digits and separators the same on every device language.
        formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date = new Date();
        dateString = formatter.format(date);

        // Get the location manager
        routePoints = savedInstanceState == null ? new ArrayList<LatLng>() : savedInstanceState.getParcelableArrayList("routePoints");
        // routePoints was just taken from the saved state after a screen turn, so recording
        // continues the same route instead of starting a new one.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // progress dialog
        progressDialog = new ProgressDialog(this);
        // The dialog stays up until the first fix reaches onLocationChanged.
        progressDialog.setMessage("Getting Location Please Wait...");
        progressDialog.show();



        // enable gps if not available

        if (locationManager != null) {

            // Both provider states are read once here; turning a provider on or off later does not
            // change which requests were made.
            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGpsProviderEnabled) {

                // Without either location permission onCreate returns here: no provider is
                // requested, so no fix arrives and the progress dialog is not dismissed.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // 5 * 1000 is 5000 ms. A fix is delivered at most every 5 seconds and only after
                // moving at least 100 meters, so short movements add no point.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 100, App_Track_Path.this);

            } else {

                // This sends the user to location settings. With a location permission the request
                // below is still registered while GPS is off, so fixes start once it is switched on.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                Toast.makeText(this, "Enable Gps!", Toast.LENGTH_LONG).show();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 100, App_Track_Path.this);

            }

            // Network fixes go to the same listener, so points from both providers are mixed into
            // one route in arrival order.
            if (isNetworkProviderEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 1000, 100, App_Track_Path.this);

            }

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Updates are removed on every destroy, including a screen turn; onCreate requests them
        // again.
        locationManager.removeUpdates(App_Track_Path.this);
        // A screen turn also destroys the screen; the route is saved only when it is left.
        if (isFinishing()) {
            saveRoute();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "routePoints" key.
        outState.putParcelableArrayList("routePoints", routePoints);
    }

    /**
     * Stores the recorded route as one AllPathSavedHistory row: the points as "lat,lng@lat,lng...",
     * the first and last point, and the date. Nothing is stored when no point was recorded.
     */
    private void saveRoute() {
        if (routePoints == null || routePoints.isEmpty()) {
            return;
        }
        StringBuilder path = new StringBuilder();
        for (LatLng point : routePoints) {
            path.append(path.length() > 0 ? "@" : "").append(point.latitude).append(',').append(point.longitude);
        }
        LatLng start = routePoints.get(0);
        LatLng destination = routePoints.get(routePoints.size() - 1);
        ContentValues values = new ContentValues();
        values.put("StrPathSaved", path.toString());
        values.put("latStart", String.valueOf(start.latitude));
        values.put("lngStart", String.valueOf(start.longitude));
        values.put("latDestination", String.valueOf(destination.latitude));
        values.put("lngDestination", String.valueOf(destination.longitude));
        values.put("StrTime", dateString);
        // The database is opened for this one insert and closed right after it.
        SQLiteDatabase database = openOrCreateDatabase("track.db", Context.MODE_PRIVATE, null);
        // The schema matches the one HistoryDetailMenuActivity creates, so whichever screen runs
        // first creates the table.
        database.execSQL("CREATE TABLE IF NOT EXISTS AllPathSavedHistory(id INTEGER PRIMARY KEY AUTOINCREMENT,StrPathSaved VARCHAR,latStart VARCHAR,lngStart VARCHAR,latDestination VARCHAR,lngDestination VARCHAR,StrTime VARCHAR)");
        // id is assigned by AUTOINCREMENT; the history list names the row "Route " plus that id.
        database.insert("AllPathSavedHistory", null, values);
        database.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops new fixes as soon as back is pressed, before onDestroy removes them again.
            locationManager.removeUpdates(App_Track_Path.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(Location location) {

        // The progress dialog below is dismissed on every fix; after the first one this has no
        // visible effect.
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

        // remove progressbar
        progressDialog.dismiss();

        // With no active callback the fix is dropped: it is neither drawn, stored nor added to the
        // route.
        if (locationCallback != null) {

            Toast.makeText(this, "Location changed", Toast.LENGTH_LONG).show();

            // Each fix adds another polyline covering all points so far; earlier polylines stay on
            // the map beneath it.
            polyline = new PolylineOptions();
            polyline.color(Color.BLUE);
            polyline.width(5.0F);

            routePoints.add(position);
            polyline.addAll(routePoints);
            map.addPolyline(polyline);

            // Moves the map's my-location marker to this fix.
            locationCallback.onLocationChanged(location);

            // zoom to the current location
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            // moveCamera runs right after the animation starts and jumps to the fix at zoom level
            // 15, so that is where the camera ends.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));

            try {
                // This per-point row is stored apart from the route that saveRoute writes at the
                // end.
                pathRecorder = new PathStorage(App_Track_Path.this);
                pathRecorder.open();

                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                pathRecorder.insertPath(latitude, longitude, dateString);
            } catch (Exception ex) {
                // On any failure the user sees "Error!", but the point stays in routePoints and on
                // the map.
                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
                ex.getStackTrace();
            }

        }

    }

    @Override
    public void onPause() {
        // Recording is not paused here; updates keep arriving while the screen is in the
        // background.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Provider changes are ignored; recording goes on with whichever providers still send fixes.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener listener) {
        // The map calls this once the location layer uses this source, which starts recording in
        // onLocationChanged.
        locationCallback = listener;
    }

    @Override
    public void deactivate() {
        // After this onLocationChanged drops fixes until activate is called again.
        locationCallback = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // Registers this activity as the map's source of location, so the map drives activate and
        // deactivate.
        map.setLocationSource(this);
        map.getUiSettings().a(false);

        // Before Android 6.0, location permissions are granted at install, so the layer is enabled
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and higher the location layer is only enabled if the permission is granted
            switch (ContextCompat.checkSelfPermission(App_Track_Path.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                case PackageManager.PERMISSION_GRANTED:

                    // Only the fine-location result is checked here; if it is denied, the layer
                    // stays off.
                    map.setMyLocationEnabled(true);

                    break;
            }

        } else {
            // Access to the location has been granted to the app.
            map.setMyLocationEnabled(true);
        }


    }


}
