/*
 * Shows a non-cancelable custom dialog with no title and two buttons. Yes opens the system app
 * details screen for the app's fixed package name, where its permissions can be changed; no only
 * closes the dialog. Either tap closes it.
 */
package com.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

public class SettingsDialog extends Dialog implements
        View.OnClickListener  {

    public Activity activity;
    public Button yesButton,noButton;


    public SettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // The dismiss after the switch runs on every click, so yes closes the dialog once the
        // settings screen has started.
        switch (v.getId()) {
            case R.id.btn_yes:
            {

                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.velbenix.livenavigatormaps.route.speedometer.hdstreetview")));
                break;
            }
            case R.id.btn_no:
            {
                dismiss();
                break;
            }
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // Back and outside taps do not close it, so the two buttons are the only way out.
        setCancelable(false);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton = (Button) findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

    }
}
