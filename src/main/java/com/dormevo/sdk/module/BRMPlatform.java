/*
 * Logs a platform account in and out through the wrapper for module type 13, which is separate
 * from BRMUser's login and logout. Calls run synchronously on the caller's thread, and unsupported
 * ones only log.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IPlatform;

public class BRMPlatform extends BRMModule<IPlatform>{
    private static volatile BRMPlatform mInstance;

    public static BRMPlatform getInstance() {
        if (mInstance == null) {
            synchronized (BRMPlatform.class) {
                if (mInstance == null) {
                    mInstance = new BRMPlatform();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 13;
    }

    public void login(final BRMSdkInfo params) {
        if (check(METHOD_NAME_LOGIN)) {
            mWrapper.login(params);
        }else {
            BRMLog.w(TAG, "not support platform login");
        }
    }

    public void logout(final BRMSdkInfo params) {
        if (check(METHOD_NAME_LOGOUT)) {
            mWrapper.logout(params);
        }else {
            BRMLog.w(TAG, "not support platform logout");
        }
    }

    /**
     * These names are the same as BRMUser's, but check queries a different wrapper, so support is
     * decided per module.
     */
    public static final String METHOD_NAME_LOGIN = "login";
    public static final String METHOD_NAME_LOGOUT = "logout";
}
