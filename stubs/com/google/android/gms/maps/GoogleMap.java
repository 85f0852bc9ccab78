// Stand-in for Google Play services maps' GoogleMap (not served). It draws nothing: it keeps the
// markers, lines, camera, map type and flags it is given, and feeds a LocationSource as the real one.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private LocationSource locationSource;
    private Location myLocation;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** What the map holds now; the real map shows these instead of listing them. */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    public void moveCamera(CameraUpdate update) { camera = update.move.apply(camera); }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish runs before this returns; the real map calls it once the animation ends.
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void setMapType(int type) { mapType = type; }

    public int getMapType() { return mapType; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) activate();
    }

    /**
     * No permission check here; the real map throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) activate(); else locationSource.deactivate();
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public Location getMyLocation() { return myLocation; }

    private void activate() {
        locationSource.activate(location -> myLocation = location);
    }
}
