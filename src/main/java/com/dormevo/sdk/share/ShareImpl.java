/*
 * Share entry point that delegates to the ShareSdk singleton. Constructing it registers the
 * activity-result listener, and isSupport accepts only the method names in SUPPORT_METHODS.
 */
package com.dormevo.sdk.share;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultShare;

public class ShareImpl extends BRMDefaultShare {

    public static final String[] SUPPORT_METHODS = new String[] {
            "share"
    };

    public ShareImpl() {
        ShareSdk.getInstance().setActivity();
    }

    @Override
    public void share(BRMSdkInfo info) {
        ShareSdk.getInstance().share(info);
    }

    @Override
    public boolean isSupport(String methodName) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, methodName);
    }
}
