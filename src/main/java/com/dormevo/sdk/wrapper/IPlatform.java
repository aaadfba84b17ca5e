/*
 * Login and logout calls, each taking a BRMSdkInfo, plus IWrapper's isSupport.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IPlatform extends IWrapper {
    void login(BRMSdkInfo param);
    void logout(BRMSdkInfo param);
}
