// Stand-in for the Bugly Pro crash-reporting SDK (a reporting service, not rebuilt here): only what
// the project calls. It keeps what it is given and installs its crash handler, which hands each
// crash on to the handler that was there before.
package com.tencent.bugly.library;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bugly {

    /** What the SDK was given. */
    public static BuglyBuilder builder;
    public static String userId;
    public static String testLabels;
    public static final Map<String, String> userData = new HashMap<>();

    private static Thread.UncaughtExceptionHandler sHandler;

    public static void init(Context context, BuglyBuilder buglyBuilder) {
        builder = buglyBuilder;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Nothing is recorded or uploaded here, unlike the real SDK. The crash only goes on to the
        // earlier handler, and with none it is dropped.
        sHandler = (thread, throwable) -> {
            if (previous != null && previous != sHandler) {
                previous.uncaughtException(thread, throwable);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(sHandler);
    }

    public static void reRegisterHandler() {
        if (sHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(sHandler);
        }
    }

    public static void setTestLabels(String labels) {
        testLabels = labels;
    }

    public static void updateUserId(Context context, String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
