// Stand-in for Google Play services location's FusedLocationProviderApi (not served): hands the
// request on to Android's LocationManager (GPS provider). As with the real one, a new request for
// the same client and listener replaces the old, and a disconnected client gets no updates.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<List<Object>, android.location.LocationListener> registrations = new HashMap<>();

    FusedLocationProviderApi() {}

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener forward = location -> {
            if (client.isConnected()) listener.onLocationChanged(location);
        };
        android.location.LocationListener replaced = registrations.put(Arrays.asList(client, listener), forward);
        if (replaced != null) manager.removeUpdates(replaced);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval, 0f, forward, Looper.getMainLooper());
    }
}
