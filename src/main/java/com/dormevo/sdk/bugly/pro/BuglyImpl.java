/*
 * Exposes Bugly crash reporting through the BRMDefaultCrash interface by forwarding each call to
 * the BuglySdk singleton, and reports which methods it handles.
 */
package com.dormevo.sdk.bugly.pro;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultCrash;

/**
 * bugly pro实现
 */
public class BuglyImpl extends BRMDefaultCrash {

    /**
     * isSupport answers from this list, so its names must match the overridden methods exactly.
     */
    public static final String[] SUPPORT_METHODS = new String[] {
            "reRegisterHandler",
            "setCrashUserId",
            "setCrashUserData",
    };

    @Override
    public void reRegisterHandler() {
        BuglySdk.getInstance().reRegisterHandler();
    }

    @Override
    public void setCrashUserId(BRMSdkInfo info) {
        BuglySdk.getInstance().setCrashUserId(info);
    }

    @Override
    public void setCrashUserData(BRMSdkInfo info) {
        BuglySdk.getInstance().setCrashUserData(info);
    }

    @Override
    public boolean isSupport(String method) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, method);
    }

}
