/*
 * Reports whether the accelerometer and magnetometer the heading needs are present, by asking for
 * the default sensor of each type.
 */
package com.soltavik.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Tells whether the device has the sensors the compass reads.
 */
public class SensorChecker {

    private static boolean hasSensor(Context context, int type) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts the same as a missing sensor, so both give false.
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    public static boolean hasAccelerometer(Context context) {
        return hasSensor(context, Sensor.TYPE_ACCELEROMETER);
    }

    public static boolean hasMagnetometer(Context context) {
        return hasSensor(context, Sensor.TYPE_MAGNETIC_FIELD);
    }
}
