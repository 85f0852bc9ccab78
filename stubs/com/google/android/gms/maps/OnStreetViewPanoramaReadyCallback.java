// Stand-in for Google Play services maps' OnStreetViewPanoramaReadyCallback (not served).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
