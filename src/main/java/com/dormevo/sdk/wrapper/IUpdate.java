/*
 * A wrapper with one update call taking a BRMSdkInfo.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IUpdate extends IWrapper{
    void update(BRMSdkInfo param);
}
