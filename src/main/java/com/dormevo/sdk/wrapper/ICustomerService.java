/*
 * Two customer-service calls, each taking a BRMSdkInfo, on top of IWrapper.
 */
package com.dormevo.sdk.wrapper;

import com.dormevo.sdk.util.BRMSdkInfo;

public interface ICustomerService extends IWrapper {
    void openServiceCenter(BRMSdkInfo param);
    void disconnectCurrentUser(BRMSdkInfo param);
}
