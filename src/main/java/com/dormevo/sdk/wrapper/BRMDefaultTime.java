/*
 * An ITime that records no time: the setter does nothing and both getters return empty values.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultTime implements ITime {
    @Override
    public void setEnterIntroTime() {
        //do nothing!
    }

    @Override
    public long getEnterIntroTime() {
        //do nothing!
        return 0;
    }

    /**
     * Always null, whatever param is passed.
     */
    @Override
    public BRMSdkInfo getStartUpTime(BRMSdkInfo param) {
        //do nothing!
        return null;
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
