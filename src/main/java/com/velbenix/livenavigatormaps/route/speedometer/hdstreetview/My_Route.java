/*
 * Shows a Google map and, when started with start and destination LatLng extras, fetches a
 * directions response, parses it off the UI thread, draws the route and then follows the device
 * with a tilted camera. onCreate reads the extras and asks for the map. onMapReady checks location
 * permission, then either calls drawRoute in route mode or centers on the tracker's position.
 * drawRoute adds markers, shows a progress dialog and starts RouteDownloadTask; its body feeds
 * RouteParserTask, whose onPostExecute draws the polyline, fits the camera to the route and arms
 * the navigation button. Location updates come from a GoogleApiClient built on demand: onConnected
 * subscribes this activity, and each onLocationChanged moves the camera.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.support.v4.content.ContextCompat;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.myapplication.DirectionsParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own map, connection and location callback, so every callback below reads and
 * writes the same fields on this instance.
 */
public class My_Route extends AppCompatActivity  implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener , LocationListener {
    /**
     * Null until onMapReady stores the map; the radio listener and onRequestPermissionsResult
     * check for null before using it.
     */
    GoogleMap googleMap = null;
    /**
     * Copied from the intent extras in onCreate and handed to drawRoute by onMapReady; they stay
     * 0.0 when the intent has no extras.
     */
    double startLat, startLng, destLat, destLng;
    /**
     * Set only when the intent carries extras; it selects route mode in onMapReady and gates
     * client creation in onRequestPermissionsResult.
     */
    boolean routeRequested = false;
    /**
     * Replaced on each drawRoute call and filled by RouteParserTask with every decoded point, so
     * it must exist before a parse result arrives.
     */
    private LatLngBounds.Builder boundsBuilder;
    private LatLngBounds routeBounds;
    private LatLng currentLatLng;
    /**
     * Created in onCreate, read by centerOnCurrentLocation, stopped in onDestroy.
     */
    GpsTracker gpsTracker;
    ImageView navigationButton ;
    /**
     * Created and shown by drawRoute; RouteParserTask dismisses it on the empty-result path and
     * after drawing.
     */
    ProgressDialog progressDialog;
    private LocationRequest locationRequest;
    /**
     * Null until buildGoogleApiClient runs; every call site checks it for null first, so a single
     * client is built and then reconnected by onStart and disconnected by onStop.
     */
    private GoogleApiClient apiClient;
    /**
     * Both request paths use code 99, the only code onRequestPermissionsResult handles; a grant
     * there builds the API client for a route. Nothing happens when the check already returns
     * PERMISSION_GRANTED.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location Permission Needed");
                builder.setMessage("This app needs the Location permission, please accept to use location functionality");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(My_Route.this,
                                new String[]{permission.ACCESS_FINE_LOCATION}, 99
                        );
                    }
                });
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission.ACCESS_FINE_LOCATION}, 99
                );
            }
        }
    }
    /**
     * With fine or coarse location granted, jumps the camera without animation to the tracker's
     * latitude and longitude at zoom 14; otherwise, on API 23 and later, it asks for fine location
     * with request code 1. Any exception is printed and swallowed.
     */
    private void centerOnCurrentLocation() {
        try {
            if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(new LatLng(gpsTracker.getLatitude(),
                        gpsTracker.getLongitude()));
                builder.zoom(14f);
                CameraUpdate yourLocation = CameraUpdateFactory.newCameraPosition(builder.build());
                googleMap.moveCamera(yourLocation);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{permission.ACCESS_FINE_LOCATION},1
                    );

                }
            }
        } catch (Exception ex) {
                ex.printStackTrace();
        }
    }

    /**
     * Builds a fused-location client with this activity as connection and failure listener, stores
     * it and starts connecting; the connection completes asynchronously, and onConnected then
     * requests updates.
     */
    protected synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.
                getApplicationContext());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
        apiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the display on for as long as this window is shown, not just while a route is
        // drawn.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.my_route);
            gpsTracker = new GpsTracker(this);
            Intent intent = getIntent();
            // Any extras at all switch on route mode, and both LatLng extras are then required: a
            // missing one comes back null and its field read throws, which the NotFoundException
            // catch below does not handle.
            if (intent.getExtras() != null) {
                routeRequested = true;
                LatLng origin = intent.getParcelableExtra("lat_lng_start");
                LatLng dest = intent.getParcelableExtra("lat_lng_destination");
                startLat = origin.latitude;
                startLng = origin.longitude;
                destLat = dest.latitude;
                destLng = dest.longitude;
            }
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady; until then googleMap is null.
            mapFragment.getMapAsync(this);
            navigationButton = findViewById(R.id.navigation);
            RadioGroup radioGroup;
            radioGroup = findViewById(R.id.rg_views);
            // googleMap stays null until onMapReady, and a choice before then changes nothing.
            // The checks are independent, and an id matching none leaves the type unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (googleMap == null) {
                        return;
                    }
                    // checkedId is the RadioButton selected
                    //normal, hybrid, satelite, terrain
                    if (checkedId == R.id.rb_normal) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    if (checkedId == R.id.rb_satellite) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    if (checkedId == R.id.rb_hybird) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                    if (checkedId == R.id.rb_terrian) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix rebuilds the camera at zoom 16 with a fixed bearing of 90 degrees and a 45
        // degree tilt, then animates from wherever the camera is.
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(currentLatLng);
        builder.zoom(16f);
        builder.bearing(90f);
        builder.tilt(45f);
        CameraPosition cameraPosition = builder.build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 99 is handled; code 1 from centerOnCurrentLocation falls through with
        // no action.
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay!
                    //Request location updates:
                    if (ContextCompat.checkSelfPermission(this,
                            permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Avoids a second client when the map callback or the navigation button
                        // already built one; only a route is followed.
                        if (routeRequested && apiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                    // A grant at the prompt from onMapReady reruns the map's set-up.
                    if (googleMap != null && !googleMap.isMyLocationEnabled()) {
                        onMapReady(googleMap);
                    }

                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects a client built earlier after onStop; before any client exists this does
        // nothing.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // onStart connects the client again, and onConnected asks for updates again.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
    }


    /**
     * Runs fetchUrl on a background thread with the first argument and passes the body, or "" when
     * the fetch failed, to a new RouteParserTask on the UI thread. An empty body makes the
     * JSONObject constructor throw, so the parser returns null and the empty-route toast appears.
     */
    @SuppressLint("StaticFieldLeak")
    private class RouteDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = fetchUrl(url[0]);
                Log.e("tigerd", data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Starting Parsing the JSON string returned by Web Service
            new RouteParserTask().execute(result);
        }
    }

    /**
     * Expects each route as a list of "lat"/"lng" pairs as strings; an entry holding "distance" or
     * "duration" instead is skipped. A parse failure is logged and yields
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    private class RouteParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // Only the first string argument is parsed.
                jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();

                // Starts parsing data
                routes = parser.parseRoutes(jObject);
            } catch (Exception e) {
                Log.e("jas",e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
            try {
                ArrayList<LatLng> points = null;
                PolylineOptions lineOptions = null;
                // On a null or empty result the toast is skipped if the activity is finishing, the
                // dialog is dismissed either way, and the navigation button gets no listener.
                if (routes == null || routes.size() < 1) {
                    if (!isFinishing()) {
                        Toast.makeText(getBaseContext(), "No Points found, Please try again", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                    return;
                }
                // Traversing through all the returned routes
                for (int i = 0; i < routes.size(); i++) {
                    points = new ArrayList<>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = routes.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        if (point.containsKey("distance")) {    // Get distance from the list
                            String distance = point.get("distance");
                        } else if (point.containsKey("duration")) { // Get duration from the list
                            String duration = point.get("duration");
                        } else {
                            // A malformed number throws NumberFormatException, which the catch at
                            // the end absorbs, skipping everything after it, including the
                            // polyline and the dialog dismissal.
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            boundsBuilder.include(position);
                            points.add(position);
                        }
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    lineOptions.width(20f);
                    lineOptions.color(getResources().getColor(R.color.primary_dark));
                }

                // Drawing the last route's polyline in the Google Map
                googleMap.addPolyline(lineOptions);
                progressDialog.dismiss();

                routeBounds = boundsBuilder.build();
                // Fits all included points with 150 pixels of padding and animates for 2000
                // milliseconds.
                CameraUpdate routeUpdate = CameraUpdateFactory.newLatLngBounds(routeBounds, 150);
                googleMap.animateCamera(routeUpdate, 2000, null);
                // The navigation button gets its listener only after a route has been drawn, so
                // taps before that, or after a failed route, do nothing. On API 23+ a tap without
                // fine location asks for it with code 99; otherwise a tap builds the client unless
                // one is already there.
                navigationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(My_Route.this, permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        if (apiClient == null) {
                                            buildGoogleApiClient();
                                        }
                                    } else {
                                        requestLocationPermission();

                                    }

                                } else if (apiClient == null) {
                                    buildGoogleApiClient();
                                }
                            }
                        });

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resets the bounds and clears earlier markers and polylines, so a repeated call does not
     * stack routes. Marker titles read "lat : lng"; for example, 12.5 and 3.25 give "12.5 : 3.25".
     * The dialog is cancelable, but cancelling only closes it and the download tasks keep running.
     * Null boxed arguments would throw when unboxed.
     */
    public void drawRoute(Double originLatitude, Double originLongitude,
                          Double destinationLatitude, Double destinationLongitude) {
        boundsBuilder = new LatLngBounds.Builder();
        googleMap.clear();
        MarkerOptions optionsSource = new MarkerOptions();
        optionsSource.position(new LatLng(originLatitude, originLongitude));
        optionsSource.title(originLatitude + " : " + originLongitude);
        googleMap.addMarker(optionsSource);

        MarkerOptions optionsDestination = new MarkerOptions();
        optionsDestination.position(new LatLng(destinationLatitude, destinationLongitude));
        optionsDestination.title(destinationLatitude + " : " + destinationLongitude);
        googleMap.addMarker(optionsDestination);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Drawing Route");
        progressDialog.setMessage("Making Route ...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        String url = getDirectionsUrl(new LatLng(originLatitude, originLongitude), new LatLng(destinationLatitude, destinationLongitude));
        RouteDownloadTask task = new RouteDownloadTask();
        task.execute(url);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for a fix every second with balanced power priority; setting the fastest interval
        // to the same 1000 ms keeps updates from arriving more often.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Without fine location the client stays connected but no updates are requested; a later
        // onStart reconnect runs this check again.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }
    /**
     * Suspension is ignored; no reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so no location updates follow.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * A method to download json data from url
     */
    private String fetchUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        // Any failure in this block, including getInputStream throwing on an HTTP error status, is
        // logged and leaves data as "", so callers get an empty body instead of an exception; only
        // a close in the finally block can throw out.
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so the lines are
                // joined directly; JSON still parses because whitespace between tokens is
                // optional.
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.e("tiger",e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Joins the latitude and longitude of each LatLng with a comma and adds sensor=false; e.g. 12.5 and
     * 3.25 give "origin=12.5,3.25". Double.toString output needs no URL escaping.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.directions_url_key),
                getString(R.string.directions_url_default)) + "api/directions/" + output + "?" + parameters + "&key=YOUR_API_KEY";

        // The base comes from the preference under R.string.directions_url_key, falling back to
        // R.string.directions_url_default, with "api/directions/json?" appended directly, so the
        // base needs a trailing slash; base B gives B +
        // "api/directions/json?origin=12.5,3.25&destination=...&sensor=false&key=...".
        return url;
    }
    /**
     * When neither fine nor coarse location is granted, this asks for fine location and returns
     * before either mode starts; a grant calls it again. All exceptions are printed and swallowed.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try{
            // Stored before the permission check, so a grant in onRequestPermissionsResult can
            // find the map and run this method again.
            googleMap = map;
            googleMap.getUiSettings().c(true);
            googleMap.getUiSettings().a();
            if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                googleMap.setMyLocationEnabled(true);
            }else {requestLocationPermission(); return;}
            // Route mode builds the client if none exists and draws the route; the terrain and
            // centering set-up below only runs without a route.
            if (routeRequested) {
                if (apiClient == null) {
                    buildGoogleApiClient();
                }
                drawRoute(startLat, startLng, destLat, destLng);
            }else {
                if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        ) {
                    // Non-route mode shows terrain and centers on the tracker's position at zoom
                    // 14.
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().c(true);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    centerOnCurrentLocation();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw at setContentView before the tracker was
        // created.
        if (gpsTracker != null) {
            gpsTracker.stopTracking();
        }
    }
}
