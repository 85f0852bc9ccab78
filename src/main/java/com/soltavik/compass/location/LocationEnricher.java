package com.soltavik.compass.location;

import android.hardware.GeomagneticField;
import android.location.Location;

import com.soltavik.compass.location.model.LocationInfo;

/**
 * Adds to a LocationInfo what else the fix gives: the magnetic declination at that place and time.
 */
public class LocationEnricher {

    public static void enrich(Location location, LocationInfo info) {
        GeomagneticField field = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(), location.getTime());
        info.setDeclination(field.getDeclination());
    }
}
