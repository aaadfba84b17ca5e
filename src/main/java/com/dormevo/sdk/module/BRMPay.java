/*
 * Starts payments and the pay-type switch through the wrapper for module type 2, posting each call
 * to the main thread. Unsupported calls fail through BRMSdk.payCallback or switchPayTypeCallback
 * with code -1 and null data.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IPay;

public class BRMPay extends BRMModule<IPay> {
    private static volatile BRMPay mInstance;

    public static BRMPay getInstance() {
        if (mInstance == null) {
            synchronized (BRMPay.class) {
                if (mInstance == null) {
                    mInstance = new BRMPay();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 2;
    }

    public void pay(final BRMSdkInfo params) {
        if (check(METHOD_NAME_PAY)) {
            // The method returns before the wrapper runs, so no payment result can be returned
            // from here.
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.pay(params));
        }else {
            BRMSdk.getInstance().payCallback(-1, "not support pay", null);
        }
    }

    public void switchPayType(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SWITCH_PAY_TYPE)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.switchPayType(params));
        }else {
            // A switch failure goes to its own callback, separate from payCallback.
            BRMSdk.getInstance().switchPayTypeCallback(-1, "not support launch pay type page", null);
        }
    }

    public static final String METHOD_NAME_PAY = "pay";
    public static final String METHOD_NAME_SWITCH_PAY_TYPE = "switchPayType";
}
