/*
 * Turns Tencent UI listener events into BRMSdk share callbacks and puts the platform name in front
 * of each message. Completion and cancel both report code 1 and also store the message under
 * brmErrorMsg. Errors report code 2 with no info, and warnings are only logged.
 */
package com.dormevo.sdk.share.qq;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareCallback implements IUiListener {

    public static final String TAG = "BRM.QQ.Share";
    private final String mPlatName;

    /**
     * platName is the label used in the messages, "QQ" or "QZone" as passed by the share classes.
     */
    public QQShareCallback(String platName) {
        mPlatName = platName;
    }

    @Override
    public void onComplete(Object response) {
        String msg = mPlatName + " share success";
        BRMLog.d(TAG, msg);
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("brmErrorMsg", msg);
        BRMSdk.getInstance().shareCallback(1, msg, sdkInfo);
    }

    @Override
    public void onError(UiError e) {
        String msg = mPlatName + " share fail, " + e.toString();
        BRMLog.d(TAG, msg);
        BRMSdk.getInstance().shareCallback(2, msg, null);
    }

    @Override
    public void onCancel() {
        String msg = mPlatName + " share cancel";
        BRMLog.d(TAG, msg);
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("brmErrorMsg", msg);
        BRMSdk.getInstance().shareCallback(1, msg, sdkInfo);
    }

    @Override
    public void onWarning(int i) {
        // A warning produces no share callback, so the game receives nothing for it.
        BRMLog.d(TAG, mPlatName + " share warning");
    }
}
