/*
 * Routes advertising requests to the ad wrapper that BRMWrapper supplies for module type 4. Each
 * public action first asks the inherited check whether that wrapper exists and supports the
 * action's name. If it does, the wrapper call is posted to the main thread through BRMSdk.
 * Otherwise load, show, click and close report failure through BRMSdk.adCallback, while the
 * personalisation setter only logs. init() must run first: until then check is false, and every
 * action takes the fallback branch.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IAd;

public class BRMAd extends BRMModule<IAd> {

    /**
     * Marked volatile so that a thread passing the unlocked first read in getInstance never sees a
     * partly constructed instance.
     */
    private static volatile BRMAd mInstance;

    public static BRMAd getInstance() {
        if (mInstance == null) {
            synchronized (BRMAd.class) {
                if (mInstance == null) {
                    mInstance = new BRMAd();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 4;
    }

    /**
     * 广告加载
     */
    public void loadAd(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_LOAD_AD)) {
            // The lambda reads mWrapper again when it runs on the main thread, not at the moment
            // check ran.
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.loadAd(brmSdkInfo));
        } else {
            // The failure is reported on the calling thread with null data, so the caller learns
            // of it through the callback rather than an exception.
            BRMSdk.getInstance().adCallback(20001, "not support load ad", null);
        }
    }

    /**
     * 显示
     */
    public void showAd(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_SHOW_AD)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.showAd(brmSdkInfo));
        } else {
            BRMSdk.getInstance().adCallback(20003, "not support load ad", null);
        }
    }

    /**
     * 广告点击
     */
    public void clickAd(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_CLICK_AD)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.clickAd(brmSdkInfo));
        } else {
            BRMSdk.getInstance().adCallback(20005, "not support click ad", null);
        }
    }

    public void closeAd(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_CLOSE_AD)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.closeAd(brmSdkInfo));
        } else {
            BRMSdk.getInstance().adCallback(20006, "not support close ad", null);
        }
    }

    /**
     * 设置广告个性化开关
     */
    public void setAdPersonalize(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_SET_AD_PERSONALIZE)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.setAdPersonalize(brmSdkInfo));
        } else {
            // Unlike the other ad actions, no callback fires here, so the caller gets no failure
            // notice.
            BRMLog.w(TAG, "method setAdPersonalized is not support!");
        }
    }

    /**
     * These names are what check passes to isSupport, so each must match a name the ad wrapper
     * recognises.
     */
    public static final String METHOD_NAME_LOAD_AD = "loadAd";
    public static final String METHOD_NAME_SHOW_AD = "showAd";
    public static final String METHOD_NAME_CLICK_AD = "clickAd";
    public static final String METHOD_NAME_CLOSE_AD = "closeAd";
    public static final String METHOD_NAME_SET_AD_PERSONALIZE = "setAdPersonalize";

}
