package com.dormevo.sdk.logtool;

import com.dormevo.sdk.util.BRMLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies logcat output into the android log file on one background thread.
 */
public class BRMLogThreadUtil {
    public static final String TAG = "BRMLogThreadUtil";

    /**
     * volatile keeps the double-checked lock from exposing a partly built instance.
     */
    private volatile static BRMLogThreadUtil instance = null;
    public static BRMLogThreadUtil getInstance() {
        if (instance == null) {
            synchronized (BRMLogThreadUtil.class) {
                if (instance == null)
                    instance = new BRMLogThreadUtil();
            }
        }
        return instance;
    }

    private boolean mIsRunning = false;
    private ExecutorService mExecutor;

    public void startLogOutThread() {
        if (!mIsRunning) {
            BRMLog.d(TAG, "startLogOutThread");
            mIsRunning = true;
            mExecutor = Executors.newSingleThreadExecutor();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String command = "logcat";
                    ArrayList<String> cmdList = new ArrayList<>();
                    cmdList.add(command);
                    cmdList.add("-f");
                    cmdList.add(BRMLogToolUtil.getAndroidLogFilePath());
                    // "logcat -f" blocks until the process exits; the loop restarts it while
                    // running, so stopping takes effect only after the current process returns.
                    while (mIsRunning) {
                        try {
                            String[] cmd = cmdList.toArray(new String[cmdList.size()]);
                            Runtime.getRuntime().exec(cmd).waitFor();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    BRMLog.d(TAG, "log out thread stopped!");
                }
            });
        }
    }


    public void stopLogOutThread() {
        if (mIsRunning) {
            BRMLog.d(TAG, "stopLogOutThread");
            mIsRunning = false;
            if (mExecutor != null && !mExecutor.isShutdown()) {
                // shutdown does not interrupt the task; it ends once the loop sees mIsRunning
                // false.
                mExecutor.shutdown();
                mExecutor = null;
            }
        }
    }
}
