package testutil;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the device's geocoder for every Geocoder an activity creates (Robolectric's own shadow
 * keeps its answers per instance and doesn't answer name lookups). Tests reset it first.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    public static List<Address> fromLocation = new ArrayList<>();
    public static List<Address> fromName = new ArrayList<>();
    /** Whether the last name lookup ran on the main thread, where a slow network freezes the screen. */
    public static boolean nameLookedUpOnMainThread;

    /** Whether the lookups fail, as they do without a network. */
    public static boolean offline;

    public static void reset() {
        fromLocation = new ArrayList<>();
        fromName = new ArrayList<>();
        offline = false;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (offline) {
            throw new IOException("offline");
        }
        return new ArrayList<>(fromLocation.subList(0, Math.min(maxResults, fromLocation.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        nameLookedUpOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        return new ArrayList<>(fromName.subList(0, Math.min(maxResults, fromName.size())));
    }

    public static Address address(double latitude, double longitude, String line) {
        Address address = new Address(java.util.Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        return address;
    }
}
