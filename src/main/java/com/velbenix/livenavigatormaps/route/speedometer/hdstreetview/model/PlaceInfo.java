/*
 * A place's name, shown in the saved list, and its LatLng, passed on when the place is opened;
 * both stay null until set.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One saved place, stored with Gson in the "Save_Locations" preferences.
 */
public class PlaceInfo {
    private LatLng location;
    private String name;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
