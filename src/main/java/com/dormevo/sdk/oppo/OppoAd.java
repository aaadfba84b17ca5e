/*
 * Routes the generic ad wrapper's calls to the OppoAdSdk singleton. Constructing this class
 * registers that SDK's activity listener. showAd ignores its argument.
 */
package com.dormevo.sdk.oppo;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultAd;

/**
 * oppo广告接口实现类
 */
public class OppoAd extends BRMDefaultAd {

    public static final String[] SUPPORT_METHODS = new String[]{
            "loadAd",
            "showAd"
    };

    public OppoAd() {
        // Ad initialization starts only when the registered listener's onCreate is invoked.
        OppoAdSdk.getInstance().registerLifecycle();
    }

    @Override
    public void loadAd(BRMSdkInfo sdkInfo) {
        OppoAdSdk.getInstance().loadAd(sdkInfo);
    }

    @Override
    public void showAd(BRMSdkInfo sdkInfo) {
        OppoAdSdk.getInstance().showAd();
    }

    @Override
    public boolean isSupport(String methodName) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, methodName);
    }
}
