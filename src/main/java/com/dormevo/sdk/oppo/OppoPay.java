/*
 * Exposes a single payment method to the generic pay wrapper. pay forwards its argument to the
 * OppoSdk singleton, and isSupport checks the name against SUPPORT_METHODS.
 */
package com.dormevo.sdk.oppo;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultPay;

/**
 * oppo支付接口实现类
 */
public class OppoPay extends BRMDefaultPay {

    public static final String[] SUPPORT_METHODS = new String[]{
            "pay"
    };

    @Override
    public void pay(BRMSdkInfo sdkInfo) {
        OppoSdk.getInstance().pay(sdkInfo);
    }

    @Override
    public boolean isSupport(String methodName) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, methodName);
    }
}
