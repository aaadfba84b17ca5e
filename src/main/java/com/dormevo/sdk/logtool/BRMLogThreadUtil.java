/*
 * Copies the device logcat into the SDK's android log file on a background thread while debug
 * logging is on. startLogOutThread starts a single-thread executor whose task runs "logcat -f" and
 * runs it again until mIsRunning is cleared. stopLogOutThread clears the flag, destroys the
 * current logcat process and shuts the executor down. The volatile flag and process field are
 * shared between the calling thread and the worker.
 */
package com.dormevo.sdk.logtool;

import com.dormevo.sdk.util.BRMLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BRMLogThreadUtil {
    public static final String TAG = "BRMLogThreadUtil";

    /**
     * This is a double-checked lazy singleton, and volatile makes the published instance visible
     * to other threads.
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

    private volatile boolean mIsRunning = false;
    private ExecutorService mExecutor;
    private volatile Process mProcess;

    public void startLogOutThread() {
        // A start while already running does nothing.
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
                    // running, and stopping ends the current process.
                    while (mIsRunning) {
                        try {
                            String[] cmd = cmdList.toArray(new String[cmdList.size()]);
                            mProcess = Runtime.getRuntime().exec(cmd);
                            // A stop that came while logcat was starting ends it here.
                            if (!mIsRunning) {
                                mProcess.destroy();
                            }
                            mProcess.waitFor();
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
            // The field is read once into a local so the null check and destroy act on the same
            // process even if the worker replaces the field.
            Process process = mProcess;
            if (process != null) {
                process.destroy();
            }
            if (mExecutor != null && !mExecutor.isShutdown()) {
                // shutdown does not interrupt the task; it ends once logcat has ended and the
                // loop sees mIsRunning false.
                mExecutor.shutdown();
                mExecutor = null;
            }
        }
    }
}
