/*
 * An IAd whose five ad methods ignore their argument and do nothing, and which reports no support
 * for any proxy name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultAd implements IAd{
    @Override
    public void loadAd(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void showAd(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void clickAd(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void closeAd(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void setAdPersonalize(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        // False for every name, null included, since the argument is never read.
        return false;
    }
}
