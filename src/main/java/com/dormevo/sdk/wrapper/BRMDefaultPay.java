/*
 * An IPay whose switchPayType and pay ignore their argument and do nothing; isSupport is always
 * false.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultPay implements IPay{
    @Override
    public void switchPayType(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public void pay(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
