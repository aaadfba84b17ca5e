/*
 * Handles uncaught exceptions for the whole process. init records the context and whichever
 * default handler was already installed, then installs this singleton in its place. On an uncaught
 * exception it logs the message, writes the stack trace to a timestamped file in the crash
 * directory and prunes that directory. It then passes the crash to the previous handler or, if
 * there was none, kills the process.
 */
package com.dormevo.sdk.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class BRMExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BRMExceptionHandler";
    private static final BRMExceptionHandler M_EXCEPTION_HANDLER = new BRMExceptionHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    public static BRMExceptionHandler getInstance() {
        return M_EXCEPTION_HANDLER;
    }

    /**
     * This must run before any crash, because saveCrashLog needs mContext. The previous handler is
     * read before it is replaced, so the chain does not point back at this object.
     */
    public void init(Context context) {
        mContext = context;
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // 记录崩溃日志到文件
        BRMLog.e(TAG, "uncaughtException:" + throwable.getMessage());
        saveCrashLog(getCrashLog(throwable));
        if (mUncaughtExceptionHandler != null) {
            BRMLog.d(TAG, "mUncaughtExceptionHandler is not null");
            mUncaughtExceptionHandler.uncaughtException(thread, throwable);
        } else {
            BRMLog.w(TAG, "mUncaughtExceptionHandler is null, prepare to kill process!");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private String getCrashLog(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    private void saveCrashLog(String crashLog) {
        String crashLogPath = BRMFileUtil.getCrashLogPath(mContext);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(crashLogPath))) {
            writer.write(crashLog);
            // Pruning after the write means the new log counts among the five that are kept.
            BRMFileUtil.clearCrashLog(mContext);
        } catch (IOException e) {
            BRMLog.e(TAG, "saveCrashLog exception:" + e.getMessage());
        }
    }

}
