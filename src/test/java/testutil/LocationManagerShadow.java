/*
 * Checks the application's location permissions before passing a four-argument
 * requestLocationUpdates call on to Robolectric's shadow, which then records the listener as
 * usual.
 */
package testutil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Plays a device's LocationManager, which refuses location updates to an app that holds neither
 * location permission (Robolectric's own shadow doesn't check).
 */
@Implements(LocationManager.class)
public class LocationManagerShadow extends ShadowLocationManager {
    @Implementation
    @Override
    protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        // The request is refused only when both permissions are missing; fine or coarse location
        // alone lets it through.
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("no location permission");
        }
        // With a permission held, the parent shadow registers the listener, so simulated locations
        // reach it.
        super.requestLocationUpdates(provider, minTime, minDistance, listener);
    }
}
