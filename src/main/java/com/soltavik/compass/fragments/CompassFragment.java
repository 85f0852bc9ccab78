/*
 * Draws a live compass. Accelerometer and magnetometer readings are combined into a rotation
 * matrix, and its azimuth turns the compass image and fills the heading text. LocationHelper is
 * started when the view is created and stopped when it is destroyed, and its location updates fill
 * the position and address lines. Sensor listening is tied to onResume and onPause, so readings
 * arrive only while the page is in front.
 */
package com.soltavik.compass.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapplication.LocationPermissionHandler;
import com.soltavik.compass.location.LocationHelper;
import com.soltavik.compass.location.model.LocationInfo;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.util.Locale;

/**
 * The compass page: the heading from the accelerometer and magnetometer turns the compass image,
 * and LocationHelper's fixes show the position and address.
 */
public class CompassFragment extends Fragment implements SensorEventListener, LocationHelper.LocationCallback {

    private SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Until both flags are set, one of the arrays still holds zeros, so no heading is computed
     * from it.
     */
    private boolean hasGravity, hasGeomagnetic;
    private ImageView compassImage;
    private TextView headingText, positionText, addressText;
    private LocationHelper locationHelper;

    public static CompassFragment newInstance() {
        return new CompassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        compassImage = view.findViewById(R.id.img_compass);
        headingText = view.findViewById(R.id.txt_heading);
        positionText = view.findViewById(R.id.txt_position);
        addressText = view.findViewById(R.id.txt_address);
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        locationHelper.startLocationUpdates();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the updates started in onCreateView, so none arrive for a view that is gone.
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This one call removes the listener from both sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied out because the framework may reuse the event's values array for later
            // events.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings give no usable orientation, for
        // instance in free fall; the last heading then stays on screen.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -π to π. Adding 360 and taking the remainder maps
            // it to 0–360: -90° becomes 270°, and 45° stays 45°.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            // Rounding can show 360°, for example for an azimuth of 359.6.
            headingText.setText(Math.round(azimuth) + "°");
            // Turned by the opposite angle so the image counters the device's turn.
            compassImage.setRotation(-azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationFound(LocationInfo info) {
        // A null location, or one that arrives before onCreateView has built the views, is
        // dropped.
        if (info == null || positionText == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal separator; for example, 48.85 and 2.29 show as Lat
        // 48.85000  Lng 2.29000.
        positionText.setText(String.format(Locale.US, "Lat %.5f  Lng %.5f\nAlt %.1f m  Declination %.1f°",
                info.getLatitude(), info.getLongitude(), info.getAltitude(), info.getDeclination()));
        addressText.setText(info.getAddress());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new LocationPermissionHandler(getContext(), getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler gets the result first. Updates restart only when request 666 was granted;
        // grantResults can be empty if the request was cancelled, which the length check covers.
        if (requestCode == 666 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocationUpdates();
        }
    }
}
