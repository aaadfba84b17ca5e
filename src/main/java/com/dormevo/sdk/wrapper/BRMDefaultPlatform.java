/*
 * An IPlatform whose login and logout ignore their argument and do nothing; isSupport is always
 * false.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultPlatform implements IPlatform{
    @Override
    public void login(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void logout(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
