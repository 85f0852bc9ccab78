/*
 * Shows the privacy policy screen. The back key and the cancel button both start the main activity
 * and then finish this one, so this screen does not stay on the back stack.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public class Privacy_PolicyAcitivity extends AppCompatActivity {

    AppCompatImageView cancelButton;


    @Override
    public void onBackPressed() {
        Intent i=new Intent(this, Main_AppActivity.class);
        startActivity(i);
  finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        try {


            // Any exception while finding the button or attaching its listener is printed and
            // ignored. The screen then still shows, but the cancel button does nothing.
            cancelButton = findViewById(R.id.btn_cancel_privacy);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Privacy_PolicyAcitivity.this, Main_AppActivity.class);
                    startActivity(intent);
                    finish();
                }
            });


        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
