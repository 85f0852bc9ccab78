/*
 * Receives location fixes and, while a callback is set, starts an AddressLookupTask for each
 * non-null fix. Any lookup still running is cancelled so only the newest fix reports. Provider
 * status and enable or disable events are ignored.
 */
package com.soltavik.compass.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.soltavik.compass.location.LocationHelper.LocationCallback;
import com.soltavik.compass.util.Logger;

public class LocationUpdateListener implements LocationListener {

    private Context context;
    private LocationCallback callback;
    private AddressLookupTask geocodeTask;


    public LocationUpdateListener(Context context) {
        this.context = context;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    //Search the location in Text Format

    @Override
    public void onLocationChanged(Location location) {

        Logger.debug("LocationListener", "onLocationChanged() called with: location = [" + location + "]");

        // Fixes that arrive before a callback is set are dropped, not queued.
        if (callback != null && location != null) {

            //cancel old task and make new
            if (geocodeTask != null) geocodeTask.cancel(true);

            //start new geocoding task
            geocodeTask = new AddressLookupTask(callback, context);
            geocodeTask.execute(location);

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
