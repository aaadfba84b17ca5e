/*
 * Notification calls: three take a BRMSdkInfo and cancelAllNotification takes none; isSupport
 * comes from IWrapper.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface INotification extends IWrapper {
    void setNotification(BRMSdkInfo param);
    void setRepeatNotification(BRMSdkInfo param);
    void cancelNotification(BRMSdkInfo param);
    void cancelAllNotification();
}
