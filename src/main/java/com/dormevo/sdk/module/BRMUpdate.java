/*
 * Requests an update through the wrapper for module type 6 on the main thread. When unsupported,
 * it calls BRMSdk.updateCallback with code -1 and null data.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IUpdate;

public class BRMUpdate extends BRMModule<IUpdate>{
    public static final String METHOD_NAME_UPDATE = "update";
    private static volatile BRMUpdate mInstance;

    public static BRMUpdate getInstance() {
        if (mInstance == null) {

            synchronized (BRMUpdate.class) {
                if (mInstance == null) {
                    mInstance = new BRMUpdate();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 6;
    }

    public void update(final BRMSdkInfo params) {
        if (check(METHOD_NAME_UPDATE)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.update(params));
        }else {
            // This uses the same callback and code as BRMChannelUpdate's fallback; only the
            // message tells them apart.
            BRMSdk.getInstance().updateCallback(-1, "not support update", null);
        }
    }
}
