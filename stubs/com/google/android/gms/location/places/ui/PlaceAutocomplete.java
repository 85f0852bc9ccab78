// Stand-in for Google Play services places' PlaceAutocomplete (not served). The picker screen is
// the service's own; its result intent carries the picked place's name and position.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LAT_LNG = "latLng";

    public static Place getPlace(Context context, Intent intent) {
        final CharSequence name = intent.getCharSequenceExtra(EXTRA_NAME);
        final LatLng latLng = intent.getParcelableExtra(EXTRA_LAT_LNG);
        return new Place() {
            @Override public CharSequence getName() { return name; }
            @Override public LatLng getLatLng() { return latLng; }
        };
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) { this.mode = mode; }

        /**
         * Never throws and ignores the activity; the real builder throws these when Play services
         * is missing or must be updated.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION).putExtra("mode", mode);
        }
    }
}
