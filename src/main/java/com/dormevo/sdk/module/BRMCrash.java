/*
 * Passes crash-reporting settings to the wrapper for module type 8. Each method checks support by
 * name and then calls the wrapper directly on the caller's thread, unlike the modules that post to
 * the main thread. Unsupported calls only log a warning through BRMLog, so callers receive no
 * result either way.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.ICrash;

public class BRMCrash extends BRMModule<ICrash> {
    /**
     * These are the names check passes to isSupport; each must match a name the crash wrapper
     * recognises.
     */
    public static final String METHOD_NAME_RE_REGISTER_HANDLER = "reRegisterHandler";
    public static final String METHOD_NAME_SET_CRASH_USER_ID = "setCrashUserId";
    public static final String METHOD_NAME_SET_CRASH_USER_DATA = "setCrashUserData";
    public static final String METHOD_NAME_SET_CRASH_ERROR_LOG = "setCrashErrorLog";
    private static volatile BRMCrash mInstance;

    public static BRMCrash getInstance() {
        if (mInstance == null) {
            synchronized (BRMCrash.class) {
                if (mInstance == null) {
                    mInstance = new BRMCrash();
                }
            }
        }

        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 8;
    }

    public void reRegisterHandler() {
        if (check(METHOD_NAME_RE_REGISTER_HANDLER)) {
            // The call runs synchronously, so any exception the wrapper throws reaches the caller.
            mWrapper.reRegisterHandler();
        }else {
            BRMLog.w(TAG,"not support reRegisterHandler");
        }
    }

    public void setCrashUserId(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_SET_CRASH_USER_ID)) {
            // The BRMSdkInfo is handed over as is; no null check is made here, so a null argument
            // reaches the wrapper.
            mWrapper.setCrashUserId(brmSdkInfo);
        }else {
            BRMLog.w(TAG,"not support setCrashUserId");
        }
    }

    public void setCrashUserData(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_SET_CRASH_USER_DATA)) {
            // As with the user id, the argument is passed through unchanged and this layer never
            // reads it.
            mWrapper.setCrashUserData(brmSdkInfo);
        }else {
            BRMLog.w(TAG,"not support setCrashUserData");
        }
    }

    public void setCrashErrorLog(BRMSdkInfo brmSdkInfo) {
        if (check(METHOD_NAME_SET_CRASH_ERROR_LOG)) {
            // This runs on the caller's thread, so the wrapper's work blocks the caller until it
            // returns.
            mWrapper.setCrashErrorLog(brmSdkInfo);
        }else {
            BRMLog.w(TAG,"not support setCrashErrorLog");
        }
    }
}
