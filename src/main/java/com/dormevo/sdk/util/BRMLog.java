/*
 * Wraps android.util.Log with a single level shared by the whole process. Verbose, debug, info and
 * warning output is printed only when the level is exactly 0, so the default Log.INFO value, like
 * any other non-zero level, suppresses all four. e always prints and also reports the error
 * through BRMSdk.
 */
package com.dormevo.sdk.util;

import android.util.Log;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.user.BRMUserInfo;

public class BRMLog {
    private static final String TAG = "BRMLog";
    private static volatile int mLogcatLevel = Log.INFO;

    /**
     * A null argument leaves the level unchanged. Otherwise the debug level from BRMSdk, when it
     * has one, overrides the argument.
     */
    public static void setLogcatLevel(Integer level) {
        Log.i(TAG, "setLogcatLevel params level: " + level);
        if (level == null) {
            return;
        }
        mLogcatLevel = level;
        Integer debugLevel = BRMSdk.getInstance().getLogcatLevel();
        Log.i(TAG, "setLogcatLevel debug config level: " + debugLevel);
        if (debugLevel != null) {
            mLogcatLevel = debugLevel;
        }
    }

    public static boolean getDebugFlag() {
        return (mLogcatLevel == 0);
    }

    public static int v(String tag, String msg) {
        int ret = 0;
        if (mLogcatLevel == 0) {
            ret = Log.v(tag, msg);
        }
        return ret;
    }

    public static int d(String tag, String msg) {
        int ret = 0;
        if (mLogcatLevel == 0) {
            ret = Log.d(tag, msg);
        }
        return ret;
    }

    public static int i(String tag, String msg) {
        int ret = 0;
        if (mLogcatLevel == 0) {
            ret = Log.i(tag, msg);
        }
        return ret;
    }

    public static int w(String tag, String msg) {
        int ret = 0;
        if (mLogcatLevel == 0) {
            ret = Log.w(tag, msg);
        }
        return ret;
    }

    public static int e(String tag, String msg) {
        // Each error is also forwarded to errorMessageCallback with code 0, a tag prefixed by
        // [Android], and the message prefixed by the role ID and a dash.
        BRMSdkInfo brmSdkInfo = new BRMSdkInfo();
        brmSdkInfo.put("tag", "[Android]" + tag);
        brmSdkInfo.put("message", BRMUserInfo.getInstance().getRoleId() + "-" + msg);
        BRMSdk.getInstance().errorMessageCallback(0, "error message report success", brmSdkInfo);
        return Log.e(tag, msg);
    }

}
