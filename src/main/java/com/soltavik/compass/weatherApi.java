/*
 * Declares an activity with no behaviour beyond what AppCompatActivity provides.
 */
package com.soltavik.compass;

import android.support.v7.app.AppCompatActivity;

public class weatherApi extends AppCompatActivity {
}
