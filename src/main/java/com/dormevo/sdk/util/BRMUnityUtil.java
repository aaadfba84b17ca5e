/*
 * Helpers for the Unity game process. One removes il2cpp/unity.ver from the app's external files
 * directory when the il2cpp metadata file is missing. The others end the process, or relaunch it
 * through TemporaryActivity. The quit and restart paths both post their work to the main thread,
 * finish the game activity's task with finishAffinity when an activity exists, and then kill the
 * current process.
 */
package com.dormevo.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.activity.TemporaryActivity;

import java.io.File;

/**
 * Unity工具类
 */
public class BRMUnityUtil {

    public static final String TAG = BRMUnityUtil.class.getSimpleName();

    /**
     * global-metadata.dat 不存在时删除 il2cpp 目录下的 unity.ver
     */
    public static void handlerUnityException() {
        try {
            String loadPath;
            // If the external files directory is unavailable this is null, and the resulting
            // exception is caught and logged.
            File dirFile = BRMSdk.getInstance().getApplication().getExternalFilesDir(null);
            if (!dirFile.exists()) {
                return;
            }
            loadPath = dirFile.getPath();
            String metaPath = loadPath + File.separator + "il2cpp" + File.separator + "Metadata" + File.separator + "global-metadata.dat";
            if (!new File(metaPath).exists()) {
                String pathString = loadPath + File.separator + "il2cpp" + File.separator + "unity.ver";
                File file = new File(pathString);
                file.delete();
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "handlerUnityException exception: " + e.getMessage());
        }
    }

    /**
     * 杀掉当前进程
     * 先用 finishAffinity() 结束任务栈中的Activity，再 killProcess(myPid)
     */
    public static void quitProcess() {
        try {
            BRMSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = BRMSdk.getInstance().getGameActivity();
                    if (activity != null) {
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, before the process is killed.
                        activity.finishAffinity();
                    }
                    Process.killProcess(Process.myPid());
                }
            });
        } catch (Exception e) {
            BRMLog.e(TAG, "quitProcess exception: " + e.getMessage());
        }
    }

    public static void restartUnity() {
        // Read on the calling thread and used later on the main thread.
        final Activity activity = BRMSdk.getInstance().getGameActivity();
        BRMSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BRMLog.d(TAG, "restartUnity");
                    Intent intent = new Intent(activity, TemporaryActivity.class);
                    // The package name and the launcher activity name are passed to
                    // TemporaryActivity as extras.
                    intent.putExtra("UNITY_PROCESS_NAME", activity.getPackageName());
                    intent.putExtra("UNITY_ACTIVITY_NAME", BRMPackageInfoUtil.getLauncherActivityName());
                    activity.startActivity(intent);
                    // Passing 0, 0 removes the transition animation.
                    activity.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even if the launch threw, so the process is killed
                    // either way, whether or not the new activity was started.
                    if (activity != null) {
                        activity.finishAffinity();
                    }
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }
}
