/*
 * Gives each IBRMApplicationListener callback an empty body; every callback receives the
 * Application it concerns, so a subclass need keep no reference of its own.
 */
package com.dormevo.sdk.listen;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Does nothing on each callback; a proxy application overrides those it needs.
 */
public class BRMDefaultApplicationListener implements IBRMApplicationListener {

    @Override
    public void attachBaseContext(Application app, Context base) {
    }

    @Override
    public void onCreate(Application app) {
    }

    @Override
    public void onTerminate(Application app) {
    }

    @Override
    public void onLowMemory(Application app) {
    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(Application app, int level) {
    }
}
