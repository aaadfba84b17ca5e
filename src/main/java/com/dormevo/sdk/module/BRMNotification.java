/*
 * Schedules and cancels notifications through the wrapper for module type 10. Each method checks
 * support by name and then calls the wrapper synchronously on the caller's thread. When
 * unsupported, a method logs a warning and returns, with no callback or return value to signal
 * that nothing happened.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.INotification;

public class BRMNotification extends BRMModule<INotification>{
    public static final String METHOD_NAME_SET_NOTIFICATION = "setNotification";
    public static final String METHOD_NAME_SET_REPEAT_NOTIFICATION = "setRepeatNotification";
    public static final String METHOD_NAME_CANCEL_NOTIFICATION = "cancelNotification";
    public static final String METHOD_NAME_CANCEL_ALL_NOTIFICATION = "cancelAllNotification";
    /**
     * Marked volatile so that getInstance's unlocked first read sees a fully built instance.
     */
    private static volatile BRMNotification mInstance;

    public static BRMNotification getInstance() {
        if (mInstance == null) {

            synchronized (BRMNotification.class) {
                if (mInstance == null) {
                    mInstance = new BRMNotification();
                }
            }
        }
        return mInstance;
    }

    public void setNotification(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SET_NOTIFICATION)) {
            // params is passed through unchanged; this layer never reads its contents.
            mWrapper.setNotification(params);
        }else {
            BRMLog.w(TAG, "not support setNotification");
        }
    }

    public void setRepeatNotification(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SET_REPEAT_NOTIFICATION)) {
            mWrapper.setRepeatNotification(params);
        }else {
            BRMLog.w(TAG, "not support setRepeatNotification");
        }
    }

    public void cancelNotification(final BRMSdkInfo params) {
        if (check(METHOD_NAME_CANCEL_NOTIFICATION)) {
            mWrapper.cancelNotification(params);
        }else {
            BRMLog.w(TAG, "not support cancelNotification");
        }
    }

    /**
     * Takes no parameters; which notifications are cleared is left entirely to the wrapper.
     */
    public void cancelAllNotification() {
        if (check(METHOD_NAME_CANCEL_ALL_NOTIFICATION)) {
            mWrapper.cancelAllNotification();
        }else {
            BRMLog.w(TAG, "not support cancelAllNotification");
        }
    }

    @Override
    protected int getSdkType() {
        // This is the type number BRMWrapper.initWrapper receives when init() runs.
        return 10;
    }
}
