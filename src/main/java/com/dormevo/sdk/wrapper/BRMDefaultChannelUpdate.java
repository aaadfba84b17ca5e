/*
 * An IChannelUpdate whose channelUpdate call does nothing and whose isSupport answers false for
 * every proxy name.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDefaultChannelUpdate implements IChannelUpdate {
    @Override
    public void channelUpdate(BRMSdkInfo param) {
    //do nothing!
    }

    @Override
    public boolean isSupport(String proxyName) {
        return false;
    }
}
