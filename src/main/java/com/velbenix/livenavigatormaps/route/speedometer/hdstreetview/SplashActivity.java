/*
 * Runs the start screen. When a network is active it loads an interstitial ad; otherwise a
 * three-second timer runs. Either path ends by hiding the title and logo and showing a start
 * button. The ad listener shows that button whether loading succeeds or fails, and opens the main
 * activity when the ad is closed. Tapping the button shows the loaded ad, or goes straight to the
 * main activity.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {

    private ImageView titleImage;
    private ImageView logoImage;
    private RelativeLayout startButtonLayout;

    private InterstitialAd interstitialAd;

    /**
     * Finishing after starting the main activity removes the splash from the back stack.
     */
    private void openMainActivity(){
        Intent intent = new Intent(SplashActivity.this, Main_AppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Any active network counts, even one not yet connected. A missing ConnectivityManager counts
     * as no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null;
    }
    /**
     * Requires createInterstitialAd to have set the field first.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * The listener's callbacks drive the rest of the screen: a load or a failure reveals the start
     * button, and closing the ad opens the main activity.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_loading));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openMainActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Splash: ", "onAdFailedToLoad()");
                showStartButton();
            }

            @Override
            public void onAdLoaded() {
                showStartButton();
                Log.e("Splash: ", "onAdLoaded()");
            }
        });
        return interstitialAd;
    }
    /**
     * Opens the main activity directly when no ad was created, which happens when offline at
     * start, or when the ad has not finished loading.
     */
    private void showAdOrOpenMain() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openMainActivity();
        }
    }
    private void showStartButton() {
        titleImage.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        startButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when offline at start. Ticks do nothing, and onFinish reveals the start button
     * after the full 3000 ms.
     */
    public class SplashCountDown extends CountDownTimer {

        SplashCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            showStartButton();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashlayout);

        try {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            titleImage = (ImageView) findViewById(R.id.img_title);
            logoImage = (ImageView) findViewById(R.id.imageView2);
            startButtonLayout = findViewById(R.id.start_btn_layout);
            TextView startButton = findViewById(R.id.start_btn);

            // Both animations come from the same resource, and the logo and the start button share
            // one Animation instance.
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotatr);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.rotatr);
            titleImage.setAnimation(myFadeInAnimation);
            logoImage.setAnimation(rotate);
            startButton.setAnimation(rotate);
            if (isNetworkAvailable()) {
                interstitialAd = createInterstitialAd();
                loadInterstitialAd();
                Log.e("Splash: ", "onRequest()");
            } else {
                new SplashCountDown(3000, 1000).start();
                Log.e("Splash: ", "onCounter");
            }

        }catch(Resources.NotFoundException e){
            e.printStackTrace();
        }
        startButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at tap time, so a tap while offline skips the ad
                // even if one loaded earlier.
                if (isNetworkAvailable()) {
                    showAdOrOpenMain();
                } else {
                    openMainActivity();
                }
            }
        });
    }

}
