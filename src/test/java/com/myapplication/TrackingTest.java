/*
 * Drives the path-tracking screens under Robolectric: recording positions onto the map and into
 * track.db, saving the route on leaving, listing, opening and deleting saved routes, sharing a
 * saved route as a map link, and replaying the previous path. Each test builds activities, feeds
 * positions through Device, advances the main looper to run delayed work, and then checks the map,
 * the database rows and the activities started. Location permission is granted before each test
 * unless that test denies it.
 */
package com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.My_Route;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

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
import testutil.LocationManagerShadow;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The test application's context; databases and preferences opened through it are the same
     * ones the activities under test use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Runs before every test; a test that needs no permission revokes it itself.
        Device.grantLocation();
    }

    private SQLiteDatabase history() {
        SQLiteDatabase database = context.openOrCreateDatabase("track.db", Context.MODE_PRIVATE, null);
        // Creating the history table here lets a test read or insert rows before any screen has
        // opened the database; the columns match those the queries below use.
        database.execSQL("CREATE TABLE IF NOT EXISTS AllPathSavedHistory(id INTEGER PRIMARY KEY AUTOINCREMENT,StrPathSaved VARCHAR,latStart VARCHAR,lngStart VARCHAR,latDestination VARCHAR,lngDestination VARCHAR,StrTime VARCHAR)");
        return database;
    }

    private static int count(SQLiteDatabase database, String table) {
        // Counts by fetching every row, which is enough for the small tables these tests make.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Presses back, as a user leaving the screen does. */
    private static void leave(ActivityController<App_Track_Path> controller) {
        // Sends the back key-down event and then onBackPressed, covering both ways a screen can
        // react to back, before the teardown.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().onBackPressed();
        // Pause, stop and destroy run in the order Android uses when a screen closes.
        controller.pause().stop().destroy();
    }

    @Test
    public void recordingDrawsAGrowingLineStoresFixesAndSavesTheRouteOnLeaving() {
        ActivityController<App_Track_Path> controller = Robolectric.buildActivity(App_Track_Path.class).setup();
        GoogleMap map = Device.map(controller.get(), R.id.map);
        double[][] fixes = {{48.85, 2.29}, {48.86, 2.30}, {48.87, 2.31}};
        for (int i = 0; i < fixes.length; i++) {
            // Moves the main looper on six seconds before each position, so any delayed work the
            // screen has posted runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Device.fix(fixes[i][0], fixes[i][1]);
            // After n positions the map holds n polylines and the newest holds all n points, so
            // each position redraws the whole track as a new line.
            assertEquals(i + 1, map.getPolylines().size());
            assertEquals(i + 1, map.getPolylines().get(i).getPoints().size());
        }
        // The newest line is blue, and the camera follows the last position.
        assertEquals(Color.BLUE, map.getPolylines().get(2).getColor());
        assertEquals(new LatLng(48.87, 2.31), map.getCameraPosition().target);

        SQLiteDatabase database = history();
        Cursor paths = database.rawQuery("SELECT CurTime FROM Paths", null);
        // One Paths row per position.
        assertEquals(3, paths.getCount());
        paths.moveToFirst();
        // CurTime holds only the day, in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), paths.getString(0));
        paths.close();

        leave(controller);
        Cursor saved = database.rawQuery("SELECT StrPathSaved, latStart, lngDestination FROM AllPathSavedHistory", null);
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        // Points are joined as lat,lng with @ between them; 2.30 is written as 2.3, the way Java
        // prints that double.
        assertEquals("48.85,2.29@48.86,2.3@48.87,2.31", saved.getString(0));
        // latStart is the first position's latitude, and lngDestination is the last position's
        // longitude.
        assertEquals("48.85", saved.getString(1));
        assertEquals("2.31", saved.getString(2));
        saved.close();
    }

    @Test
    @Config(shadows = LocationManagerShadow.class)
    public void withGpsOffAndNoPermissionRecordingAsksForGpsWithoutFailing() {
        // Overrides the permission granted in the setup step.
        Device.denyLocation();
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        App_Track_Path activity = Robolectric.buildActivity(App_Track_Path.class).setup().get();
        // With GPS off, the screen sends the user to the location settings instead of throwing.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aScreenTurnWhileRecordingKeepsOneRoute() {
        ActivityController<App_Track_Path> controller = Robolectric.buildActivity(App_Track_Path.class).setup();
        double[][] fixes = {{48.85, 2.29}, {48.86, 2.30}, {48.87, 2.31}, {48.88, 2.32}};
        for (int i = 0; i < fixes.length; i++) {
            // The screen is recreated, as on a rotation, between the second and third positions.
            if (i == 2) {
                controller.recreate();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Device.fix(fixes[i][0], fixes[i][1]);
        }
        // On the new screen's map the second line holds all four positions, so the points from
        // before recreation were kept.
        assertEquals(4, Device.map(controller.get(), R.id.map).getPolylines().get(1).getPoints().size());
        leave(controller);
        Cursor saved = history().rawQuery("SELECT StrPathSaved FROM AllPathSavedHistory", null);
        // Exactly one route row is saved, not one per screen instance.
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("48.85,2.29@48.86,2.3@48.87,2.31@48.88,2.32", saved.getString(0));
        saved.close();
    }

    @Test
    public void historyListsDeletesOpensRoutesAndAddsTracks() {
        SQLiteDatabase database = history();
        // One stored route going from 1,2 to 3,4.
        database.execSQL("INSERT INTO AllPathSavedHistory(StrPathSaved,latStart,lngStart,latDestination,lngDestination,StrTime) VALUES('1,2@3,4','1','2','3','4','02-03-2026')");
        HistoryDetailMenuActivity activity = Robolectric.buildActivity(HistoryDetailMenuActivity.class).setup().get();
        // With a row present, the empty message is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_saved).getVisibility());
        ListView list = activity.findViewById(R.id.lv_all_detail);
        View row = list.getAdapter().getView(0, null, list);
        // The row is labelled by its position in the list, not by its stored path text.
        assertEquals("Route 1", ((android.widget.TextView) row.findViewById(R.id.textViewhistoryname)).getText().toString());
        assertEquals("02-03-2026", ((android.widget.TextView) row.findViewById(R.id.textViewhistorydate)).getText().toString());

        // Opening a route asks for confirmation; the positive button starts My_Route with the
        // stored start and end as LatLng extras.
        row.findViewById(R.id.textView13).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click work the dialog posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(My_Route.class.getName(), route.getComponent().getClassName());
        assertEquals(new LatLng(1, 2), route.getParcelableExtra("lat_lng_start"));
        assertEquals(new LatLng(3, 4), route.getParcelableExtra("lat_lng_destination"));

        activity.findViewById(R.id.img_add).performClick();
        assertEquals(App_Track_Path.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Deleting removes the row at once and restarts the history screen, which a fresh instance
        // then shows as empty.
        row.findViewById(R.id.deletetxt).performClick();
        assertEquals(0, count(database, "AllPathSavedHistory"));
        assertTrue(activity.isFinishing());
        assertEquals(HistoryDetailMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        HistoryDetailMenuActivity empty = Robolectric.buildActivity(HistoryDetailMenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_saved).getVisibility());
    }

    @Test
    public void savedRouteMapLinkSharesStartAndEnd() {
        // A three-point path; only its first and last points are expected in the link.
        ArrayList<SavedPath> paths = new ArrayList<>(Arrays.asList(new SavedPath("Route 1", "1.5,2.5@3.5,4.5@5.5,6.5", 1, "d", "1.5", "2.5", "5.5", "6.5")));
        HistoryDetailMenuActivity menu = Robolectric.buildActivity(HistoryDetailMenuActivity.class).setup().get();
        // The intent started by the row's textView12 is reused to build both
        // HistoryShowOnMapActivity screens below.
        new PathHistoryAdapter(paths, menu).getView(0, null, null).findViewById(R.id.textView12).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        HistoryShowOnMapActivity map = Robolectric.buildActivity(HistoryShowOnMapActivity.class, open).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dialog is confirmed, a chooser starts; the share intent it wraps carries the
        // link as text.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link puts the start after saddr and the end after daddr; the middle point 3.5,4.5 is
        // left out.
        assertEquals("http://maps.google.com/maps?saddr=1.5,2.5&daddr=5.5,6.5", share.getStringExtra(Intent.EXTRA_TEXT));

        // A second screen built from the same intent is expected to open the link itself with
        // ACTION_VIEW on the positive button, and to finish on the negative one.
        HistoryShowOnMapActivity view = Robolectric.buildActivity(HistoryShowOnMapActivity.class, open).setup().get();
        AlertDialog viewAs = (AlertDialog) ShadowDialog.getLatestDialog();
        viewAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent threeD = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, threeD.getAction());
        assertEquals("http://maps.google.com/maps?saddr=1.5,2.5&daddr=5.5,6.5", threeD.getDataString());
        viewAs.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isFinishing());
    }

    @Test
    public void previousPathDrawsTheTrackAfterFiveSeconds() {
        ArrayList<LatLng> track = new ArrayList<>(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4)));
        ViewPreviousPath activity = Robolectric.buildActivity(ViewPreviousPath.class,
                new Intent(context, ViewPreviousPath.class).putExtra("TrackPathList", track)).setup().get();
        GoogleMap map = Device.map(activity, R.id.map);
        // Nothing is drawn right after setup.
        assertTrue(map.getMarkers().isEmpty());
        // Drawing waits five seconds on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Then there is one marker per point, the last line carries the whole track, and the
        // camera sits on the last point.
        assertEquals(2, map.getMarkers().size());
        assertEquals(track, map.getPolylines().get(map.getPolylines().size() - 1).getPoints());
        assertEquals(new LatLng(3, 4), map.getCameraPosition().target);
    }

    @Test
    public void previousPathMapTypesApplyThroughTheHistoryFlag() {
        // Committed synchronously, so the value is in place before the screen below is built.
        context.getSharedPreferences("Assia", 0).edit().putBoolean("historyMap", true).commit();
        ViewPreviousPath activity = Robolectric.buildActivity(ViewPreviousPath.class,
                new Intent(context, ViewPreviousPath.class).putExtra("TrackPathList", new ArrayList<LatLng>())).setup().get();
        RadioGroup types = activity.findViewById(R.id.rg_views);
        GoogleMap map = Device.map(activity, R.id.map);
        // Checking a radio button changes the map type straight away, with no looper step.
        types.check(R.id.rb_hybird);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        types.check(R.id.rb_terrian);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void emptyPreviousPathAsksToRecordOne() {
        ViewPreviousPath activity = Robolectric.buildActivity(ViewPreviousPath.class,
                new Intent(context, ViewPreviousPath.class).putExtra("TrackPathList", new ArrayList<LatLng>())).setup().get();
        // After the same five-second wait, an empty track gives a toast and starts the recording
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("No Record Found,Add Track", ShadowToast.getTextOfLatestToast());
        assertEquals(App_Track_Path.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The empty screen stays open behind the recording screen.
        assertFalse(activity.isFinishing());
    }
}
