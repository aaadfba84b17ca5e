/*
 * Crash calls: three take a BRMSdkInfo, and reRegisterHandler takes no argument.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public  interface ICrash extends IWrapper{
    void setCrashUserId(BRMSdkInfo param);
    void setCrashUserData(BRMSdkInfo param);
    void setCrashErrorLog(BRMSdkInfo param);
    void reRegisterHandler();
}
