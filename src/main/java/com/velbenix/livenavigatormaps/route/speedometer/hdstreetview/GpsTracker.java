/*
 * Registers itself with the system LocationManager and keeps the last known fix it read when
 * location was requested. It answers latitude, longitude and altitude from that fix, or from
 * cached values when there is none. Both constructors call requestLocation at once; it subscribes
 * to network updates first and to GPS only if the network had no last known fix. lastLocation is
 * set only there, and update callbacks feed only the optional speed display, which converts each
 * fix's speed to km/h and turns a needle image. startTracking adds GPS updates, and stopTracking
 * removes every update registered for this listener.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class GpsTracker implements LocationListener {
    private final   Context         context;
    protected       LocationManager locationManager;
    /**
     * Provider states as read by the last requestLocation; the provider callbacks below leave them
     * unchanged.
     */
    boolean         gpsEnabled      = false;
    boolean         networkEnabled  = false;
    /**
     * Set true when either provider was enabled at a request; nothing sets it back to false.
     */
    boolean         locationAvailable = false;
    Location        lastLocation      = null;
    /**
     * Cached coordinates, 0.0 until a fix is seen; the getters keep returning them while
     * lastLocation is null.
     */
    double          latitude;
    double          longitude;

    /**
     *  current rotation value*/
    private float currentRotation =-145 ;
    /**
     * needleImage and speedText are set only by the three-argument constructor; while either is
     * null, location updates change nothing on screen.
     */
    ImageView   needleImage;
    TextView            speedText;

    public GpsTracker(Context context) {
        this.context = context;
        requestLocation();
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    /**
     * Returns the fix's altitude in metres, as Location reports it, or 0 when there is no fix.
     */
    public double getAltitude() {
        if (lastLocation != null) {
            return this.lastLocation.getAltitude();
        } else
            return 0;
    }


    public double getLatitude() {

        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * Any exception from the location service, including a missing permission, is printed and
     * swallowed, and the method then returns whatever lastLocation already held, possibly null.
     * Calling it again re-reads the provider states and re-registers this listener.
     */
    @SuppressLint("MissingPermission")
    public Location requestLocation() {
        try {
            locationManager = (LocationManager)
                    this.context.getSystemService(Context.LOCATION_SERVICE);
            // gps enabled status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                this.locationAvailable = true;
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000,
                            1, this);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        // getLastKnownLocation may return null when the provider has no stored
                        // fix; the cached coordinates are then kept as they were.
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();

                        }
                    }
                }
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                1000,
                                1, this);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    public Location getLocation() {
        return lastLocation;
    }

    /**
     * requestLocation skips GPS updates once the network gave a fix, but the speed comes from GPS.
     * A second request for the same listener replaces the first, so nothing is registered twice.
     */
    @SuppressLint("MissingPermission")
    public void startTracking() {
        // Relies on gpsEnabled from the constructor's request, so if GPS was off then, nothing is
        // registered even if it is on now.
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        }
    }

    /**
     * Removes this tracker's location updates; its owner calls it when it goes away.
     */
    public void stopTracking() {
        locationManager.removeUpdates(this);
    }

    /**
     * The last fix's altitude in feet, 0 without a fix.
     */
    public double getGpsValue() {
        return getAltitude() * 3.28084;
    }

    public double getLongitude() {

        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (speedText !=null && needleImage !=null ){
            // Location speed is in metres per second, and multiplying by 3.6 gives km/h; for
            // example, 10 m/s becomes 36 km/h.
            float speed=location.getSpeed() * (3.6f);
            updateSpeed(speed);
        }
    }
    private void updateSpeed(float speed){
        speedText.setText(""+speed);

        // The needle rests at -145 degrees for 0 km/h and turns one degree per km/h, so 36 km/h
        // gives -109. The pivot is the image's horizontal centre at its bottom edge. fillAfter
        // keeps the final angle, and storing it in currentRotation makes the next animation start
        // there.
        float needleAngle = speed - 145;
        RotateAnimation  rotateAnim2 = new RotateAnimation(currentRotation, needleAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        Toast.makeText(context,"speed is "+needleAngle,Toast.LENGTH_SHORT).show();
        rotateAnim2.setDuration(200);
        rotateAnim2.setFillAfter(true);
        needleImage.startAnimation(rotateAnim2);
        currentRotation =needleAngle;
    }

    /**
     * requestLocation runs before the views are stored; the views matter only for later
     * onLocationChanged calls.
     */
    public GpsTracker(Context context, ImageView needleImage, TextView speedText) {

        this.context = context;
        requestLocation();
        this.needleImage = needleImage;
        this.speedText=speedText;
    }

    /**
     * Provider status, enable and disable events are ignored, so gpsEnabled and networkEnabled
     * keep the values from the last request.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
