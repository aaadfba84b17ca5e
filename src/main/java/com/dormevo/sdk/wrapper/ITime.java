/*
 * One setter, a long getter, and a call returning BRMSdkInfo.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface ITime extends IWrapper {
    void setEnterIntroTime();
    long getEnterIntroTime();
    BRMSdkInfo  getStartUpTime(BRMSdkInfo param);
}
