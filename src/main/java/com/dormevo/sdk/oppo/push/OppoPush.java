/*
 * Sets up HeytapPush when an instance is constructed. It initialises the push manager with the
 * application and BRMSdk's debug flag, then registers using the game activity. A non-empty
 * registration id from onRegister is passed to BRMSdk.uploadRegId, and the other callbacks only
 * log.
 */
package com.dormevo.sdk.oppo.push;

import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.oppo.OppoSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.wrapper.BRMDefaultPush;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Oppo推送
 */
public class OppoPush extends BRMDefaultPush {
    public static final String APP_KEY = "YOUR_OPPO_PUSH_APP_KEY";
    private static final String TAG = "BRM.Oppo.Push";

    public OppoPush() {
        BRMLog.d(TAG, "oppo push init...");
        // init runs before register, and both read state from BRMSdk, so construction expects
        // BRMSdk to already hold the application and the game activity.
        HeytapPushManager.init(BRMSdk.getInstance().getApplication(), BRMSdk.getInstance().isDebug());

        registerActivity();
    }

    private void registerActivity() {
        // Registration reuses OppoSdk.APP_SECRET alongside this class's APP_KEY, and results
        // arrive asynchronously in the callbacks below.
        HeytapPushManager.register(BRMSdk.getInstance().getGameActivity(), APP_KEY, OppoSdk.APP_SECRET, new ICallBackResultService() {

            @Override
            public void onRegister(int responseCode, String registerId, String packageName, String tagResult) {
                BRMLog.d(TAG, "onRegister-responseCode:" + responseCode + ",registerId:" + registerId + ",packageName:" + packageName
                        + ",miniProgramPkg:" + tagResult);
                // Null and empty ids are skipped, since TextUtils.isEmpty covers both, so
                // uploadRegId only receives a usable id.
                if (!TextUtils.isEmpty(registerId)) {
                    BRMSdk.getInstance().uploadRegId(registerId);
                }
            }

            @Override
            public void onUnRegister(int responseCode, String packageName, String tagResult) {
                BRMLog.d(TAG, "onUnRegister-responseCode:" + responseCode + ",packageName:" + packageName
                        + ",miniProgramPkg:" + tagResult);
            }

            @Override
            public void onSetPushTime(int responseCode, String s) {
                BRMLog.d(TAG, "onSetPushTime-code:" + responseCode + ",s:" + s);
            }

            @Override
            public void onGetPushStatus(final int code, int status) {
                BRMLog.d(TAG, "onGetPushStatus-code:" + code + ",status:" + status);
            }

            @Override
            public void onGetNotificationStatus(final int code, int status) {
                BRMLog.d(TAG, "onGetNotificationStatus-code:" + code + ",status:" + status);
            }

            @Override
            public void onError(int responseCode, String errMsg, String packageName, String tagResult) {
                // Errors are only logged, and nothing here retries the registration.
                BRMLog.d(TAG, "onError-errorCode:" + responseCode
                        + ",message:" + errMsg + ",packageName:" + packageName + ",miniProgramPkg:" + tagResult);
            }
        });
    }
}
