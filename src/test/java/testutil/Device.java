/*
 * Static helpers that act as the user and hardware in Robolectric tests. The permission helpers
 * change what the shadow application grants; fix pushes a location through the shadow
 * LocationManager. panorama and map fetch the asynchronous Google Maps objects by idling the main
 * looper so their callbacks run, and await polls a condition while idling, for results that arrive
 * from other threads. fix, grantAtThePrompt, panorama, map and await idle the main looper
 * themselves.
 */
package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Plays the device for the tests: permissions, GPS fixes, and the map an activity shows. */
public final class Device {
    /**
     * No instances; every member is static.
     */
    private Device() {}

    /**
     * Grants fine and coarse location together; denyLocation withdraws the same pair.
     */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void denyLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The user grants everything that the activity asked for last, at the prompt. */
    public static void grantAtThePrompt(Activity activity) {
        grantLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grants before answering, so checks made from the callback see the permission; a new int
        // array is all zeros, which is PERMISSION_GRANTED for each requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Runs whatever the permission callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix; it is also the provider's last known location. */
    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current wall-clock and elapsed-realtime times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    public static StreetViewPanorama panorama(FragmentActivity activity, int fragmentId) {
        // A one-element array lets the lambda hand the panorama out; it stays null if the callback
        // has not run after idling.
        final StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((SupportStreetViewPanoramaFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getStreetViewPanoramaAsync(p -> panorama[0] = p);
        shadowOf(Looper.getMainLooper()).idle();
        return panorama[0];
    }

    /** Runs the main looper until work on other threads (a download, a lookup) has been handled. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep and an idle, about 5 seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first row a list shows, once it is laid out on a phone's screen (1080 x 1920). */
    public static View firstRow(RecyclerView list) {
        // Exact 1080 × 1920 specs followed by layout make the RecyclerView bind its visible rows;
        // getChildAt(0) gives null if the list has no items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /**
     * Same pattern as panorama: the map arrives through its callback once the main looper idles,
     * or stays null if it has not.
     */
    public static GoogleMap map(FragmentActivity activity, int fragmentId) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
