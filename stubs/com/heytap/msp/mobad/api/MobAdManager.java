// Stand-in for the OPPO ad SDK (an ad service, not rebuilt here): only what the project calls.
// Init succeeds, a moment later on the main thread as a service's answer would come.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();
    /** The parameters of the last init. */
    public InitParams initParams;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        initParams = params;
        // appId is ignored and onFailed never comes, unlike the real SDK.
        new Handler(Looper.getMainLooper()).postDelayed(listener::onSuccess, 100);
    }
}
