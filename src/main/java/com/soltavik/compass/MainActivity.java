/*
 * Opens a portrait compass screen when the device reports both an accelerometer and a
 * magnetometer. Otherwise it shows a dialog whose OK button opens Main_AppActivity and closes this
 * activity. The compass is hosted in a pager whose adapter supplies a single CompassFragment.
 * Permission results with request code 666 are passed on to every fragment the support fragment
 * manager holds, which is how the fragment's location request gets its answer.
 */
package com.soltavik.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.soltavik.compass.sensor.SensorChecker;
import com.soltavik.compass.fragments.CompassFragment;
import com.soltavik.compass.view.CustomViewPager;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.Main_AppActivity;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

public class MainActivity extends AppCompatActivity {

    private void setupViewPager() {
        try {
            // The cast requires R.id.view_pager to be a CustomViewPager. A failed cast, or a
            // missing view that makes setAdapter throw, is caught below and only logged, which
            // leaves the screen without a compass.
            ViewPager mViewPager = (CustomViewPager) findViewById(R.id.view_pager);

            // The adapter's getItem returns a CompassFragment for position 0 and null for any other
            // position. Its getCount reports a count of 1, so only position 0 is ever requested.
            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    switch (position) {
                        case 0:
                            return new CompassFragment();
                    }
                    return null;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
            mViewPager.setCurrentItem(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDeviceSupported() {
        // Both sensors are required, so a device missing either one gets the unsupported dialog
        // instead of the pager.
        return SensorChecker.hasAccelerometer(this) && SensorChecker.hasMagnetometer(this);
    }

    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your device unsupported Accelerometer sensor and Magnetometer");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, Main_AppActivity.class);
                startActivity(intent);
                // Finishing here means pressing back in Main_AppActivity does not return to this
                // empty compass screen.
                finish();

            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before setupViewPager looks up R.id.view_pager.
        setContentView(R.layout.activity_maincompasss);
        try {
            if (isDeviceSupported()) {
                setupViewPager();
            } else {
                showUnsupportedDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LocationPermissionHandler asks again through this activity with code 666; the support library
     * passes on only its fragments' own requests, so this one goes on to the fragments here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 666) {
            // Each held fragment gets the result, and a fragment that did not ask must ignore code
            // 666 itself.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
