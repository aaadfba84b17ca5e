/*
 * An IUpdate whose update call does nothing; isSupport returns false for every proxy name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultUpdate implements IUpdate {
    @Override
    public void update(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
