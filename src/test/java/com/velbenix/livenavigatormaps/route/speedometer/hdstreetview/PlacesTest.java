/*
 * Covers the place screens: the satellite, traffic and current-location maps, the saved-locations
 * list and two small map screens. Each test starts with location granted, an empty geocoder queue
 * and a fix at 40.7, -74.0, so screens that centre on the device land there. Geocoder answers are
 * queued before a screen looks them up. Map state is read from the GoogleMap behind each screen's
 * map fragment.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.PlaceInfo;

import java.util.Arrays;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class PlacesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        Device.grantLocation();
        GeocoderShadow.reset();
        Device.fix(40.7, -74.0);
    }

    /**
     * Tests treat the last listed marker as the newest one the screen added; a map without markers
     * would throw here.
     */
    private static Marker last(GoogleMap map) {
        return map.getMarkers().get(map.getMarkers().size() - 1);
    }

    /**
     * On these screens the voicesearch id triggers the typed-text search, so tests pass it as the
     * button.
     */
    private static void search(android.app.Activity activity, String text, int buttonId) {
        ((EditText) activity.findViewById(R.id.searchplace)).setText(text);
        activity.findViewById(buttonId).performClick();
    }

    @Test
    public void satelliteEarthShowsTheFixSearchesAndSavesThePlace() throws Exception {
        Address paris = GeocoderShadow.address(48.86, 2.34, "Paris");
        paris.setLocality("Paris");
        GeocoderShadow.fromName.add(paris);
        GeocoderShadow.fromLocation.add(paris);
        StaliteEarth_MapActivity activity = Robolectric.buildActivity(StaliteEarth_MapActivity.class).setup().get();
        GoogleMap map = Device.map(activity, R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // The setup fix is marked as "Current Position" as soon as the screen opens.
        assertEquals("Current Position", last(map).getTitle());
        assertEquals(new LatLng(40.7, -74.0), last(map).getPosition());

        // An empty query only toasts a prompt; a named lookup moves both the last marker and the
        // camera to the geocoded place.
        search(activity, "", R.id.voicesearch);
        assertEquals("First provide place name", ShadowToast.getTextOfLatestToast());
        search(activity, "Paris", R.id.voicesearch);
        Device.await(() -> new LatLng(48.86, 2.34).equals(last(map).getPosition()));
        assertEquals(new LatLng(48.86, 2.34), map.getCameraPosition().target);

        // As on the route screen, the dialog's negative button saves; places go to
        // Saved_Location_List in Save_Locations as a Gson array.
        activity.findViewById(R.id.img_save_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaceInfo[] saved = new Gson().fromJson(context.getSharedPreferences("Save_Locations", 0).getString("Saved_Location_List", null), PlaceInfo[].class);
        assertEquals("Paris", saved[0].getName());
        assertEquals(new LatLng(48.86, 2.34), saved[0].getLocation());
    }

    @Test
    public void satelliteEarthOpensAtTheGivenPlace() {
        // A LatLng extra takes precedence over the fix, and both marker and camera go to the given
        // place.
        Intent intent = new Intent(context, StaliteEarth_MapActivity.class).putExtra("LatLng", new LatLng(1.5, 2.5));
        GoogleMap map = Device.map(Robolectric.buildActivity(StaliteEarth_MapActivity.class, intent).setup().get(), R.id.map);
        assertEquals(new LatLng(1.5, 2.5), last(map).getPosition());
        assertEquals(new LatLng(1.5, 2.5), map.getCameraPosition().target);
    }

    @Test
    public void savedLocationsListThePlacesAndOpenThem() {
        // No saved list shows the empty text; two stored copies give two rows, and a row tap opens
        // the satellite map with that place's LatLng extra.
        Saved_Locations_Activity none = Robolectric.buildActivity(Saved_Locations_Activity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_Location).getVisibility());

        PlaceInfo place = new PlaceInfo();
        place.setName("Louvre");
        place.setLocation(new LatLng(48.86, 2.33));
        context.getSharedPreferences("Save_Locations", 0).edit().putString("Saved_Location_List", new Gson().toJson(Arrays.asList(place, place))).commit();
        Saved_Locations_Activity activity = Robolectric.buildActivity(Saved_Locations_Activity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_Location).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView_Saved_Location);
        View row = Device.firstRow(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Louvre", ((TextView) row.findViewById(R.id.txt_saved_name)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaliteEarth_MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new LatLng(48.86, 2.33), intent.getParcelableExtra("LatLng"));
    }

    @Test
    public void trafficMapShowsTrafficTheFixSearchesAndTogglesSatellite() throws Exception {
        GeocoderShadow.fromName.add(GeocoderShadow.address(51.5, -0.12, "London"));
        ActivityController<Trafic_Map_Activity> controller = Robolectric.buildActivity(Trafic_Map_Activity.class).create();
        // The first tap comes after create only, before start, resume and the map lookup; the test
        // then expects the next two taps to give satellite, then hybrid.
        controller.get().findViewById(R.id.img_stallite_Map).performClick();
        Trafic_Map_Activity activity = controller.start().postCreate(null).resume().visible().get();
        GoogleMap map = Device.map(activity, R.id.map);
        // Traffic is on from the start, the fix is marked, and a London search moves the camera
        // there.
        assertTrue(map.isTrafficEnabled());
        assertEquals(new LatLng(40.7, -74.0), last(map).getPosition());
        search(activity, "London", R.id.voicesearch);
        Device.await(() -> new LatLng(51.5, -0.12).equals(map.getCameraPosition().target));
        activity.findViewById(R.id.img_stallite_Map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.img_stallite_Map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void currentLocationShowsCopiesAndSharesTheAddress() {
        Address here = GeocoderShadow.address(40.7, -74.0, "Broadway 1");
        here.setSubAdminArea("New York");
        here.setCountryName("United States");
        GeocoderShadow.fromLocation.add(here);
        Current_Location_Activity activity = Robolectric.buildActivity(Current_Location_Activity.class).setup().get();
        assertNotNull(activity.getActionBar());
        GoogleMap map = Device.map(activity, R.id.map);
        assertEquals(new LatLng(40.7, -74.0), last(map).getPosition());
        // The address line puts the reverse-lookup name, then sub-admin area and country joined by
        // a comma, under an Address: label; copying uses Place: and Country: lines instead.
        assertEquals("Address: Broadway 1\nNew York,United States", ((TextView) activity.findViewById(R.id.currentloation)).getText().toString());

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Place: Broadway 1\nNew York\nCountry: United States", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, so the real share intent sits in its EXTRA_INTENT; the button
        // shares a maps link with the fix, while the menu item shares fixed text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.google.com/maps?saddr=40.7,-74.0", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent menuShare = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check it out. Your message goes here", menuShare.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapsGrantedAtThePromptShowTheFix() {
        Device.denyLocation();
        // Each screen is built with permission denied, then granted at its prompt and checked for
        // the fix; denying again at the end of the loop resets for the next screen.
        for (Class<? extends FragmentActivity> screen : Arrays.asList(Current_Location_Activity.class, Trafic_Map_Activity.class, StaliteEarth_MapActivity.class)) {
            FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
            GoogleMap map = Device.map(activity, R.id.map);
            Device.grantAtThePrompt(activity);
            assertEquals(new LatLng(40.7, -74.0), last(map).getPosition());
            assertEquals(new LatLng(40.7, -74.0), map.getCameraPosition().target);
            Device.denyLocation();
        }
    }

    @Test
    public void smallMapsMarkTheFixAndTheFixedPlace() {
        GoogleMap compass = Device.map(Robolectric.buildActivity(com.soltavik.compass.MapsActivity.class).setup().get(), R.id.map);
        assertEquals(new LatLng(40.7, -74.0), last(compass).getPosition());
        // On the second screen the last marker and the camera sit at -34, 151 rather than at the
        // fix.
        GoogleMap fixed = Device.map(Robolectric.buildActivity(com.myapplication.MapsActivity.class).setup().get(), R.id.map);
        assertEquals(new LatLng(-34, 151), last(fixed).getPosition());
        assertEquals(new LatLng(-34, 151), fixed.getCameraPosition().target);
    }
}
