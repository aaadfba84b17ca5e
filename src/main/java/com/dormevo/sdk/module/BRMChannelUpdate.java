/*
 * Forwards channel update requests to the wrapper for module type 12 and runs them on the main
 * thread when supported. Otherwise it calls BRMSdk.updateCallback with code -1 and null data.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IChannelUpdate;

public class BRMChannelUpdate extends BRMModule<IChannelUpdate>{
    private static volatile BRMChannelUpdate mInstance;

    public static BRMChannelUpdate getInstance() {
        if (mInstance == null) {

            synchronized (BRMChannelUpdate.class) {
                if (mInstance == null) {
                    mInstance = new BRMChannelUpdate();
                }
            }
        }
        return mInstance;
    }

    public void channelUpdate(final BRMSdkInfo params) {
        if (check(METHOD_NAME_CHANNEL_UPDATE)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.channelUpdate(params));
        } else {
            // This uses the same callback and code as BRMUpdate's fallback; only the message tells
            // the two apart.
            BRMSdk.getInstance().updateCallback(-1, "not support channelUpdate", null);
        }
    }

    @Override
    protected int getSdkType() {
        return 12;
    }

    public static final String METHOD_NAME_CHANNEL_UPDATE = "channelUpdate";
}
