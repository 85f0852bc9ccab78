/*
 * An application class whose startup is only BaseApplication's onCreate.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import app.base.core.BaseApplication;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
