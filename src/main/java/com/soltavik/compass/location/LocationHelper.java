/*
 * Starts GPS location updates for a CompassFragment once location permission is held, and
 * otherwise asks the fragment to request it with code 666. Each fix goes to a
 * LocationUpdateListener, which hands it with the stored callback to an address lookup. The last
 * known fused location goes through the same listener, so a result can arrive before the first GPS
 * update. setCallback works before or after startLocationUpdates, because it also updates any
 * existing listener.
 */
package com.soltavik.compass.location;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;

import com.soltavik.compass.fragments.CompassFragment;
import com.soltavik.compass.location.model.LocationInfo;
import com.soltavik.compass.util.GeoUtils;
import com.soltavik.compass.util.Logger;
import com.google.android.gms.location.LocationServices;

/**
 * This class listen to the location change and load the address
 */
public class LocationHelper {
    private Context context;
    private CompassFragment fragment;
    private LocationCallback callback;
    private LocationUpdateListener locationListener;

    public LocationHelper(CompassFragment fragment) {
        // The fragment must be attached here, since getContext returns null otherwise and later
        // calls would fail.
        context = fragment.getContext();
        this.fragment = fragment;
    }

    /**
     * check permission
     */
    private boolean hasLocationPermission() {
        // Both fine and coarse location must be granted, and either one missing triggers a
        // request.
        return ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * request permission from user
     */
    private void requestPermissions() {
        // Before API 23 permissions are granted at install, so there is nothing to ask at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //no permission, create the dialog to ask for permission
            fragment.requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE
            }, 666);
        }
    }

    /**
     * start listen for location change
     */
    public void startLocationUpdates() {
        Logger.debug("LocationHelper", "onCreate() called");

        if (hasLocationPermission()) {
            // Without a network the method returns silently, starting no updates and making no
            // permission request.
            if (!GeoUtils.isNetworkAvailable(context)) return;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //init (or reload) the location listener
            stopLocationUpdates();
            this.locationListener = new LocationUpdateListener(context);
            locationListener.setCallback(callback);
            //request for location update every 10 meter
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, locationListener);
            //load the last location
            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // This reads the field at the time the fix arrives, so if
                        // startLocationUpdates ran again meanwhile, the newer listener gets it.
                        locationListener.onLocationChanged(location);
                    }
                }
            });
        } else {
            //request for permission
            requestPermissions();
        }
    }

    /**
     * stop listen for location change
     */
    public void stopLocationUpdates() {
        if (locationListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
        if (locationListener != null)
            locationListener.setCallback(callback);
    }

    /**
     * This interface is callback for location find event
     */
    public interface LocationCallback {
        void onLocationFound(LocationInfo info);
    }
}
