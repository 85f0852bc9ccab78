/*
 * A settings screen whose preference list is built entirely from the XML resource loaded in
 * onCreate.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class App_SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setmmm);
    }

}
