/*
 * A wrapper with one channelUpdate call taking a BRMSdkInfo.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IChannelUpdate extends IWrapper {
    void channelUpdate(BRMSdkInfo param);
}
