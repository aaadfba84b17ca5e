/*
 * Lists the Application lifecycle callbacks that a proxy application receives, each with the
 * Application it concerns. attachBaseContext also gets the base Context and comes before onCreate,
 * as in Android.
 */
package com.dormevo.sdk.listen;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks that BRMSdk forwards to the proxy applications of BRMConfig.
 */
public interface IBRMApplicationListener {

    void attachBaseContext(Application app, Context base);

    void onCreate(Application app);

    void onTerminate(Application app);

    void onLowMemory(Application app);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTrimMemory(Application app, int level);
}
