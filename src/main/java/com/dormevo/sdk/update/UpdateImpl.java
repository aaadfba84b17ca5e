/*
 * Exposes the update feature through the BRMDefaultUpdate wrapper: constructing it registers the
 * shared activity listener, update forwards to the UpdateSdk singleton, and isSupport checks
 * method names against SUPPORT_METHODS.
 */
package com.dormevo.sdk.update;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultUpdate;

public class UpdateImpl extends BRMDefaultUpdate {

    public static final String[] SUPPORT_METHODS = {
            "update"
    };

    public UpdateImpl(){
        UpdateSdk.getInstance().registerActivity();
    }

    @Override
    public void update(BRMSdkInfo sdkInfo) {
        UpdateSdk.getInstance().update(sdkInfo);
    }

    @Override
    public boolean isSupport(String method) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS,method);
    }

}
