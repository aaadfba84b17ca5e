/*
 * A wrapper with one share call taking a BRMSdkInfo.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface IShare extends IWrapper {
    void share(BRMSdkInfo param);
}
