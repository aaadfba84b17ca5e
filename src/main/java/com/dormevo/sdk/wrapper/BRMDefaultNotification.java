/*
 * An INotification that schedules, repeats and cancels nothing; each method ignores its input and
 * isSupport is false for any name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultNotification implements INotification{
    @Override
    public void setNotification(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void setRepeatNotification(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void cancelNotification(BRMSdkInfo param) {
    //do nothing!
    }

    /**
     * No state is kept, so there is nothing to clear.
     */
    @Override
    public void cancelAllNotification() {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }

}
