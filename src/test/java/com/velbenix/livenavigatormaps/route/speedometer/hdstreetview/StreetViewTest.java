/*
 * Exercises the street view activities: opening a panorama at the current fix, searching a typed
 * address, taking a place from the autocomplete result, storing it in default SharedPreferences
 * and moving on to the next activity. GeocoderShadow answers address lookups from its static
 * lists. Device supplies fixes, permission prompts and the map or panorama an activity shows.
 * Searches finish off the main thread, so they are checked with Device.await rather than a single
 * idle. The stored place name and coordinates are read back as strings under the app's
 * string-resource keys.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.Device;
import testutil.GeocoderShadow;

/**
 * Installs GeocoderShadow for the tests of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class StreetViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * GeocoderShadow keeps its answers in static fields, so each test starts with empty lists,
     * online, and with both location permissions already granted.
     */
    @Before
    public void device() {
        Device.grantLocation();
        GeocoderShadow.reset();
    }

    /**
     * Preferences are keyed by the text of a string resource; null means nothing was stored under
     * it.
     */
    private String stored(int key) {
        return prefs.getString(context.getString(key), null);
    }

    /**
     * Removes the intent from Robolectric's queue of started activities, so a later call sees the
     * start after it.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void streetViewOpensAtTheFixSearchesAndStoresAPickedPlace() throws Exception {
        // The activity is created after the fix, so the panorama's starting point 48.85, 2.29 must
        // come from the last known location.
        Device.fix(48.85, 2.29);
        GeocoderShadow.fromName.add(GeocoderShadow.address(40.758, -73.9855, "Times Square"));
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
        StreetViewPanorama panorama = Device.panorama(activity, R.id.streetviewpanorama);
        assertEquals(new LatLng(48.85, 2.29), panorama.getLocation().position);

        EditText field = activity.findViewById(R.id.tvsearch);
        // A search with the field still empty is expected to toast a prompt.
        activity.findViewById(R.id.serachbtn).performClick();
        assertEquals("Enter Your address please", ShadowToast.getTextOfLatestToast());
        field.setText("Times Square");
        activity.findViewById(R.id.serachbtn).performClick();
        // The lookup finishes on another thread, so the test polls until the panorama has moved to
        // the one geocoded address.
        Device.await(() -> new LatLng(40.758, -73.9855).equals(panorama.getLocation().position));

        // Clicking the field starts the place picker for a result; the test answers it directly
        // with a name and a LatLng.
        field.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Eiffel Tower").putExtra(PlaceAutocomplete.EXTRA_LAT_LNG, new LatLng(48.858, 2.294)));
        assertEquals("Eiffel Tower", field.getText().toString());
        // The pick is stored as its name plus latitude and longitude written as strings, 48.858
        // and 2.294, and StreetViewMapActivity is then started.
        assertEquals("Eiffel Tower", stored(R.string.palceName));
        assertEquals("48.858", stored(R.string.lat_place));
        assertEquals("2.294", stored(R.string.log_place));
        assertEquals(StreetViewMapActivity.class.getName(), next(activity));
    }

    @Test
    public void streetViewWithoutImageryOpensTheSatelliteMap() {
        // No fix is simulated here, so the activity is expected to start the satellite map right
        // after setup.
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
        assertEquals(Panroma_StaliteViewMap.class.getName(), next(activity));
    }

    @Test
    public void panoramaMapWarnsWithoutGpsShowsTheFixAndStoresAFoundPlace() throws Exception {
        // With the GPS provider off, setup must show an alert asking to enable it; this first
        // activity is used only for that dialog.
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(Panroma_StaliteViewMap.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("GPS disabled,Enable it?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A second activity is built once GPS is on and a fix exists; its map must be satellite
        // type, with the first marker at the fix.
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device.fix(40.7, -74.0);
        Panroma_StaliteViewMap activity = Robolectric.buildActivity(Panroma_StaliteViewMap.class).setup().get();
        GoogleMap map = Device.map(activity, R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(new LatLng(40.7, -74.0), map.getMarkers().get(0).getPosition());

        EditText field = activity.findViewById(R.id.serachplace);
        // fromName is empty after reset, so this lookup finds nothing and must toast the
        // missing-address message; adding London lets the second lookup succeed and store it.
        field.setText("Nowhere");
        activity.findViewById(R.id.serach_voice).performClick();
        Device.await(() -> "This Address Dose Not Exist!".equals(ShadowToast.getTextOfLatestToast()));
        GeocoderShadow.fromName.add(GeocoderShadow.address(51.5, -0.12, "London"));
        field.setText("London");
        activity.findViewById(R.id.serach_voice).performClick();
        Device.await(() -> "London".equals(stored(R.string.palceName)));
        assertEquals("51.5", stored(R.string.lat_place));
        assertEquals(StreetViewMapActivity.class.getName(), next(activity));
    }

    @Test
    public void panoramaMapGrantedAtThePromptShowsTheFix() {
        // The fix exists before the activity starts, but with permission denied the activity has
        // to ask; the marker and camera are checked after grantAtThePrompt answers that request.
        Device.fix(40.7, -74.0);
        Device.denyLocation();
        Panroma_StaliteViewMap activity = Robolectric.buildActivity(Panroma_StaliteViewMap.class).setup().get();
        GoogleMap map = Device.map(activity, R.id.map);
        Device.grantAtThePrompt(activity);
        assertEquals(new LatLng(40.7, -74.0), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(40.7, -74.0), map.getCameraPosition().target);
    }

    @Test
    public void storedPlaceStreetViewShowsItSearchesAndGoesBackToTheMenu() throws Exception {
        // commit writes synchronously, so the stored Louvre place is there when the activity reads
        // it during setup.
        prefs.edit().putString(context.getString(R.string.palceName), "Louvre").putString(context.getString(R.string.lat_place), "48.86")
                .putString(context.getString(R.string.log_place), "2.34").commit();
        GeocoderShadow.fromName.add(GeocoderShadow.address(51.5, -0.12, "London"));
        StreetViewMapActivity activity = Robolectric.buildActivity(StreetViewMapActivity.class).setup().get();
        assertEquals(new LatLng(48.86, 2.34), Device.panorama(activity, R.id.streetviewpanorama).getLocation().position);
        EditText field = activity.findViewById(R.id.text_placeoutput);
        assertEquals("Louvre", field.getText().toString());

        field.setText("London");
        // The search button geocodes "London" and stores its latitude, and
        // nameLookedUpOnMainThread must show that the lookup ran off the main thread.
        activity.findViewById(R.id.button2).performClick();
        Device.await(() -> "51.5".equals(stored(R.string.lat_place)));
        assertFalse(GeocoderShadow.nameLookedUpOnMainThread);
        assertEquals(StreetViewMapActivity.class.getName(), next(activity));
        // The earlier next call took the StreetViewMapActivity start off the queue, so this one
        // sees what the back press started.
        activity.onBackPressed();
        assertEquals(Main_AppActivity.class.getName(), next(activity));
    }

    @Test
    public void famousPlaceShowsTheLandmarkOnMapAndPanoramaAndFullScreen() {
        // Key 4 selects the Statue Of Liberty entry, whose title, marker and coordinates are
        // checked below.
        Intent intent = new Intent(context, StreetViewFamousActivity.class).putExtra("Key", 4);
        // Only create has run when the hybrid menu item is clicked, so the activity must handle
        // the click before start, resume and any later idle, and the test requires it not to
        // throw.
        ActivityController<StreetViewFamousActivity> controller = Robolectric.buildActivity(StreetViewFamousActivity.class, intent).create();
        shadowOf(controller.get()).clickMenuItem(R.id.map_id_hybrid);
        StreetViewFamousActivity activity = controller.start().postCreate(null).resume().visible().get();
        LatLng liberty = new LatLng(40.689247, -74.044502);
        assertEquals("Statue Of Liberty", activity.getTitle().toString());
        GoogleMap map = Device.map(activity, R.id.map);
        assertEquals("Statue Of Liberty", map.getMarkers().get(0).getTitle());
        assertEquals(liberty, map.getCameraPosition().target);
        final StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        // This panorama sits in a framework fragment, so it is found through getFragmentManager,
        // not the support manager that Device.panorama uses.
        StreetViewPanoramaFragment panoramaFragment = (StreetViewPanoramaFragment) activity.getFragmentManager().findFragmentById(R.id.streetViewMap);
        panoramaFragment.getStreetViewPanoramaAsync((OnStreetViewPanoramaReadyCallback) p -> panorama[0] = p);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(liberty, panorama[0].getLocation().position);
        StreetViewPanoramaCamera camera = panorama[0].getPanoramaCamera();
        // Clicking the panorama view must replace its camera with a new object; assertNotSame
        // compares identity, not angles.
        panoramaFragment.getView().performClick();
        assertNotSame(camera, panorama[0].getPanoramaCamera());

        shadowOf(activity).clickMenuItem(R.id.map_id_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(activity).clickMenuItem(R.id.map_id_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

        // The tourist image starts FullScreenStreetView with the landmark's LatLng under "LATLNG",
        // and a full-screen activity built from that intent must open its panorama there.
        activity.findViewById(R.id.img_tourist).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(liberty, full.getParcelableExtra("LATLNG"));
        FullScreenStreetView fullScreen = Robolectric.buildActivity(FullScreenStreetView.class, full).setup().get();
        assertTrue(Device.panorama(fullScreen, R.id.streetviewpanorama).getLocation().position.equals(liberty));
    }
}
