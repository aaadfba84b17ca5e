/*
 * Ad methods a wrapper provides, each taking one BRMSdkInfo, plus isSupport inherited from
 * IWrapper.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IAd extends IWrapper{
    void loadAd(BRMSdkInfo param);
    void showAd(BRMSdkInfo param);
    void clickAd(BRMSdkInfo param);
    void closeAd(BRMSdkInfo param);
    void setAdPersonalize(BRMSdkInfo param);
}
