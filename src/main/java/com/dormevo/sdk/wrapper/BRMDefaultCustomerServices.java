/*
 * An ICustomerService that opens no service center, disconnects no user, and reports no support
 * for any proxy name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultCustomerServices implements ICustomerService {
    @Override
    public void openServiceCenter(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void disconnectCurrentUser(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
