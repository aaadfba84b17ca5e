/*
 * Runs an in-app update flow on the game activity. update() first reports any failure text saved
 * by an earlier offline attempt, then does one of three things: opens an external URL, shows a
 * message dialog whose confirm button opens that URL, or asks the user to download. Accepting the
 * download shows a progress dialog and starts a background thread that streams the file into app
 * storage. That thread reaches the UI only by posting codes to mHandler on the main looper, which
 * scales byte counts to kilobytes and, on finish, hands the file to UpdateUtils for install. The
 * progress counters, cancelUpdate and both save paths are shared between the thread and the
 * handler.
 */
package com.dormevo.sdk.update.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.update.R;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMNetUtil;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSPUtil;
import com.dormevo.sdk.util.BRMUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateMgr {
    /**
     * Taken once in the constructor; every dialog, storage directory and URL launch goes through
     * this activity, so a later change of game activity is not picked up.
     */
    private final Activity mActivity;

    /* 下载保存路径 */
    private String mSavePath;
    /**
     * Set only when a local test.apk is found; installApk uses it in preference to mSavePath
     * whenever it is non-empty.
     */
    private String mTestSavePath;
    /* 记录进度条数量 */
    private long progress;
    /**
     * Size in bytes from the server's content length, or the test file's length; when the server
     * gives no length getContentLength returns -1, and -1 / 1024 in long arithmetic makes the bar
     * maximum 0.
     */
    private long progressMax;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    /**
     * Fallback page opened with ACTION_VIEW when there is no download URL, when the message dialog
     * is confirmed, or after a download fails while the network is up.
     */
    private String mOpenURL;
    private String mURL;
    private ProgressDialog mDownloadProgress;

    /**
     * Time of the last progress bar refresh, used by the handler to throttle redraws; starting at
     * 0 makes the first DOWNLOADING message always refresh.
     */
    private long mLastUpdateTime = 0;

    /* 进度更新的事件间隔(ms)*/
    private static final int UPDATE_INTERVAL_MS = 500;

    /**
     * Connect and read limits are separate, so a stalled read fails after 15 s even when the
     * connection opened quickly.
     */
    private static final int CONNECTION_TIME_OUT = 15000;
    private static final int READ_TIME_OUT = 15000;
    // from SP
    private static final String SP_KEY = "KEY_MSG";
    private static final String TAG = "BRM.UpdateMgr";

    /* 下载中 */
    private static final int DOWNLOADING = 2;
    /* 设置开始下载 */
    private static final int DOWNLOAD_START = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 3;
    /* 通用 */
    private static final int MESSAGE = 4;
    /* 创建Handler对象 */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so only this method touches mDownloadProgress; the download
        // thread just posts what codes, and they arrive in the order sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The thread posts one message per 1024-byte chunk, but the bar only redraws when
                // 500 ms have passed since the last redraw, e.g. messages at 0, 100 … 600 ms
                // redraw only at 0 and 600.
                case DOWNLOADING:
                    /* 下载中，并设置进度条 */
                    // 进度条进度获取
                    long curTime = System.currentTimeMillis();
                    // 每隔一定时间才更新一次进度条
                    if (curTime - mLastUpdateTime >= UPDATE_INTERVAL_MS) {
                        // Shown in KB to match the max; 2,560,000 bytes read shows as 2500.
                        mDownloadProgress.setProgress((int) (progress / 1024));
                        mLastUpdateTime = curTime;
                    }
                    break;
                // Always posted before any DOWNLOADING message, so the max is in place before
                // progress is set.
                case DOWNLOAD_START:
                    BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.START_DOWNLOAD, "start download common, version name: " + BRMPackageInfoUtil.getVersionName(BRMSdk.getInstance().getApplication()) + ", android system level: " + BRMPackageInfoUtil.getAndroidLevel());
                    mDownloadProgress.setMax((int) (progressMax / 1024));
                    break;
                case DOWNLOAD_FINISH:
                    BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.DOWNLOAD_SUCCESS, "download success!");
                    // Fills the bar to the maximum, because throttling may have skipped the last
                    // chunks.
                    mDownloadProgress.setProgress((int) (progressMax / 1024));
                    BRMSdk.getInstance().updateCallback(30000, "update download complete", null);
                    // 安装文件
                    installApk();
                    BRMSdk.getInstance().updateCallback(30001, "update start install", null);
                    break;
                // Lets the background thread show toasts, since sendMessage wraps the text in
                // msg.obj.
                case MESSAGE:
                    BRMUtil.showToast((String) msg.obj);
                    break;
            }
        }
    };

    public UpdateMgr() {
        mActivity = BRMSdk.getInstance().getGameActivity();
    }

    /**
     * A URL starting with "tips:" shows the rest as a message, e.g. "tips:Please update" shows
     * "Please update" because substring(5) drops the five-character prefix; an empty URL goes
     * straight to the fallback page with no dialog.
     */
    public void update(String strURL, String strOpenURL) {
        // Text left by an offline failure in downloadApkThread; it is removed before being
        // reported, so each stored message is reported only once.
        String strMsg = BRMSPUtil.getInstance().getString(SP_KEY, "");
        if (!TextUtils.isEmpty(strMsg)) {
            BRMSPUtil.getInstance().remove(SP_KEY);
            BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.DOWNLOAD_FAIL_2, "[last]" + strMsg);
        }

        mURL = strURL;

        mOpenURL = strOpenURL;

        if (TextUtils.isEmpty(strURL)) {
            tryOpenURL();
            return;
        }

        // 弹出对话框告知用户更新
        if (strURL.startsWith("tips:")) {
            showAlertDialog(strURL.substring(5));
        } else {
            showTipsDialog();
        }
    }

    /**
     * With an empty fallback URL this only shows a toast; otherwise it launches a viewer and
     * finishes the game activity. It is called both from dialog clicks and from the download
     * thread.
     */
    private void tryOpenURL() {
        if (TextUtils.isEmpty(mOpenURL)) {
            sendMessage(BRMResourceUtil.getStringById(R.string.dmm_update_fail_open_url_invalid));
            return;
        }

        BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.OTHER_MESSAGE, "try open url: " + mOpenURL);
        Uri uri = Uri.parse(mOpenURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Routes the toast through mHandler so any thread may call it.
     */
    private void sendMessage(String str) {
        Message msg = new Message();
        msg.obj = str;
        msg.what = MESSAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * Non-cancellable, so the user must choose either update, which opens the progress dialog, or
     * exit; the message gains an extra warning when not on Wi-Fi.
     */
    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_title));
        String strTips = BRMResourceUtil.getStringById(R.string.dmm_update_tips);
        // 当前是否wifi，做个提示
        if (!BRMNetUtil.isWifi()) {
            strTips += BRMResourceUtil.getStringById(R.string.dmm_update_tips_not_wifi);
        }
        builder.setMessage(strTips);

        builder.setPositiveButton(BRMResourceUtil.getStringById(R.string.dmm_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });

        builder.setNegativeButton(BRMResourceUtil.getStringById(R.string.dmm_update_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.OTHER_MESSAGE, "user choose cancel update!");
                // The exit runs 200 ms later through BRMSdk.postDelayed rather than inside the
                // click handler.
                BRMSdk.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUtils.exit();
                    }
                }, 200);
            }
        });
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Has a single confirm button and cannot be cancelled, so the only way out is opening
     * mOpenURL; the dialog closes on the click even when that URL is empty and only a toast
     * follows.
     */
    private void showAlertDialog(String strMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_title));
        builder.setMessage(strMsg);

        builder.setPositiveButton(BRMResourceUtil.getStringById(R.string.dmm_update_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tryOpenURL();
            }
        });
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * The dialog must exist before downloadApk runs, because the handler dereferences
     * mDownloadProgress for every message the thread posts.
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        mDownloadProgress = new ProgressDialog(mActivity);
        mDownloadProgress.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_ing));
        mDownloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置取消按钮
        mDownloadProgress.setCancelable(true);
        mDownloadProgress.setCanceledOnTouchOutside(false);
        // Both numbers are kilobytes from the handler, e.g. "1200/5000KB".
        mDownloadProgress.setProgressNumberFormat("%1d/%2dKB");
        mDownloadProgress.setButton(DialogInterface.BUTTON_NEGATIVE, BRMResourceUtil.getStringById(R.string.dmm_update_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.OTHER_MESSAGE, "user clicked cancel button during the download process!");
                        // 设置取消状态
                        cancelUpdate = true;
                        // 延迟退出
                        BRMSdk.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateUtils.exit();
                            }
                        }, 200);
                    }
                });
        mDownloadProgress.show();

        Window window = mDownloadProgress.getWindow();
        if (window != null) {
            // Keeps the screen on while the dialog window is shown, so the device does not sleep
            // during a long download.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 下载文件
        downloadApk();
    }

    /**
     * Each call starts a new thread; nothing stops two downloads from sharing the same fields.
     */
    private void downloadApk() {
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 测试apk
                    String extraPath = mActivity.getExternalFilesDir("").getAbsolutePath();
                    // If test.apk is in the app's external files directory, the network is
                    // skipped; START and FINISH are posted back to back, so the handler sets the
                    // max, fills the bar and installs that file.
                    String strTestApk = extraPath + "/test.apk";
                    File testFile = new File(strTestApk);
                    if (testFile.exists()) {
                        BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.OTHER_MESSAGE, "exist test.apk, skip download!");

                        mTestSavePath = strTestApk;
                        progressMax = testFile.length();
                        mHandler.sendEmptyMessage(DOWNLOAD_START);
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        return;
                    }

                    // 获得存储卡的路径
                    File sdDir = mActivity.getExternalFilesDir("");
                    // Falls back to internal app storage when external storage is not available.
                    if (sdDir == null) {
                        sdDir = mActivity.getFilesDir();
                    }
                    String sdPath = sdDir.getPath() + "/";
                    // Downloads go into a "download" subfolder, and installApk rebuilds this same
                    // path.
                    mSavePath = sdPath + "download";
                    URL url = new URL(mURL);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置连接超时时间
                    conn.setConnectTimeout(CONNECTION_TIME_OUT);
                    // 设置读取超时时间
                    conn.setReadTimeout(READ_TIME_OUT);
                    conn.setUseCaches(false);
                    // Opening the connection before reading the length matters, because
                    // getContentLength needs the response headers.
                    conn.connect();

                    // 获取文件大小
                    progressMax = conn.getContentLength();
                    mHandler.sendEmptyMessage(DOWNLOAD_START);

                    // 创建输入流
                    // Stream, file and connection are closed whether the copy ends or fails.
                    try (InputStream is = conn.getInputStream()) {
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            // Creates only one directory level; its parent is the app files
                            // directory used just above.
                            file.mkdir();
                        }

                        // The file is named after the package, with no extension, and is truncated
                        // if it already exists.
                        File apkFile = new File(mSavePath, mActivity.getPackageName());
                        try (FileOutputStream fos = new FileOutputStream(apkFile)) {
                            byte[] buf = new byte[1024];

                            do {
                                // read returns -1 at end of stream, which ends the loop through
                                // the check below.
                                int nReaded = is.read(buf);

                                progress += nReaded;
                                mHandler.sendEmptyMessage(DOWNLOADING);

                                if (nReaded <= 0) {
                                    // 下载完成
                                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                    break;
                                }

                                fos.write(buf, 0, nReaded);
                            } while (!cancelUpdate);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } else {
                    BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.DOWNLOAD_FAIL_1, "mount failed!");
                    // Told like a failed download, so the progress dialog does not wait forever.
                    sendMessage(BRMResourceUtil.getStringById(R.string.dmm_update_download_fail));
                    tryOpenURL();
                }
            } catch (Exception e) {
                // Shows the raw exception text as a toast. If the network is up, the failure is
                // reported and the fallback page is opened; if not, it is saved under SP_KEY so
                // the next update() call reports it with a "[last]" prefix.
                BRMLog.e(TAG, "downloadApkThread exception:" + e.getMessage());
                // 发送异常通告
                sendMessage(e.getMessage());
                // 网络是否通畅
                boolean bNetwork = BRMNetUtil.isNetworkAvailable();
                if (bNetwork) {
                    BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.DOWNLOAD_FAIL_2, mURL + " download exception: " + e.getMessage());
                    tryOpenURL();
                } else {
                    // 记录异常信息
                    BRMSPUtil.getInstance().putString(SP_KEY, mURL + " download exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // 取消下载对话框显示
        if (mDownloadProgress != null) {
            // Dismissed first so the install screen is not covered by the progress dialog.
            mDownloadProgress.dismiss();
        }
        File apkFile;

        // Only the test.apk path sets mTestSavePath, so a normal download always installs from
        // mSavePath.
        if (mTestSavePath != null && !mTestSavePath.isEmpty()) {
            apkFile = new File(mTestSavePath);
        } else {
            apkFile = new File(mSavePath, mActivity.getPackageName());
        }

        // A missing file ends with a report and a toast; nothing is installed.
        if (!apkFile.exists()) {
            BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.DOWNLOAD_FAIL_3, "install fail, apk not exist, path: " + mSavePath);
            sendMessage(BRMResourceUtil.getStringById(R.string.dmm_update_no_apk));
            return;
        }
        BRMDataReportUtil.reportDataCommon(BRMDataReportUtil.OTHER_MESSAGE, "start install!");
        UpdateUtils.installApk(apkFile);
    }
}
