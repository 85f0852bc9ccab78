/*
 * Checks the main menu and several small screens. Each menu button starts its screen, and the
 * landmark picker passes the chosen position. The previous-path button reads stored points, and
 * the privacy screen returns to the menu. Also covered are the settings default, the weather
 * screen's manifest entry and the settings dialog. Started intents are taken one at a time from
 * the shadow activity.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.myapplication.HistoryDetailMenuActivity;
import com.myapplication.PathStorage;
import com.myapplication.SettingsDialog;
import com.myapplication.ViewPreviousPath;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only this click's
     * start, and it returns null when nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Main_AppActivity menu = Robolectric.buildActivity(Main_AppActivity.class).setup().get();
        // The ids and screens arrays pair by index, so a new menu entry needs a matching slot in
        // both.
        int[] ids = {R.id.btn_speedometer, R.id.btn_current_location, R.id.btn_my_route, R.id.btn_voice_navigation,
                R.id.btn_saved_routes, R.id.btn_satellite_earth, R.id.btn_saved_locations, R.id.btn_street_view,
                R.id.btn_traffic_map, R.id.btn_route_history, R.id.btn_compass, R.id.btn_privacy_policy, R.id.btn_settings};
        Class<?>[] screens = {SpeedoMeter.class, Current_Location_Activity.class, My_Route.class,
                Voice_NavgationDrivingRoute.class, Saved_Routes_Activity.class, StaliteEarth_MapActivity.class,
                Saved_Locations_Activity.class, StreetViewActivity.class, Trafic_Map_Activity.class,
                HistoryDetailMenuActivity.class, com.soltavik.compass.MainActivity.class,
                Privacy_PolicyAcitivity.class, App_SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(menu, ids[i]).getComponent().getClassName());
        }
    }

    @Test
    public void famousPlacesPassThePickedLandmarkAsKey() {
        Main_AppActivity menu = Robolectric.buildActivity(Main_AppActivity.class).setup().get();
        menu.findViewById(R.id.btn_famous_places).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 4 with row id 4; the intent must carry that position as the int
        // extra Key, where -1 would mean it was absent.
        dialog.getListView().performItemClick(null, 4, 4);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(StreetViewFamousActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("Key", -1));
    }

    @Test
    public void previousPathGetsTheRecordedPointsInOrder() {
        Main_AppActivity menu = Robolectric.buildActivity(Main_AppActivity.class).setup().get();
        // Two points are written to path storage before the click, and the screen must pass them
        // as LatLng values in insertion order in a serializable list.
        PathStorage storage = new PathStorage(menu).open();
        storage.insertPath("48.85", "2.29", "01-01-2026");
        storage.insertPath("48.86", "2.33", "01-01-2026");
        storage.close();
        Intent intent = click(menu, R.id.btn_previous_path);
        assertEquals(ViewPreviousPath.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(new LatLng(48.85, 2.29), new LatLng(48.86, 2.33)),
                (ArrayList<?>) intent.getSerializableExtra("TrackPathList"));
    }

    @Test
    public void privacyCancelAndBackOpenTheMainMenu() {
        Privacy_PolicyAcitivity privacy = Robolectric.buildActivity(Privacy_PolicyAcitivity.class).setup().get();
        assertEquals(Main_AppActivity.class.getName(), click(privacy, R.id.btn_cancel_privacy).getComponent().getClassName());
        // Back, like the cancel button, is expected to start the main menu.
        privacy.onBackPressed();
        assertEquals(Main_AppActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheDirectionsAddressWithItsDefault() {
        App_SettingsActivity settings = Robolectric.buildActivity(App_SettingsActivity.class).setup().get();
        EditTextPreference address = (EditTextPreference) settings.findPreference(settings.getString(R.string.directions_url_key));
        // With no stored value the preference shows its default directions address.
        assertEquals("https://maps.googleapis.com/maps/", address.getText());
    }

    @Test
    public void weatherScreenIsDeclaredAndOpens() throws Exception {
        Activity weather = Robolectric.buildActivity(com.soltavik.compass.weatherApi.class).setup().get();
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // so reaching the end is the check.
        weather.getPackageManager().getActivityInfo(weather.getComponentName(), 0);
    }

    @Test
    public void settingsDialogYesOpensAppSettingsAndNoCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog runs over a plain activity; yes opens this package's app details settings
        // through a package: URI and dismisses, while no dismisses without starting anything.
        SettingsDialog dialog = new SettingsDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
