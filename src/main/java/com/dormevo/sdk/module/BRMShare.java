/*
 * Shares content through the wrapper for module type 5 on the main thread, and reports through
 * BRMSdk.shareCallback when sharing is unsupported.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IShare;

public class BRMShare extends BRMModule<IShare>{
    private static volatile BRMShare mInstance;

    public static BRMShare getInstance() {
        if (mInstance == null) {

            synchronized (BRMShare.class) {
                if (mInstance == null) {
                    mInstance = new BRMShare();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 5;
    }

    public void share(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SHARE)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.share(params));
        }else {
            // The failure code here is 2 rather than the -1 that most other modules use, so share
            // listeners must check for this value.
            BRMSdk.getInstance().shareCallback(2, "not support share", null);
        }
    }

    public static final String METHOD_NAME_SHARE = "share";
}
