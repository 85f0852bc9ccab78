/*
 * Checks that the splash screen reveals a start button leading to Main_AppActivity, both offline
 * and online with no ad served.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Offline, the button must start hidden and appear after 3 seconds of main-looper time; online
     * it must already be visible after setup. Either way, clicking it must start Main_AppActivity.
     */
    private void startAndReachMainMenu(boolean online) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View startButton = splash.findViewById(R.id.start_btn_layout);
        if (!online) {
            assertEquals(View.GONE, startButton.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        assertEquals(Main_AppActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTimerShowsStartButtonThatOpensMainMenu() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        startAndReachMainMenu(false);
    }

    @Test
    public void onlineMissingAdShowsStartButtonThatOpensMainMenu() {
        // The ad stubs report each load as failed, so with no ad the button is expected without
        // waiting on a timer.
        startAndReachMainMenu(true);
    }
}
