/*
 * A route's name, shown in the saved list, and its start and end, passed on when the route is
 * opened; every field stays null until its setter runs.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One saved route, stored with Gson in the "Save_Routes" preferences.
 */
public class RoutePoints {
    private LatLng start;
    private LatLng end;
    private String name;

    public LatLng getStart() {
        return start;
    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    public LatLng getEnd() {
        return end;
    }

    public void setEnd(LatLng end) {
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
