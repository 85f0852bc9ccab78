/*
 * Turns a Location into a LocationInfo on a background thread. Coordinates and altitude are copied
 * first, and then the first address line from the Geocoder is added when one is found. The info is
 * then passed to LocationEnricher whether or not the lookup succeeds. The result reaches the
 * callback on the main thread.
 */
package com.soltavik.compass.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.soltavik.compass.fragments.CompassFragment;
import com.soltavik.compass.location.LocationHelper.LocationCallback;
import com.soltavik.compass.location.model.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * Task to lookup address from location
 */
public class AddressLookupTask extends AsyncTask<Location, Object, LocationInfo> {
    private LocationCallback callback;
    private Context context;

    public AddressLookupTask(LocationCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected LocationInfo doInBackground(Location... params) {
        // At least one Location must be passed to execute, and any others are ignored.
        Location location = params[0];
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        String address = null;
        LocationInfo info = new LocationInfo(CompassFragment.newInstance());
        // Narrowing to float keeps only about 24 bits of mantissa, so coordinates lose precision
        // past roughly the fifth decimal place.
        info.setLongitude((float) longitude);
        info.setLatitude((float) latitude);
        info.setAltitude(location.getAltitude());
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // At most one result is requested.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // An empty result list leaves the address unset but still returns the coordinates.
            if (addresses.size() > 0) {
                Address ad = addresses.get(0);
                //fetch the address
                address = ad.getAddressLine(0);
                info.setAddress(address);
            }
            LocationEnricher.enrich(location, info);
            return info;
        } catch (Exception e) {
            // Without an address the fix is still reported.
            LocationEnricher.enrich(location, info);
            return info;
        }
    }

    @Override
    protected void onPostExecute(LocationInfo info) {
        super.onPostExecute(info);
        // A task cancelled by LocationUpdateListener goes to onCancelled instead, so only the most
        // recent lookup reports here.
        callback.onLocationFound(info);
    }
}
