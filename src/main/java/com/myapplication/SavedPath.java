/*
 * Holds one saved route with every coordinate kept as a string that callers parse themselves. It
 * has no setters; values are read through getters.
 */
package com.myapplication;

public class SavedPath {
    String pathName;
    String savedString;
    /**
     * The row key PathHistoryAdapter uses to delete the matching AllPathSavedHistory record.
     */
    int id;
    String time;
    /**
     * Decimal strings parsed with Double.valueOf when a route is shown; a null one leaves that
     * coordinate at 0.0 there.
     */
    String latStart;
    String lngStart;
    String latDestination;
    String lngDestination;

    public SavedPath(String pathName,String savedString,int id,String time,String latStart,String lngStart,String latDestination,String lngDestination) {
        this.pathName = pathName;
        this.savedString = savedString;
        this.id=id;
        this.time=time;
        this.latStart=latStart;
        this.lngStart=lngStart;
        this.latDestination=latDestination;
        this.lngDestination=lngDestination;
    }
    public String getSavedString(){
        return savedString;
    }

    public String getLatDestination() {
        return latDestination;
    }

    public String getLatStart() {
        return latStart;
    }

    public String getLngDestination() {
        return lngDestination;
    }

    public String getLngStart() {
        return lngStart;
    }

    public String getPathName(){
        return pathName;
    }
    public String getTime(){return time;}
    public int getId(){
        return id;
    }

}
