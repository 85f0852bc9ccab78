/*
 * Runs the compass screen under Robolectric with shadowed sensors, location and geocoder, and
 * checks heading, position, address, permission handling and the missing-sensor path. Sensors are
 * registered on the shadow SensorManager before the activity is built. Setup adds only the
 * accelerometer, and compass() adds the magnetometer for tests that need a working dial. Fixes,
 * grants and waits go through the shared Device helper.
 */
package com.soltavik.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.soltavik.compass.fragments.CompassFragment;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.Main_AppActivity;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import testutil.Device;
import testutil.GeocoderShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class CompassTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Clears geocoder answers queued by an earlier test, so a test that skips compass() runs with
     * no magnetic sensor at all.
     */
    @Before
    public void device() {
        GeocoderShadow.reset();
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Adds the magnetometer before building the activity, then runs pending main-looper work so
     * the compass fragment is committed and listed first.
     */
    private CompassFragment compass() {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CompassFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private void read(int type, float... values) {
        // Delivers one event from the default sensor of this type to every registered listener;
        // getDefaultSensor returns null unless that sensor was added first.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build());
    }

    private static String text(CompassFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void headingFromAccelerometerAndMagnetometerTurnsTheCompass() {
        CompassFragment fragment = compass();
        // Gravity along z alone means the phone lies flat, leaving only the field's x part, -20,
        // horizontal; that is expected to read as a 90° heading with the dial image turned back by
        // -90°.
        read(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        read(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        assertEquals("90°", text(fragment, R.id.txt_heading));
        assertEquals(-90f, fragment.getView().findViewById(R.id.img_compass).getRotation(), 0.01f);
    }

    @Test
    public void aFixShowsItsPositionAndAddress() throws Exception {
        Device.grantLocation();
        // The first fix arrives while the geocoder shadow is offline, so only the position line is
        // checked for it.
        GeocoderShadow.offline = true;
        Device.fix(48.84, 2.28);
        CompassFragment fragment = compass();
        Device.await(() -> text(fragment, R.id.txt_position).startsWith("Lat 48.84000  Lng 2.28000"));

        GeocoderShadow.offline = false;
        GeocoderShadow.fromLocation.add(GeocoderShadow.address(48.85, 2.29, "Champ de Mars, Paris"));
        // Runs six seconds of scheduled main-thread work, with the geocoder back online, before
        // the second fix that is expected to fill in the address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Device.fix(48.85, 2.29);
        Device.await(() -> !text(fragment, R.id.txt_address).isEmpty());
        assertEquals("Champ de Mars, Paris", text(fragment, R.id.txt_address));
        assertTrue(text(fragment, R.id.txt_position).startsWith("Lat 48.85000  Lng 2.29000"));
    }

    @Test
    public void aNewCompassPageTakesOverTheLocationUpdates() {
        Device.grantLocation();
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating tears down the first page and builds a second; exactly one listener left
        // means the old page released its location updates.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(Device.locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void withoutMagnetometerADialogLeadsToTheMainMenu() {
        // Setup added no magnetometer, so the activity shows a dialog whose positive button is
        // expected to start the main menu.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main_AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationDenialAsksAgainOrExplainsAndAGrantOnTheSecondAskStartsLocation() throws Exception {
        CompassFragment fragment = compass();
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The first denial, with no rationale due, is answered by a toast; once the rationale flag
        // is set, a second denial re-requests the permission with the same code, 666.
        fragment.onRequestPermissionsResult(666, permissions, denied);
        assertEquals("denied with check", ShadowToast.getTextOfLatestToast());
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        fragment.onRequestPermissionsResult(666, permissions, denied);
        assertEquals(666, shadowOf(fragment.getActivity()).getLastRequestedPermission().requestCode);

        // The fix is queued before the grant, so the position appearing afterwards shows the grant
        // started location updates.
        Device.fix(48.85, 2.29);
        Device.grantAtThePrompt(fragment.getActivity());
        Device.await(() -> text(fragment, R.id.txt_position).startsWith("Lat 48.85000  Lng 2.29000"));
    }
}
