/*
 * Application subclass that passes each process-level callback to the matching static BRMUnityApi
 * method after the superclass handler has run. attachBaseContext passes both this application and
 * the base context; the other hooks pass this application plus any callback argument.
 */
package com.dormevo.sdk.unity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class BRMApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        // The base context is attached first, so it is in place before BRMUnityApi receives it.
        super.attachBaseContext(base);
        BRMUnityApi.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BRMUnityApi.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BRMUnityApi.onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BRMUnityApi.onLowMemory(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BRMUnityApi.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        BRMUnityApi.onTrimMemory(this, level);
    }
}
