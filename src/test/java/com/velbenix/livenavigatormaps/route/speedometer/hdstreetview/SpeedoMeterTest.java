/*
 * Drives the speedometer activity under Robolectric with simulated permissions, locations, sensor
 * events and a battery broadcast, and checks what its text views and animations show. The first
 * test feeds a last known location, a moving fix, two compass readings and a battery level in that
 * order, then tears the activity down. The other two tests answer the activity's own permission
 * request, one granting it and one denying it. Device supplies the permission, location manager
 * and prompt helpers.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.myapplication.SettingsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class SpeedoMeterTest {

    /**
     * Application context used to fetch the sensor service and to send the battery broadcast.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the current text of a TextView by id; the cast fails if the id names another kind of
     * view.
     */
    private static String text(SpeedoMeter activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSpeedHeadingAltitudeBatteryAndTime() {
        Device.grantLocation();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a registered orientation sensor, getDefaultSensor would give null and the later
        // sensor events could not be built.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Location before = new Location(LocationManager.GPS_PROVIDER);
        before.setAltitude(100);
        // Both providers report the same fix at 100 m altitude, so whichever one the activity
        // reads, the GPS details show it in feet as 328.08.
        shadowOf(Device.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, before);
        shadowOf(Device.locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, before);

        ActivityController<SpeedoMeter> controller = Robolectric.buildActivity(SpeedoMeter.class).setup();
        SpeedoMeter activity = controller.get();
        assertEquals("Gps \n328.08\n ft", text(activity, R.id.text_gps_details));
        assertFalse(text(activity, R.id.txt_time).isEmpty());
        assertFalse(text(activity, R.id.txt_date).isEmpty());

        Location moving = new Location(LocationManager.GPS_PROVIDER);
        // 10 m/s is expected on the speed text as 10 × 3.6 = 36.0.
        moving.setSpeed(10);
        shadowOf(Device.locationManager()).simulateLocation(moving);
        // Lets anything the location update posted to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.0", text(activity, R.id.txt_speed));
        assertEquals("speed is -109.0", ShadowToast.getTextOfLatestToast());
        // The needle's move is expected as a RotateAnimation set on the needle image.
        assertTrue(activity.findViewById(R.id.img_needle).getAnimation() instanceof RotateAnimation);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[]{90, 0, 0}).build());
        assertEquals("90.0 degree", text(activity, R.id.txt_Degrees));
        RotateAnimation turn = (RotateAnimation) activity.findViewById(R.id.img_speedo_compass_diamond).getAnimation();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[]{180, 0, 0}).build());
        RotateAnimation nextTurn = (RotateAnimation) activity.findViewById(R.id.img_speedo_compass_diamond).getAnimation();
        // Each compass animation must start where the previous one ended, so the first turn's end
        // angle is compared exactly with the second turn's start angle; both are private
        // RotateAnimation fields and are read by reflection.
        assertEquals((float) ReflectionHelpers.getField(turn, "mToDegrees"), (float) ReflectionHelpers.getField(nextTurn, "mFromDegrees"), 0f);

        // Only the level extra is set, and 57 is expected to appear as "57%"; idling lets the
        // registered receiver run.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57%", text(activity, R.id.text_battery));

        controller.pause().stop().destroy();
        // After pause, stop and destroy, no location listener the activity registered may remain.
        assertTrue(shadowOf(Device.locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationGrantedAtThePromptStartsTheSpeed() {
        // No permission is granted before setup, so the activity's request stays pending until
        // grantAtThePrompt answers it; the speed appears only if updates start from that answer.
        SpeedoMeter activity = Robolectric.buildActivity(SpeedoMeter.class).setup().get();
        Device.grantAtThePrompt(activity);
        Location moving = new Location(LocationManager.GPS_PROVIDER);
        moving.setSpeed(10);
        shadowOf(Device.locationManager()).simulateLocation(moving);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.0", text(activity, R.id.txt_speed));
    }

    @Test
    public void locationDenialWithoutRationaleOpensTheSettingsDialog() {
        SpeedoMeter activity = Robolectric.buildActivity(SpeedoMeter.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Robolectric reports no rationale by default, so denying both requested permissions is
        // expected to bring up SettingsDialog.
        activity.onRequestPermissionsResult(666, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
    }
}
