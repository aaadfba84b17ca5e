/*
 * Payment calls switchPayType and pay, each taking a BRMSdkInfo.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IPay extends IWrapper{
     void switchPayType(BRMSdkInfo param);
     void pay(BRMSdkInfo param);
}
