/*
 * Lets the user pick a start and an end point, by place search, by current location or by spoken
 * text that is geocoded, then draws a route between them on a map, can save the pair, or can hand
 * it to an external maps view. onCreate wires the views and listeners and asks for the map.
 * onMapReady checks location permission, centers on the device and connects a location client
 * whose updates keep moving the camera. Each way of picking an end writes shared fields
 * (startLat/startLng with sourceLatLng, or endLat/endLng with destinationLatLng), and
 * pendingTarget or voiceTarget decides which end is written. A travel-mode change calls
 * fetchDirections, which reads those coordinates and draws the first leg of the returned route.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.myapplication.DirectionsParser;
import com.google.android.gms.maps.model.Polyline;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.directions.DirectionsResponse;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.directions.Leg;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.RoutePoints;
import com.myapplication.SettingsDialog;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import java.io.IOException;
import com.google.gson.Gson;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own map-ready, API-client connection and location-update callback. Three request
 * codes are in use: 1 for place search, 100 for speech and 666 for the location permission
 * request.
 */
public class Voice_NavgationDrivingRoute extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /*Map Variables */
    private GoogleMap map;
    /**
     * Built and connected only in onMapReady, and only when location permission is held.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Created in onConnected each time the client connects.
     */
    private LocationRequest locationRequest;
    /**
     * Latest device fix from onLocationChanged, used only to aim the camera.
     */
    private LatLng currentLatLng;
    /**
     * Filled by place search, by the CURRENT choice or by geocoding. The save and directions
     * buttons both require the two values to be non-null.
     */
    public LatLng sourceLatLng, destinationLatLng;
    /**
     * Second pair the directions button falls back to when sourceLatLng or destinationLatLng is
     * null.
     */
    public LatLng currentSourceLatLng, currentDestinationLatLng;

    /**
     * Boxed so that null means that end has not been chosen yet. Each latitude is always set
     * together with its longitude, so fetchDirections tests only startLat and endLat.
     */
    Double startLat, startLng, endLat, endLng;
    ImageView directionsButton;
    private GpsTracker gpsTracker;
    private AppCompatEditText sourceEditText, destinationEditText;
    private AppCompatImageView voiceSearchButton;
    RadioButton driveButton, walkButton ;


    /**
     * Mode string sent with the directions request: "driving", "walking" or "bicycling", as set by
     * the radio group.
     */
    String travelMode = "driving";
    /**
     * Set to true by checkLocationPermission or by a granted result in onRequestPermissionsResult.
     * checkLocationPermission itself never sets it back to false.
     */
    public boolean locationGranted = false;


    TextView distanceText, timeText;

    /* Source and Destination Voice Variables */
    int pendingTarget;

    /**
     * Same scheme as pendingTarget (1 for source, 2 for destination), but for speech. It stays set
     * after the voice button tap because the recognizer result and the later geocoding both read
     * it.
     */
    int voiceTarget;

    /**
     * Route drawn by the last successful fetchDirections. It is removed before a new one is added,
     * so only one route shows at a time.
     */
    Polyline routeLine;


    /* Prefrences of saved routes */
    public static String PREFS_NAME = "Save_Routes";
    /**
     * The whole saved-route list is stored as one JSON string under this key in the PREFS_NAME
     * file.
     */
    public static String ROUTES_KEY = "Saved_Route_List";

    private SharedPreferences routePreferences;
    /**
     * In-memory copy of the saved list. Each save appends to it and rewrites the full list to
     * preferences.
     */
    ArrayList<RoutePoints> savedRoutes = new ArrayList<>();


    private ImageView saveRouteButton;



    /**
     * Labels for the two ends. They are shown in the save dialog and joined to form the stored
     * route name.
     */
    private  CharSequence sourceName;
    private CharSequence destinationName;
    /**
     * Kept GONE until an ad actually loads. adLayout is revealed at the same moment.
     */
    AdView adView;
    private LinearLayout adLayout;

    /**
     * When the key is absent, getString returns null and Gson returns null for null input, so the
     * list keeps its empty initial value.
     */
    private void loadSavedRoutes() {

        routePreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = routePreferences.getString(ROUTES_KEY, null);
        Type type = new TypeToken<ArrayList<RoutePoints>>(){}.getType();
        // The first parse is only a null test. The result of the second parse is the one kept.
        if(gson.fromJson(json, type) != null) {
            savedRoutes = gson.fromJson(json, type);
        }
    }
    /**
     * Returns true only on SUCCESS. Otherwise it shows the Play services dialog when the user can
     * resolve the error, and returns false in both failure cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }
    /**
     * False when there is no connectivity service, no active network, or a network that is not
     * connected. Its only use is deciding whether to request an ad.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens place autocomplete with request code 1. The chosen place comes back in
     * onActivityResult, where pendingTarget, which the caller must set first, picks the end to
     * fill.
     */
    private void launchPlacePicker() {
        try {
            com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(1);
            Intent intent = builder.build(this);

            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play services problem gets the platform's resolution dialog. A missing
            // one gets a toast with the error text instead.
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(this, "Google Play Services is not available: "
                    + GoogleApiAvailability.getInstance().getErrorString(e.errorCode),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Specify free form of input :)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device's default locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            // The result arrives in onActivityResult under code 100. Devices without a speech
            // activity get a toast instead.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Used only for the source end. CUSTOM opens place search, CURRENT uses the device position,
     * and CANCEL closes the dialog.
     */
    public void showLocationChoiceDialog() {

        AlertDialog.Builder locationAlert = new AlertDialog.Builder(this);
        locationAlert.setTitle("Current Location");
        locationAlert.setMessage("Current Location");

        locationAlert.setPositiveButton("CUSTOM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pendingTarget =1;
                launchPlacePicker();
            }
        });
        locationAlert.setNegativeButton("CURRENT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On API 23+ with neither permission held, this call only starts the request, so
                // locationGranted is still false on this tap and nothing is set. After the user
                // grants, tapping CURRENT again fills the source.
                checkLocationPermission();
                if (locationGranted) {
                    // Takes the coordinates from GpsTracker and sets the source fields, but places
                    // no marker. The address lookup then fills the source text.
                    startLat = gpsTracker.getLatitude();
                    startLng = gpsTracker.getLongitude();
                    sourceLatLng = new LatLng(startLat, startLng);
                    showAddressFromCoordinates(startLat, startLng);
                }
            }

        });
        locationAlert.setNeutralButton("CANCEL", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        locationAlert.show();
    }
    /**
     * The request is sent only on API 23+ when both coarse and fine are missing. Holding either
     * one, or running below API 23, marks location as granted right away. The user's answer
     * arrives later in onRequestPermissionsResult under code 666.
     */
    public void checkLocationPermission() {
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{

                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        666);


            }
            else  {
                locationGranted = true;

            }
        }
    }
    /**
     * The message shows both names. Route saving is only reachable when sourceLatLng and
     * destinationLatLng are both set.
     */
    public void showSaveRouteDialog() {

        AlertDialog.Builder locationAlert = new AlertDialog.Builder(this);
        locationAlert.setTitle("Save Route");
        locationAlert.setMessage("Do you want to save this route ? \n\n" + sourceName + "\n to \n" + destinationName);
        // Save sits in the negative-button slot and CANCEL in the neutral slot, so only these two
        // buttons appear.
        locationAlert.setNegativeButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                RoutePoints fullRoute = new RoutePoints();

                // save source and destination to Route Points Class for ArrayList Management
                fullRoute.setStart(sourceLatLng);
                fullRoute.setEnd(destinationLatLng);
                fullRoute.setName(sourceName + "\n to \n" + destinationName);

                // Add it to routes Array list
                savedRoutes.add(fullRoute);
                // The full list is serialized again and written with apply, which commits
                // asynchronously. Nothing checks for duplicates, so saving the same pair twice
                // stores two entries.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String json = new Gson().toJson(savedRoutes);
                editor.putString(ROUTES_KEY, json);

                editor.apply();
                Toast.makeText(Voice_NavgationDrivingRoute.this, "Your Route is Saved!", Toast.LENGTH_SHORT).show();


            }
        });
        locationAlert.setNeutralButton("CANCEL", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        locationAlert.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is a place-search result. It is handled only on RESULT_OK, so a cancelled pick
        // leaves both ends unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);


                // 1 fills the source and 2 fills the destination. Any other value ignores the
                // chosen place.
                switch (pendingTarget){
                    case 1:
                        startLat = place.getLatLng().latitude;
                        startLng = place.getLatLng().longitude;

                        sourceName = place.getName();
                        sourceEditText.setText(place.getName());
                        sourceLatLng = new LatLng(startLat, startLng);
                        // showMarker clears the map first. Picking one end therefore removes the
                        // other end's marker and any drawn route.
                        showMarker(sourceLatLng, place.getName().toString());

                        break;
                    case 2:
                        endLat = place.getLatLng().latitude;
                        endLng = place.getLatLng().longitude;

                        destinationName = place.getName();
                        destinationEditText.setText(place.getName());
                        destinationLatLng = new LatLng(endLat, endLng);
                        showMarker(destinationLatLng, place.getName().toString());
                }

            }
        }
       else if (requestCode == 100 &&
                resultCode == RESULT_OK && data != null){

            // Only the first recognized phrase is used. The text field gets the raw phrase, and
            // the coordinates come from geocoding it.
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            switch (voiceTarget) {


                case 1: sourceEditText.setText(matches.get(0));
                    sourceName = sourceEditText.getText().toString();

                    break;
                case 2: destinationEditText.setText(matches.get(0));
                    destinationName = destinationEditText.getText().toString();
                    break;
            }

            // Geocoding runs for every speech result. geocodeAddress then reads voiceTarget to
            // decide which end the found location goes to.
            geocodeAddress(matches.get(0));
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_navigationdrivingroute);

        /*Calling Interacting Layours */

        try {
            // This first tracker is stopped and replaced in onMapReady when permission is held.
            // The current one is stopped in onDestroy.
            gpsTracker = new GpsTracker(this);
            sourceEditText = (AppCompatEditText) findViewById(R.id.sorcelocation);
            destinationEditText = (AppCompatEditText) findViewById(R.id.Showvoice_destsearch);
            RadioGroup travelModesGroup = (RadioGroup) findViewById(R.id.rg_modes_travel);
            directionsButton = (ImageView) findViewById(R.id.img_btn_directtion);
            driveButton = (RadioButton) findViewById(R.id.raidobtn_drive);
            walkButton = (RadioButton) findViewById(R.id.raidobtn_walk);
            adLayout = (LinearLayout) findViewById(R.id.scs);
            saveRouteButton = (ImageView) findViewById(R.id.img_save_route);

            // Keeps the soft keyboard closed when the screen opens, since both ends are chosen by
            // tapping rather than typing.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            AppCompatImageView sourceVoiceButton = (AppCompatImageView) findViewById(R.id.voice_sorcesearch);

            voiceSearchButton = (AppCompatImageView) findViewById(R.id.btnvoicesearch);
            distanceText = (AppCompatTextView) findViewById(R.id.tv_distance);
            timeText = (AppCompatTextView) findViewById(R.id.textView_time);
            adView = (AdView) findViewById(R.id.adView_voice);


            loadSavedRoutes();

            //Avertisement
            if (!isNetworkAvailable()) {
                // The ad is hidden in both branches. With a network, the listener below reveals it
                // once an ad has loaded.
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the ad and its container only on the first successful load, while
                        // the ad is still GONE.
                        if (adView.getVisibility() == View.GONE) {
                            adView.setVisibility(View.VISIBLE);
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);
            }


            // Tapping the destination field opens place search directly. Tapping the source field
            // first offers the current-location choice.
            destinationEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTarget=2;
                    launchPlacePicker();
                }
            });
            sourceEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTarget=1;
                    showLocationChoiceDialog();

                }
            });


            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sourceLatLng != null && destinationLatLng != null) {


                        // Coordinates go in as "lat,lng" pairs. For example, a source at 48.85,
                        // 2.35 gives saddr=48.85,2.35. ACTION_VIEW lets the system choose the app
                        // that opens it.
                        String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + sourceLatLng.latitude + "," + sourceLatLng.longitude + "&daddr=" + destinationLatLng.latitude + "," + destinationLatLng.longitude;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }


                    else {

                        // Used only when the main pair is incomplete. If both pairs are
                        // incomplete, a toast asks for a location.
                        if (currentSourceLatLng != null && currentDestinationLatLng != null) {


                            String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + currentSourceLatLng.latitude + "," + currentSourceLatLng.longitude + "&daddr=" + currentDestinationLatLng.latitude + "," + currentDestinationLatLng.longitude;
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            startActivity(intent);
                        }

                        else

                            Toast.makeText(Voice_NavgationDrivingRoute.this, "Please Select accurate location", Toast.LENGTH_SHORT ).show();

                    }

                }
            });

            sourceVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speech result fills the source field, and its geocoded point becomes the
                    // source.
                    voiceTarget=1;
                    startVoiceRecognition();

                }
            });
            voiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The speech result fills the destination field, and its geocoded point
                    // becomes the destination.
                    voiceTarget=2;
                    startVoiceRecognition();
                }
            });



            // finish() does not return from onCreate, so the lines below still run and the map is
            // still requested.
            if (!checkPlayServices()) {
                Log.d("onCreate", "Google Play Services not available. Ending Test case.");
                finish();
            }
            else {
                Log.d("onCreate","Google Play Services available.Continue .");
            }
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called back once the fragment's map is ready.
            mapFragment.getMapAsync(Voice_NavgationDrivingRoute.this);

            // Every branch clears markers and any route first. Bicycling only records the mode and
            // fetches nothing. Drive and walk swap the two button backgrounds and fetch again. Any
            // other id refetches with the current mode.
            travelModesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_cycle) {
                        if (map != null) {
                            map.clear();
                        }

                        travelMode = "bicycling";
                    }
                    else if (checkedId == R.id.raidobtn_drive) {
                        if (map  != null) {

                            map.clear();
                        }
                        driveButton.setBackgroundResource(R.drawable.car);
                        walkButton.setBackgroundResource(R.drawable.padestrianpress);

                        travelMode = "driving";
                        fetchDirections(travelMode);
                    }
                    else if (checkedId == R.id.raidobtn_walk) {
                        if (map  != null) {
                            map.clear();
                        }

                        driveButton.setBackgroundResource(R.drawable.drive_pressed);
                        walkButton.setBackgroundResource(R.drawable.walk_release);
                        travelMode = "walking";
                        fetchDirections(travelMode);
                    }
                    else {
                        if (map  != null) {
                            map.clear();
                        }
                        fetchDirections(travelMode);
                    }

                }
            });



        }catch (Exception ex){
            // Any failure while wiring views is only printed, and the activity stays open with
            // whatever was set up before the failure.
            ex.printStackTrace();


        }

        // Registered outside the try block. A tap does nothing until both ends have coordinates.
        saveRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sourceLatLng != null && destinationLatLng != null) {

                    // Save Route Dialog method
                    showSaveRouteDialog();


                }
            }
        });



    }
    /**
     * Fires about once a second, as requested in onConnected. Each fix re-aims the camera at zoom
     * 16 with bearing 90 and tilt 45.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(currentLatLng);
        builder.zoom(16);
        builder.bearing(90);
        builder.tilt(45);
        CameraPosition cameraPosition = builder.build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Walks the permission and result arrays in parallel. A grant for either location
        // permission sets locationGranted. A later grant clears showRationale, so the settings
        // dialog appears only when the last entry processed leaves it true. For example, [coarse
        // denied, fine granted] ends with the flag false and location granted.
        if (requestCode == 666) {
            boolean showRationale = false;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // After a denial on API 23+, both rationale checks returning false marks the
                    // case where the system will not prompt again, so a settings dialog is offered
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showRationale = true;
                    } else {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Only executed on Marshmallow and above
                                locationGranted = false;
                            }
                        }
                    }
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                        locationGranted = true;
                    }
                    showRationale = false;
                }
            }
            if (showRationale) {
                new SettingsDialog(this).show();
            }
        }
    }

    /**
     * Needs both ends chosen. It builds a Retrofit client for each call and draws the first leg of
     * the first route on the map.
     */
    private void fetchDirections(final String mode) {
        // Both ends must be chosen before a route can be asked for.
        if (startLat == null || endLat == null) {
            Toast.makeText(this, "Please Select accurate location", Toast.LENGTH_SHORT).show();
            return;
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // The base URL is read from default shared preferences, with a string resource as the
        // fallback when none is stored.
        retrofitBuilder.baseUrl(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.directions_url_key), getString(R.string.directions_url_default)));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        DirectionsApi service= retrofitBuilder.build().create(DirectionsApi.class);


        // Origin and destination are sent as "lat,lng" strings. For example, startLat 40.7 and
        // startLng -74.0 give "40.7,-74.0". Units are fixed to metric.
        service.fetchDirections("metric", (startLat + "," + startLng) , (endLat+","+endLng), mode)
                .enqueue(new Callback<DirectionsResponse>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onResponse(Response<DirectionsResponse> response, Retrofit retrofit) {

                        try {
                            if (routeLine!= null) {
                                // The old route is removed before the response is examined, so an
                                // empty or failed reply leaves no route on the map.
                                routeLine.remove();
                            }
                            // With no routes, the camera moves to the start point at zoom 15 and
                            // the my-location layer is turned on.
                            if (response.body().getRoutes().size() <= 0) {

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(startLat,startLng),
                                                15);

                                map.setMyLocationEnabled(true);
                                map.getUiSettings().b(true);

                                map.animateCamera(cameraUpdate);
                                return;

                            }

                            else {



                                // Only the first route's first leg supplies the distance, the time
                                // and the drawn line.
                                Leg leg = response.body().getRoutes().get(0).getLegs().get(0);

                                distanceText.setText(leg.getDistance().getText());
                                timeText.setText(leg.getDuration().getText());
                                PolylineOptions line = new PolylineOptions().width(12f).color(getResources().getColor(R.color.primary_dark));
                                // Each step's encoded points are decoded and appended in order, so
                                // the steps join into one continuous line.
                                for (Leg.Step step : leg.getSteps()) {
                                    line.addAll(new DirectionsParser().decodePolyline(step.getPoints()));
                                }
                                routeLine = map.addPolyline(line);
                            }

                        }
                        catch (Exception e){
                            // A null body, missing legs or any other error is only logged, and
                            // nothing is drawn.
                            Log.d("respone" , "there is an error");
                            e.printStackTrace();
                            return;
                        }


                    }


                    @Override
                    public void onFailure(Throwable throwable) {
                        // Network or parse failures are logged only, and the map and labels stay
                        // as they were.
                        Log.d("onFailure", throwable.toString());
                    }
                });
    }
    /**
     * Up to 5 matches are asked for, but only the first is used. No match gives a toast and leaves
     * both ends unchanged; an IOException is only logged. The lookup blocks, so it runs off the UI
     * thread.
     */
    public void geocodeAddress(final String addressText) {
        // The Geocoder is created on the calling thread, and the worker thread only uses it for
        // the lookup.
        final Geocoder coder = new Geocoder(this);

        new Thread(() -> {
            try {

                final List<Address> address = coder.getFromLocationName(addressText,5);
                // The result is applied on the UI thread because it touches fields, views and the
                // map.
                runOnUiThread(() -> {
                    if (address != null && address.size() > 0) {
                        Address location = address.get(0);

                        // voiceTarget is read when the result arrives, not when the lookup
                        // started. 1 sets the source, 2 sets the destination, and any other value
                        // leaves both ends unchanged.
                        switch(voiceTarget){
                            case 1 : startLat = location.getLatitude();
                                startLng = location.getLongitude();
                                sourceLatLng = new LatLng(startLat, startLng);
                                showMarker(sourceLatLng, addressText);
                                break;
                            case 2:


                                endLat = location.getLatitude();
                                endLng = location.getLongitude();
                                destinationLatLng = new LatLng(endLat, endLng);
                                showMarker(destinationLatLng, addressText);

                                break;
                        }
                    } else
                        Toast.makeText(this, "address is null", Toast.LENGTH_SHORT).show();
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A new GpsTracker replaces the one made in onCreate, which stops; the marker and zoom-15
     * camera are set only when permission is already held.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        // The marker, camera and location client are set up only if permission is already held at
        // this point. A request started here does not re-run this method.
        checkLocationPermission();
        if (locationGranted ){
            if (gpsTracker != null) {
                gpsTracker.stopTracking();
            }
            // The replacement tracker supplies the position used for the marker and the camera.
            gpsTracker = new GpsTracker(this);

            double currentLat = gpsTracker.getLatitude();
            double currentLng = gpsTracker.getLongitude();
            LatLng currentPosition = new LatLng(currentLat, currentLng);
            map.addMarker(new MarkerOptions().position(currentPosition).title("Current Position"));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentPosition,
                            15);

            map.setMyLocationEnabled(true);
            map.getUiSettings().b(true);

            map.animateCamera(cameraUpdate);

            // Building and connecting the client leads to onConnected, which starts the periodic
            // updates handled by onLocationChanged.
            googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }

    }

    public void showAddressFromCoordinates(double latitude , double longitude) {

        try {

            Geocoder mGeocoder = new Geocoder(this, Locale.getDefault());
            String mAddress = "";
            List<Address> addresses = mGeocoder.getFromLocation(
                    latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                if (address != null) {
                    mAddress = address.getAddressLine(0) + "\n" + address.getSubAdminArea();
                    Log.v("IGA", "Address" + mAddress);

                    String country = address.getCountryName();
                    sourceName= String.valueOf(mAddress);
                    sourceEditText.setText(String.valueOf(mAddress+ "," + country));
                }




            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * Clears the whole map first, so any earlier markers and the route line disappear. It then
     * shows one marker and zooms to 12.
     */
    public void showMarker(LatLng latLng, String title){
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng).title(title));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
                        12);
        map.animateCamera(cameraUpdate);

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for an update every second, with the fastest rate also one second, at balanced
        // power accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Only fine location is checked here, so holding coarse alone starts no updates.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates( googleApiClient, locationRequest, this);
        }

    }

    /**
     * Suspension is ignored. No reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so the camera simply stops following the device.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops whichever tracker is current, so it does not keep running after the activity is
        // gone.
        if (gpsTracker != null) {
            gpsTracker.stopTracking();
        }
    }
}
