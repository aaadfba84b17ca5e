/*
 * Handles account actions through the wrapper for module type 1: login, account switch, logout,
 * exit, real-name checks, role upload, forum, sharing and game info. Eight methods post the
 * wrapper call to the main thread, while the last three, switchAccountResult, channelShare and
 * sendGameInfo, call it synchronously. When unsupported, login and switch fail through
 * loginCallback, logout through logoutCallback and the real-name checks through realNameCallback.
 * Forum, role upload, switch result, share and game-info calls only log.
 */
package com.dormevo.sdk.module;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.IUser;

public class BRMUser extends BRMModule<IUser> {
    /**
     * Marked volatile so that the unlocked first check in getInstance sees a complete object.
     */
    private static volatile BRMUser mInstance;

    public static BRMUser getInstance() {
        if (mInstance == null) {
            synchronized (BRMUser.class) {
                if (mInstance == null) {
                    mInstance = new BRMUser();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected int getSdkType() {
        return 1;
    }

    public void login(final BRMSdkInfo params) {
        if (check(METHOD_NAME_LOGIN)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.login(params));
        } else {
            // Both login and switchAccount fail through loginCallback with code -1, so a listener
            // sees a failed switch as a failed login apart from the message.
            BRMSdk.getInstance().loginCallback(-1, "login fail, not support", null);
        }
    }

    public void switchAccount(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SWITCH_ACCOUNT)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.switchAccount(params));
        } else {
            BRMSdk.getInstance().loginCallback(-1, "switch account fail, not support", null);
        }
    }

    public void openGameForum(final BRMSdkInfo params) {
        if (check(METHOD_NAME_OPEN_GAME_FORUM)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.openGameForum(params));
        }else {
            BRMLog.w(TAG, "openGameForum not support");
        }
    }

    public void uploadRoleInfo(final BRMSdkInfo params) {
        if (check(METHOD_NAME_UPLOAD_ROLE_INFO)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.uploadRoleInfo(params));
        }else {
            BRMLog.w(TAG, "uploadRoleInfo not support");
        }
    }

    public void realNameVerify(final BRMSdkInfo params) {
        if (check(METHOD_NAME_REAL_NAME_VERIFY)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.realNameVerify(params));
        }else {
            // realNameVerify and getRealName share realNameCallback but use distinct codes, 10001
            // and 10003, which is how a listener separates them.
            BRMSdk.getInstance().realNameCallback(10001, "real name verify fail, not support", null);
        }
    }

    public void getRealName(final BRMSdkInfo params) {
        if (check(METHOD_NAME_GET_REAL_NAME)) {
                // The method is void and posts to the main thread, so any real-name result must
                // come from the wrapper rather than a return value.
                BRMSdk.getInstance().runOnMainThread(() -> mWrapper.getRealName(params));
        } else {
            BRMSdk.getInstance().realNameCallback(10003, "get real name fail, not support", null);
        }
    }

    public void logout(final BRMSdkInfo params) {
        if (check(METHOD_NAME_LOGOUT)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.logout(params));
        } else {
            BRMSdk.getInstance().logoutCallback(-1, "logout not support", null);
        }
    }

    public void exit(final BRMSdkInfo params) {
        if (check(METHOD_NAME_EXIT)) {
            BRMSdk.getInstance().runOnMainThread(() -> mWrapper.exit(params));
        } else {
            // When exit is unsupported, the callback still reports code 0 with "exit success", so
            // the caller carries on as if the exit had completed.
            BRMSdk.getInstance().exitCallback(0, "exit success", null);
        }
    }

    public void switchAccountResult(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SWITCH_ACCOUNT_RESULT)) {
            // The wrapper is called directly rather than posted, so it runs immediately on
            // whatever thread delivered the switch result.
            mWrapper.switchAccountResult(params);
        }else {
            BRMLog.w(TAG, "switchAccountChannelCallback not support");
        }
    }

    public void channelShare(final BRMSdkInfo params) {
        if (check(METHOD_NAME_CHANNEL_SHARE)) {
            mWrapper.channelShare(params);
        }else {
            BRMLog.w(TAG, "channelShare not support");
        }
    }

    public void sendGameInfo(final BRMSdkInfo params) {
        if (check(METHOD_NAME_SEND_GAME_INFO)) {
            mWrapper.sendGameInfo(params);
        }else {
            BRMLog.w(TAG, "sendGameInfo not support");
        }
    }

    /**
     * Each constant is the name check passes to isSupport, so changing one changes which wrapper
     * feature is queried.
     */
    public static final String METHOD_NAME_LOGIN = "login";
    public static final String METHOD_NAME_SWITCH_ACCOUNT = "switchAccount";
    public static final String METHOD_NAME_OPEN_GAME_FORUM = "openGameForum";
    public static final String METHOD_NAME_UPLOAD_ROLE_INFO = "uploadRoleInfo";
    public static final String METHOD_NAME_REAL_NAME_VERIFY = "realNameVerify";
    public static final String METHOD_NAME_GET_REAL_NAME = "getRealName";
    public static final String METHOD_NAME_LOGOUT = "logout";
    public static final String METHOD_NAME_SWITCH_ACCOUNT_RESULT = "switchAccountResult";
    public static final String METHOD_NAME_CHANNEL_SHARE = "channelShare";
    public static final String METHOD_NAME_SEND_GAME_INFO = "sendGameInfo";
    public static final String METHOD_NAME_EXIT = "exit";
}
