/*
 * Periodically checks whether any package from a server-supplied list is installed. On the first
 * hit it reports that app's label through BRMSdk.processDetectCallback on the main thread.
 * processDetect fills the shared copy-on-write list and the stop flag, and starts a single-thread
 * scheduler when none is running. Each 10-second tick reads that flag and list, scans while both
 * allow it, and otherwise shuts its own executor down. exitProcessDetect only clears the flag, so
 * scanning stops at the next tick, not at once.
 */
package com.dormevo.sdk.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作弊工具检测类
 */
public class BRMProcessDetect {
    public static final String TAG = BRMProcessDetect.class.getSimpleName();
    private static final BRMProcessDetect INSTANCE = new BRMProcessDetect();
    private final CopyOnWriteArrayList<String> mCheatList = new CopyOnWriteArrayList<>();
    /**
     * Stop flag read by each scheduler tick; false makes the next tick shut the executor down.
     */
    private boolean mIsContinue = true;
    /**
     * Set before a scheduler is started and cleared by that scheduler when it stops, so
     * processDetect starts a new one only after the old one has ended.
     */
    private boolean isStarted = false;

    public static BRMProcessDetect getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilds the package-name list from the "cheatList" JSON text each time it is called.
     * Scanning starts only when "onOff" is 1 and at least one non-empty "list" entry exists. A
     * later call refills the same list; being copied on write, it lets a running scan finish
     * over the entries that it started with.
     */
    public void processDetect(BRMSdkInfo sdkInfo) {
        // 重置检测列表
        mCheatList.clear();
        try {
            // If "cheatList" is absent, getString gives null and the parser builds an empty
            // object. getInt then falls back to 0, so detection is turned off.
            String cheatListString = sdkInfo.getString("cheatList");
            BRMSdkInfo cheatInfo = new BRMSdkInfo(cheatListString);
            int onOrOff = cheatInfo.getInt("onOff", 0);
            JSONArray cheatList = cheatInfo.getJsonArray("cheat_list");
            // Entries with an empty "list" are skipped. If every entry is empty, the list stays
            // empty, the scheduler still starts, and its first tick stops it.
            if (onOrOff == 1 && cheatList.length() > 0) {
                for (int i = 0, length = cheatList.length(); i < length; i++) {
                    JSONObject cheatObj = cheatList.getJSONObject(i);
                    String item = cheatObj.optString("list");
                    if (!TextUtils.isEmpty(item)) {
                        mCheatList.add(item);
                    }
                }
            } else {
                // do not detect
                mIsContinue = false;
                return;
            }
            // 设置检测线程状态: a scan thread that has not yet seen a stop keeps going
            mIsContinue = true;
            // 检测线程是否启动
            if (!isStarted) {
                isStarted = true;
                // 开启检测线程
                startDetect();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void exitProcessDetect() {
        BRMLog.v(TAG, "exitProcessDetect");
        mIsContinue = false;
    }

    private void startDetect() {
        BRMLog.v(TAG, "processProtect thread start!");
        // The task closes over this executor so that it can shut down its own scheduler; the
        // initial delay of 0 runs the first scan at once.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Either a cleared stop flag or an empty list ends the schedule. Clearing
                // isStarted lets a later processDetect call start a fresh executor.
                if (!mIsContinue || mCheatList.isEmpty()) {
                    executor.shutdownNow();
                    isStarted = false;
                } else {
                    checkInstalledApk();
                }
            }
            // 每10秒检测一次
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * 扫描已安装的应用程序列表，和检测列表进行比对
     */
    private void checkInstalledApk() {
        // Declared outside the try so the label found inside it can be handed to the main-thread
        // callback.
        String applicationLabel;
        for (String item : mCheatList) {
            try {
                PackageManager packageManager = BRMPackageInfoUtil.getPackageManager(BRMSdk.getInstance().getApplication());
                if (packageManager == null) {
                    // Without a PackageManager the whole scan is abandoned until the next tick.
                    return;
                }
                // Throws NameNotFoundException for a package that is not installed, which moves
                // the loop on to the next name.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(item, PackageManager.GET_GIDS);
                // 发现作弊工具,游戏进程作弊,通知到Unity
                BRMLog.v(TAG, "find cheat process! report to Unity, process name:" + item);
                applicationLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // 回调Unity
            final String label = applicationLabel;
            // Only the first installed match is reported per tick. While it stays installed and
            // detection is on, the same report repeats every 10 seconds.
            BRMSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BRMSdkInfo sdkInfo = new BRMSdkInfo();
                    sdkInfo.put("applicationLabel", label);
                    BRMSdk.getInstance().processDetectCallback(0, "process detect", sdkInfo);
                }
            });
            // 找到了作弊工具之后直接跳出遍历
            break;
        }
    }
}
