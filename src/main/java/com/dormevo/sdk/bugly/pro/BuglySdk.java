/*
 * Sets up Bugly crash reporting and feeds it user details. registerEvent, called at application
 * start, installs an event listener on BRMSdk. When the privacy protocol is agreed, the listener
 * runs initBuglyPro and sets test labels. On entering the game it stores the role ID in shared
 * preferences, and the next initBuglyPro reports that ID as user data. The setCrash methods read
 * fields from a BRMSdkInfo and need a game activity for their context.
 */
package com.dormevo.sdk.bugly.pro;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultEventListener;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMSPUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.library.BuglyLogLevel;

public class BuglySdk {

    private static final String TAG = "BRM.Bugly.Pro";
    private static final BuglySdk INSTANCE = new BuglySdk();
    private static final String APP_ID = "YOUR_BUGLY_APP_ID";
    private static final String APP_KEY = "YOUR_BUGLY_APP_KEY";

    /**
     * Channel name from the CHANNEL_NAME meta-data; null until initBuglyPro runs.
     */
    private String mChannelName;

    public static BuglySdk getInstance() {
        return INSTANCE;
    }

    /**
     * bugly init
     * @param application Application
     */
    public void initBuglyPro(Application application) {
        BuglyBuilder buglyBuilder = new BuglyBuilder(APP_ID, APP_KEY);
        mChannelName = BRMPackageInfoUtil.getMetaDataString("CHANNEL_NAME");
        buglyBuilder.uniqueId = BRMDeviceUtil.getDeviceId();
        buglyBuilder.deviceModel = Build.MANUFACTURER + "/" + Build.MODEL;
        // Combines version code and channel; for example, version code 120 with channel beta gives
        // 120.beta.
        buglyBuilder.appVersion = BRMPackageInfoUtil.getVersionCode(application) + "." + mChannelName;
        buglyBuilder.buildNumber = "1";
        buglyBuilder.appVersionType = "Release";
        buglyBuilder.appChannel = mChannelName;
        buglyBuilder.logLevel = BuglyLogLevel.LEVEL_DEBUG;
        buglyBuilder.enableAllThreadStackCrash = true;
        buglyBuilder.enableAllThreadStackAnr = true;
        buglyBuilder.enableCrashProtect = true;
        // Bugly's debug mode follows BRMSdk's debug flag, while the log level is always debug.
        buglyBuilder.debugMode = BRMSdk.getInstance().isDebug();
        Bugly.init(application.getApplicationContext(), buglyBuilder);
        // 初始化完毕后上报上次登录的角色ID
        String roleId = BRMSPUtil.getInstance().getString("lastLoginRoleId", "");
        BRMLog.d(TAG, "initBuglyPro lastLoginRoleId: " + roleId);
        // Reports the role ID saved by enterGameCallback in an earlier run, and is skipped when
        // none has been stored yet.
        if (!TextUtils.isEmpty(roleId)) {
            Bugly.putUserData(application.getApplicationContext(), "lastLoginRoleId", roleId);
        }
    }

    /**
     * register event listener
     * @param application Application
     */
    public void registerEvent(final Application application) {
        BRMSdk.getInstance().setEventListener(new BRMDefaultEventListener() {
            @Override
            public void privateProtocolCallback() {
                BRMLog.d(TAG, "agree private protocol, start init bugly pro!");
                BuglySdk.getInstance().initBuglyPro(application);
                // Must follow initBuglyPro, which assigns mChannelName; called earlier it would
                // pass null.
                BuglySdk.getInstance().setTestLabels(BuglySdk.this.mChannelName);
                // The test crash button is installed only when BRMSdk reports debug mode.
                if (BRMSdk.getInstance().isDebug()) {
                    BuglyTest.getInstance().setActivityListener();
                }
            }

            @Override
            public void enterGameCallback(String roleId) {
                // Saved rather than sent, so the next launch's initBuglyPro can attach it before
                // any login.
                BRMSPUtil.getInstance().putString("lastLoginRoleId", roleId);
            }
        });
    }

    public void reRegisterHandler() {
        BRMLog.d(TAG, "reRegisterHandler");
        Bugly.reRegisterHandler();
    }

    public void setTestLabels(String channel) {
        Bugly.setTestLabels(channel);
    }

    /**
     * 设置上报用户ID
     * @param info info
     */
    public void setCrashUserId(BRMSdkInfo info) {
        // Needs a game activity: a null one makes this throw before the ID is sent.
        Context context = BRMSdk.getInstance().getGameActivity().getApplicationContext();
        String userId = info.getString("userId");
        BRMLog.d(TAG, "setUserId:" + userId);
        Bugly.updateUserId(context, userId);
    }

    /**
     * 设置上报用户其他信息
     * @param info info
     */
    public void setCrashUserData(BRMSdkInfo info) {
        Context context = BRMSdk.getInstance().getGameActivity().getApplicationContext();
        String key = info.getString("key");
        String value = info.getString("value");
        BRMLog.d(TAG, "setUserData:" + key + "-" + value);
        Bugly.putUserData(context, key, value);
    }

}
