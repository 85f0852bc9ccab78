/*
 * Handles the result of a permission request with code 666 by walking the permissions and their
 * grant results side by side. A denial the system will no longer explain shows a short toast. A
 * denied location permission that can still be explained triggers one fresh request, on API 23 and
 * up, for both location and both storage permissions.
 */
package com.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class LocationPermissionHandler implements ActivityCompat.OnRequestPermissionsResultCallback {

    Activity activity;
    Context context;
    public LocationPermissionHandler(Context context,Activity activity){
        this.context=context;
        this.activity=activity;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 666:
                // i indexes grantResults in step with the for-each loop, so the two arrays must be
                // the same length.
                int i = 0;
                for (String permission : permissions) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Below API 23 showRationale stays true, so the toast is never reached
                        // there, and the inner version check skips the new request.
                        boolean showRationale = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showRationale = activity.shouldShowRequestPermissionRationale(permission);
                        }
                        if (!showRationale) {
                            Toast.makeText(context, "denied with check", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
                                    // One request asks for all of them again.
                                    return;
                                }
                            }
                        }
                    }
                    i++;
                }
        }
    }
}
