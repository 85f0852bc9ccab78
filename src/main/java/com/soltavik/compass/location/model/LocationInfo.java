/*
 * Carries one location's values to the compass page: the fragment fills its text from the getters,
 * and LocationEnricher sets the declination from the place and time.
 */
package com.soltavik.compass.location.model;

import com.soltavik.compass.fragments.CompassFragment;

/**
 * What a fix tells the compass: position, altitude, address and the magnetic declination there.
 */
public class LocationInfo {
    /**
     * Stored as float, so about seven significant digits survive, enough for the five decimals the
     * compass page prints.
     */
    private float latitude;
    private float longitude;
    private double altitude;
    /**
     * Null until setAddress is called.
     */
    private String address;
    private float declination;

    public LocationInfo(CompassFragment fragment) {
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDeclination() {
        return declination;
    }

    public void setDeclination(float declination) {
        this.declination = declination;
    }
}
