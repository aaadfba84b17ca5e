/*
 * Hooks application creation to register BuglySdk's event listener, which defers Bugly start-up
 * until the privacy protocol is agreed.
 */
package com.dormevo.sdk.bugly.pro;

import android.app.Application;

import com.dormevo.sdk.listen.BRMDefaultApplicationListener;

/**
 * bugly代理
 */
public class BuglyProxyApplication extends BRMDefaultApplicationListener {

    @Override
    public void onCreate(Application application) {
        BuglySdk.getInstance().registerEvent(application);
    }

}
