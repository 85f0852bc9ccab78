/*
 * Drives a speedometer screen. A GpsTracker turns the needle and fills the speed text, the
 * orientation sensor rotates a compass image and prints the heading, and a battery broadcast
 * updates the battery percentage. onCreate fills the time and date from Date.toString and asks for
 * location permission on API 23 and later. It starts the tracker at once only if permission is
 * already held; otherwise onRequestPermissionsResult starts it. Sensor and battery listeners are
 * bound in onResume and released in onPause, and the tracker stops in onDestroy.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapplication.SettingsDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeedoMeter extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Start angle for the next compass rotation. It holds the negated heading from the previous
     * event, so each animation continues from where the last one left the image.
     */
    private float lastAzimuth = 0f;
    private TextView timeText;
    private TextView dateText;
    private TextView degreesText;
    private TextView gpsText;
    private TextView batteryText;
    Date date;
    private TextView speedText;
    GpsTracker speedTracker;
    private double speed;
    private ImageView needleImage;
    private ImageView compassImage;


    private boolean locationGranted;
    /**
     * Reads the level extra of the battery broadcast and prints it as-is, without dividing by any
     * scale. When the extra is absent the text shows 0%.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            batteryText.setText(String.valueOf(level)+"%");
        }
    };



    /**
     * Turns the needle at once to -140 degrees, using zero duration. It pivots on the needle's
     * horizontal centre and bottom edge, and fill-after keeps it at that angle.
     */
    private  void animateNeedle(){


        RotateAnimation rotateAnimation = new RotateAnimation(0, -140,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        needleImage.startAnimation(rotateAnimation);



    }





    /**
     * locationGranted is set when either location permission is already held, or when the SDK is
     * below 23. Otherwise both permissions are requested with code 666, which
     * onRequestPermissionsResult matches, and the flag is left unchanged.
     */
    public void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            666);
                } else {
                    locationGranted = true;
                }
            } else {
                locationGranted = true;
            }
        } else {
            locationGranted = true;
        }

    }

    /** Starts the GPS speed readings, which turn the needle and fill the speed text. */
    private void startSpeedTracker() {
        speedTracker = new GpsTracker(this, needleImage, speedText);
        speedTracker.startTracking();
        // speed is read once, right after tracking starts, and feeds the GPS text in onCreate.
        speed = speedTracker.getGpsValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_main_layout);

        timeText = findViewById(R.id.txt_time);
        dateText = findViewById(R.id.txt_date);
        needleImage = findViewById(R.id.img_needle);
        compassImage = findViewById(R.id.img_speedo_compass_diamond);
        degreesText = findViewById(R.id.txt_Degrees);
        gpsText = findViewById(R.id.text_gps_details);
        batteryText = findViewById(R.id.text_battery);
        speedText = findViewById(R.id.txt_speed);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor =  sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sensortwo =  sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        date = new Date();
        // Date.toString gives the fields in the order weekday, month, day, time, zone, year. So
        // index 3 is the time in 24-hour HH:mm:ss form.
        String[] dateArr = date.toString().split("\\s+");
        SimpleDateFormat befor = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        try {

            // The lenient parse accepts a 24-hour value such as 14:03:09 as 14 hours past
            // midnight. The second format then prints it as 02:03 PM. If parsing fails, the raw
            // time string is shown instead.
            date = befor.parse(dateArr[3]);

            timeText.setText("" +format.format(date));

        } catch (ParseException pe) {

            timeText.setText("" +dateArr[3]);

        }


        // The first line shows the day and then the month; the second line shows the weekday.
        dateText.setText(dateArr[2] +" "+dateArr[1]  +"\n"+ dateArr[0]);

        // requestPermissions answers later, so when a prompt is shown locationGranted is still
        // false here and the tracker starts in onRequestPermissionsResult on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
            if (locationGranted) {

                startSpeedTracker();

            }
        } else {

            startSpeedTracker();


        }
        // The ##.## pattern prints at most two decimals and drops trailing zeros. For example,
        // 3.456 prints as 3.46 and 3.5 as 3.5. speed stays 0 when the tracker was not started in
        // onCreate.
        DecimalFormat df2 = new DecimalFormat("##.##");
        gpsText.setText("Gps "+"\n"+df2.format(speed)+"\n"+" ft");

        animateNeedle();


    }






    @Override
    protected void onPause() {
        super.onPause();

        // to stop the listener and save battery
        sensorManager.unregisterListener(this);
        // The receiver is registered again in onResume; an exception from removing it is ignored.
        try {
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception e){}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks each requested permission in turn. A denial where neither location permission
        // should show a rationale sets showSetting, and a SettingsDialog then opens after the
        // loop. Any granted entry resets showSetting to false, so the last entries decide it.
        if (requestCode==666){
            boolean showSetting = false;
            for (int i=0; i<permissions.length; i++){
                String permission = permissions[i];
                if (grantResults[i]==PackageManager.PERMISSION_DENIED){
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)){
                        showSetting = true;
                    } else if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                            Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        locationGranted = false;
                    }
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                            Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)){
                        locationGranted = true;
                    }
                    showSetting = false;
                }
            }
            // The null check keeps a second result from starting another tracker on top of the
            // first.
            if (locationGranted && speedTracker == null) {
                startSpeedTracker();
            }
            if (showSetting){
                SettingsDialog settingsDialog = new SettingsDialog(SpeedoMeter.this);
                settingsDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation sensor supplies the heading read in onSensorChanged. SENSOR_DELAY_GAME
        // gives updates often enough for the 100 ms compass animation.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away rather than only on the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only if startSpeedTracker ran, so it is null when permission was
        // never granted.
        if (speedTracker != null) {
            speedTracker.stopTracking();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor values[0] is the heading in degrees; the compass image turns
        // about its centre from lastAzimuth to minus that value over 100 ms.
        int degree = Math.round(event.values[0]);
        degreesText.setText(Float.toString(degree) + " degree");


        RotateAnimation ra = new RotateAnimation(
                lastAzimuth,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(100);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        compassImage.startAnimation(ra);
        lastAzimuth = -degree;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
