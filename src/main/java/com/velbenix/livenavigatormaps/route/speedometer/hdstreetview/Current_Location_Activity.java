/*
 * Shows the device's current position on a map with its geocoded address, and lets the user share
 * it, copy it or open it in a maps app. onCreate builds the views, requests the map
 * asynchronously, creates a GpsTracker and fills the address text from its coordinates. When the
 * map is ready, onMapReady checks location permission and, if it is held, replaces the tracker,
 * adds a marker and zooms to it. onRequestPermissionsResult reruns onMapReady after a grant. The
 * tracker is stopped before each replacement and in onDestroy.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.myapplication.SettingsDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Current_Location_Activity extends FragmentActivity implements OnMapReadyCallback {

    AppCompatTextView addressText;
    AppCompatImageView shareButton;
    AppCompatImageView copyButton, viewMapButton;
    /**
     * Set only by updateAddress. Until a lookup succeeds, the copy button concatenates them as the
     * text null.
     */
    String country, place;

    /**
     * Replaced in onMapReady and read by the share and view-map handlers.
     */
    GpsTracker locationTracker;
    /**
     * Becomes true when a location permission is already held or is granted in the result
     * callback. onMapReady places the marker only while it is true.
     */
    public boolean locationPermitted =false;
    private GoogleMap map;

    public void copyToClipboard(String text){

        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            // Only setPrimaryClip is skipped on a null service, so the toast still shows.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    public void requestLocationPermission(){
        // A request is made only on API 23 and up, and only when neither coarse nor fine is
        // granted. Holding either one, or running below 23, sets the flag at once. After a
        // request, the flag is left as it was until the result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION)
                !=  PackageManager.PERMISSION_GRANTED &&  checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION)
                !=  PackageManager.PERMISSION_GRANTED) {
            // 666 is the request code matched in onRequestPermissionsResult.
            requestPermissions(new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                    666);

        } else {
           locationPermitted = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One try block guards all setup. An exception at any step skips every later step,
        // including listener wiring, and is only printed.
        try {
            setContentView(R.layout.current_location_layout);
            addressText = (AppCompatTextView) findViewById(R.id.currentloation);
            shareButton = (AppCompatImageView) findViewById(R.id.share);
            viewMapButton = (AppCompatImageView) findViewById(R.id.viewmap);
            copyButton = (AppCompatImageView) findViewById(R.id.copy);





            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady, so no marker is placed here.
            mapFragment.getMapAsync(this);


            locationTracker = new GpsTracker(this);
            // This first tracker fills the address before any permission check. onMapReady later
            // replaces it.
            updateAddress(locationTracker.getLatitude(),locationTracker.getLongitude());

            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locationTracker != null) {
                        // The link puts the coordinates in saddr. For example, 48.85 and 2.35 end
                        // the link with saddr=48.85,2.35.
                        String uri = "https://www.google.com/maps?saddr=" + locationTracker.getLatitude() + ","+locationTracker.getLongitude();
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject/Title");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, uri);
                        startActivity(Intent.createChooser(sharingIntent, "Choose sharing method"));
                    }
                }
            });

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String addressToCopy = "Place: " + place + "\nCountry: " + country;
                    copyToClipboard(addressToCopy);
                }
            });

            viewMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, this gives geo:48.85,2.35. The intent is restricted to the
                    // package set below, and if nothing resolves it the click does nothing.
                    String uri = "geo:" + locationTracker.getLatitude()+","+locationTracker.getLongitude();
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);
        MenuItem item = menu.findItem(R.id.share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int res_id=item.getItemId();
        // Only this id is handled here, and the shared text is fixed and carries no location.
        // Other ids go to the superclass.
        if(res_id==R.id.share)
        {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");

            send.putExtra(Intent.EXTRA_SUBJECT, "Subject here");

            send.putExtra(Intent.EXTRA_TEXT, "Check it out. Your message goes here");

            startActivity(Intent.createChooser(send, "Shearing Option"));
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for other request codes are ignored.
        if (requestCode == 666) {
            boolean showRationale = false;

            // Walks permissions and grantResults in parallel. Each granted location entry sets the
            // flag and clears showRationale, so order matters: coarse denied then fine granted
            // leaves the flag true and shows no dialog.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                int result = grantResults[index];

                if (result == PackageManager.PERMISSION_DENIED) {
                    // When the system would show a rationale for neither permission, the settings
                    // dialog is flagged and locationPermitted is not changed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Current_Location_Activity.this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            && !Current_Location_Activity.this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showRationale = true;
                    } else if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                            Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        locationPermitted =false;

                    }
                } else {

                    if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                            Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))) {
                        locationPermitted = true;

                    }
                    showRationale = false;
                }
            }

            // A grant reruns the map's location block once the map is ready.
            if (locationPermitted && map != null) {
                // Inside onMapReady, requestLocationPermission now finds a permission held and
                // keeps the flag true.
                onMapReady(map);
            }
            if (showRationale){
                // Shown only if the last processed entry left showRationale true.
                SettingsDialog dialog = new SettingsDialog(this);
                dialog.show();
            }
        }
    }


    public void updateAddress(double latitude,double longitude ){
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            // Asks for at most one result. An IOException leaves place, country and the text
            // unchanged.
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // Here 1 represent max location result to returned

            if(addresses!=null){

                if( addresses.size() > 0 ) {

                    Address fetchedAddress = addresses.get(0);

                    if (fetchedAddress != null) {

                        // Joins the first address line and the sub-admin area with a newline. A
                        // null area is concatenated as the text null.
                        String address = fetchedAddress.getAddressLine(0)+"\n"+fetchedAddress.getSubAdminArea();
                        Log.v("IGA", "Address" + address);
                        place =address;
                        country = fetchedAddress.getCountryName();


                        // Displayed as "Address: <line>\n<area>,<country>".
                        String addressToStore = "Address: " + place +"," +country;

                        addressText.setText(String.valueOf(addressToStore));
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so that onRequestPermissionsResult can call back in after a grant.
        map = googleMap;


        // Sets the flag right away only when no request is needed. After a request, the block
        // below runs on the flag's earlier value, and the result callback reruns it.
        requestLocationPermission();



        if (locationPermitted){
            // Stops the previous tracker before replacing it. onDestroy stops whichever tracker is
            // current.
            if (locationTracker != null) {
                locationTracker.stopTracking();
            }
            locationTracker = new GpsTracker(this);
            double lat = locationTracker.getLatitude();
            double lon = locationTracker.getLongitude();

            LatLng cameraLatLng = new LatLng(lat,lon);

            // Each rerun adds another marker without clearing the earlier ones.
            map.addMarker(new MarkerOptions().position(cameraLatLng).title("Current Position"));
            // Zoom level 15 centers the camera on the fresh position.
            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(cameraLatLng,15);
            map.setMyLocationEnabled(true);
            map.getUiSettings().b(true);
            map.animateCamera(cameraPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate failure that happened before the tracker was created.
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
    }
}
