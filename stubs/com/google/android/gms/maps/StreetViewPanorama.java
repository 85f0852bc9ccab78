// Stand-in for Google Play services maps' StreetViewPanorama (not served). It shows nothing: it
// keeps its position and camera and reports each new position with a panorama id to its change
// listener. Open sea at 0,0 (where a device without a fix points it) has no imagery. A click on
// its fragment's view reports the orientation the camera faces to the click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    public interface OnStreetViewPanoramaClickListener {
        void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation);
    }

    private StreetViewPanoramaLocation location;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
    private OnStreetViewPanoramaChangeListener changeListener;
    private OnStreetViewPanoramaClickListener clickListener;
    private boolean a;

    StreetViewPanorama() {}

    public void setPosition(LatLng position) {
        location = position == null || (position.latitude == 0 && position.longitude == 0) ? null
                : new StreetViewPanoramaLocation(position, String.format(java.util.Locale.US, "%.5f,%.5f", position.latitude, position.longitude));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (changeListener != null) changeListener.onStreetViewPanoramaChange(location);
        });
    }

    public StreetViewPanoramaLocation getLocation() { return location; }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) { changeListener = listener; }

    public void setOnStreetViewPanoramaClickListener(OnStreetViewPanoramaClickListener listener) { clickListener = listener; }

    /** The view a panorama fragment shows; a click on it reports the camera's orientation. */
    View view(Context context) {
        View view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onStreetViewPanoramaClick(new StreetViewPanoramaOrientation(camera.tilt, camera.bearing));
        });
        return view;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() { return camera; }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) { this.camera = camera; }

    /** The screen point of an orientation; with imagery here, the centre of the unmeasured view. */
    public Point orientationToPoint(StreetViewPanoramaOrientation orientation) {
        return location == null ? null : new Point(0, 0);
    }

    /** A navigation switch the app calls by its short name, kept as called. */
    public void a(boolean enabled) { a = enabled; }
}
