/*
 * Runs an in-app update: given a package URL, a store URL, an expected size and an MD5, it either
 * opens the store link or downloads an APK into app storage and hands it to the installer.
 * update() stores the inputs and, when not on Wi-Fi, asks the user before downloadBySelf() picks a
 * directory and starts HttpBigFileDownload. Progress, error and end messages from that download
 * come back through DownLoadHandler. They are forwarded as signals to mHandler on the main looper,
 * which drives the progress dialog, toasts, the error dialog and numeric callbacks to BRMSdk.
 * Failures from starting the download or from the transfer itself all end in
 * handleDownLoadFailure, which offers retry, store or exit.
 */
package com.dormevo.sdk.update.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.update.R;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMNetUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMStorageUtil;
import com.dormevo.sdk.util.BRMUtil;

import java.io.File;

public class UpdateManager {
    private static final String TAG = "BRM.Update.UpdateManager";
    /**
     * Minimum gap between progress bar refreshes; a value arriving sooner than this after the last
     * shown one is dropped.
     */
    private static final int UPDATE_INTERVAL_MS = 500;
    public static final String EXCEPTION_TAG = "download exception";
    /**
     * Codes read only by mHandler; DownLoadHandler has its own codes, so DL_DOWNLOADING sharing
     * the value 2 with TOAST_SIGNAL does not clash.
     */
    private final int TOAST_SIGNAL = 2;
    private final int UNITY_SIGNAL = 4;
    private final int PROCESS_SIGNAL = 8;
    private final int DIALOG_SIGNAL = 16;

    /**
     * Kept from update() so the retry and store buttons of the error dialog can reuse them later.
     */
    private String mOpenUrl = null;
    private String mUrl = null;
    private long mDownloadSize = 0;
    private String mDownloadMd5 = null;
    private String mDownloadPath = null;
    private final Activity mActivity;
    private ProgressDialog mDownloadProgress = null;
    /**
     * True once the progress dialog exists and its maximum is set; clearing it makes the next
     * progress value rebuild the dialog.
     */
    private boolean mDownLoadProcessorInit = false;
    /**
     * Starts at 0, so the first refresh after the maximum is set always passes the throttle.
     */
    private long mLastUpdateTime = 0;

    public UpdateManager() {
        mActivity = BRMSdk.getInstance().getGameActivity();
    }

    /**
     * Posting to the main-looper handler lets any thread trigger toasts, dialogs and callbacks
     * that must run on the UI thread.
     */
    private void response(int signal, Object msg) {
        Message m = Message.obtain();
        m.what = signal;
        m.obj = msg;
        mHandler.sendMessage(m);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST_SIGNAL: {
                    BRMUtil.showToast((String)msg.obj);
                    break;
                }
                case DIALOG_SIGNAL: {
                    showDialog((String)msg.obj);
                    break;
                }
                case PROCESS_SIGNAL: {
                    // msg.obj must be a boxed Integer of bytes, shown in whole MB by integer
                    // division: 52,428,800 / 1024 / 1024 = 50, and anything under 1 MB shows as 0.
                    int size = (int)msg.obj;
                    // The first value after a start or a failure reset sets the bar's maximum, not
                    // its progress.
                    if (!mDownLoadProcessorInit) {
                        showDownLoadProcess();
                        mDownloadProgress.setMax(size / 1024 / 1024);
                        mDownLoadProcessorInit = true;
                    } else {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - mLastUpdateTime >= UPDATE_INTERVAL_MS) {
                            mDownloadProgress.setProgress(size / 1024 / 1024);
                            mLastUpdateTime = currentTime;
                        }
                    }
                    break;
                }
                case UNITY_SIGNAL: {
                    int updateCode = (int)msg.obj;
                    BRMSdk.getInstance().updateCallback(updateCode, "update", null);
                    break;
                }
            }
        }
    };

    /**
     * Entry point: with no package URL it falls back to the store link, otherwise it goes on to
     * the download, asking first if not on Wi-Fi.
     */
    public void update(String url, String openUrl, long downloadSize, String md5) {
        mOpenUrl = openUrl;
        mUrl = url;
        mDownloadSize = downloadSize;
        mDownloadMd5 = md5;

        if (TextUtils.isEmpty(url)) {
            BRMLog.d(TAG, "update url is null, go to app store!");
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_1, "url is null, go to app store!");
            gotoAppStore();
        } else {
            showTipsDialog();
        }
    }

    private void showTipsDialog() {
        // On Wi-Fi the download starts without asking; otherwise the dialog is not cancelable, so
        // the user must choose update or exit.
        if (BRMNetUtil.isWifi()) {
            download();
        } else {
            String msg  = BRMResourceUtil.getStringById(R.string.dmm_update_tips) +
                    BRMResourceUtil.getStringById(R.string.dmm_update_tips_not_wifi);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_title));
            builder.setMessage(msg);
            builder.setPositiveButton(BRMResourceUtil.getStringById(R.string.dmm_update), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    download();
                }
            });
            builder.setNegativeButton(BRMResourceUtil.getStringById(R.string.dmm_update_exit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UpdateUtils.exit();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void download() {
        // Only failures thrown while starting the download land here; failures during the transfer
        // arrive later as DL_ERROR.
        boolean isDownLoadSuccess = true;
        String errMsg = "";
        try {
            downloadBySelf();
        } catch (Exception e) {
            isDownLoadSuccess = false;
            BRMLog.e(TAG, "[" + BRMDeviceUtil.getDeviceId() + "]update exception:" + e.getMessage());
            // The EXCEPTION_TAG prefix makes showAlertDialog leave this raw exception text out of
            // the dialog.
            errMsg = "download exception: " +  e.getMessage();
        }
        if (!isDownLoadSuccess) {
            handleDownLoadFailure(errMsg);
        }
    }

    private void gotoAppStore() {
        if (TextUtils.isEmpty(mOpenUrl)) {
            BRMLog.e(TAG, "open url is null, show toast!");
            response(TOAST_SIGNAL, BRMResourceUtil.getStringById(R.string.dmm_update_fail_open_url_invalid));
            BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE, "goto app store fail, open url is null!");
        } else {
            Uri uri = Uri.parse(mOpenUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    private void downloadBySelf() throws Exception {
        File externalFilesDir = mActivity.getExternalFilesDir("");
        // Falls back to internal app storage when there is no external files dir or external
        // storage is not mounted.
        if(externalFilesDir == null || !BRMStorageUtil.isExternalStorageMount()) {
            BRMLog.w(TAG, "sd card mount failed!");
            externalFilesDir = mActivity.getFilesDir();
        }
        String downloadDir =  externalFilesDir.getPath() + File.separator + "download2";
        File dir = new File(downloadDir);
        if(!dir.exists()) {
            if(!dir.mkdirs()) {
                BRMLog.e(TAG, mUrl + "mount external and internal storage failed!");
                BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_1, "download dir create fail: " + downloadDir);
                throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_cannot_create_directory));
            }
        }
        // A fixed name per package, so each attempt, including retries, writes to the same file
        // that installApk later opens.
        mDownloadPath = downloadDir + File.separator + mActivity.getPackageName() + ".apk";
        // The URL is checked only after the directory exists, so an invalid URL still leaves the
        // directory created.
        if (!BRMUtil.checkUrlValid(mUrl)) {
            BRMLog.e(TAG, mUrl + " is invalid!");
            throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_download_url_invalid));
        }
        // Expected MD5 and size go with the request; success, progress and errors come back only
        // as messages to the new DownLoadHandler.
        new HttpBigFileDownload(mUrl, mDownloadPath, mDownloadMd5, mDownloadSize, new DownLoadHandler()).start();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of whichever thread
     * calls downloadBySelf (the main thread when started from a dialog button).
     */
    public class DownLoadHandler extends Handler {
        public final int DL_START = 1;
        public final int DL_DOWNLOADING = 2;
        public final int DL_END = 3;
        public final int DL_ERROR = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DL_START:
                case DL_DOWNLOADING:
                    response(PROCESS_SIGNAL, msg.obj);
                    break;
                case DL_ERROR:
                    String errMsg = (String)msg.obj;
                    handleDownLoadFailure(errMsg);
                    break;
                // The final size passes through the same 500 ms throttle as other progress, then
                // 30000 is reported before the install starts and 30001 after.
                case DL_END: {
                    response(PROCESS_SIGNAL, msg.obj);
                    response(UNITY_SIGNAL, 30000);
                    installApk();
                    response(UNITY_SIGNAL, 30001);
                    break;
                }
            }
        }
    }

    private void handleDownLoadFailure(String errMsg) {
        // Clearing the flag makes a retry build a fresh progress dialog and set its maximum again.
        if (mDownloadProgress != null && mDownLoadProcessorInit) {
            mDownloadProgress.dismiss();
            mDownLoadProcessorInit = false;
        }
        showAlertDialog(errMsg);
    }

    /**
     * Builds the error text, e.g. "timeout" with no network becomes "timeout" plus the no-network
     * string and yields fail text, reason label, then that; a "download exception: …" message with
     * network and storage fine yields only the generic fail text.
     */
    private void showAlertDialog(String errMessage) {
        String resultMessage =  BRMResourceUtil.getStringById(R.string.dmm_update_download_fail);
        if (!BRMNetUtil.isNetworkAvailable()) {
            // Text tagged as an exception is replaced by the cause string instead of appended to,
            // so raw exception text never reaches the dialog.
            if(!errMessage.startsWith(EXCEPTION_TAG)) {
                errMessage += BRMResourceUtil.getStringById(R.string.dmm_update_fail_net_not_available);
            } else {
                errMessage = BRMResourceUtil.getStringById(R.string.dmm_update_fail_net_not_available);
            }
            response(UNITY_SIGNAL, 30003);
        }
        // Checked against the expected size passed to update(); sends 30002, as the network check
        // sends 30003.
        if(!BRMStorageUtil.isExternalStorageSpaceAvailable(mDownloadSize)) {
            if(!errMessage.startsWith(EXCEPTION_TAG)) {
                errMessage += BRMResourceUtil.getStringById(R.string.dmm_update_fail_sdcard_not_enough);
            } else {
                errMessage = BRMResourceUtil.getStringById(R.string.dmm_update_fail_sdcard_not_enough);
            }
            response(UNITY_SIGNAL, 30002);
        }
        BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL, "show error dialog: " + errMessage);
        // The reason label is added only for untagged, non-empty text.
        if(!TextUtils.isEmpty(errMessage) && !errMessage.startsWith(EXCEPTION_TAG)) {
            resultMessage += BRMResourceUtil.getStringById(R.string.dmm_update_fail_reason);
            resultMessage += errMessage;
        }
        response(DIALOG_SIGNAL, resultMessage);
    }

    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_title));
        builder.setMessage(msg);
        // Retry reuses the stored URL, MD5 and size; a start failure is tagged with EXCEPTION_TAG
        // and reopens this dialog via handleDownLoadFailure.
        builder.setPositiveButton(BRMResourceUtil.getStringById(R.string.dmm_update_retry), (dialog, which) -> {
            BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE, "error dialog user choose retry!");
            dialog.dismiss();
            try {
                downloadBySelf();
            } catch (Exception e) {
                BRMLog.e(TAG , "showDialog download retry exception: " + e.getMessage());
                handleDownLoadFailure(EXCEPTION_TAG + ", showDialog download retry exception: " + e.getMessage());
            }
        });
        builder.setNegativeButton(BRMResourceUtil.getStringById(R.string.dmm_update_go_to_app_store), (dialog, which) -> {
            BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE, "error dialog user choose goto app store!");
            dialog.dismiss();
            downloadByStore();
        });
        builder.setNeutralButton(BRMResourceUtil.getStringById(R.string.dmm_update_exit), (dialog, which) -> {
            BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE, "error dialog user choose exit app!");
            UpdateUtils.exit();
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so one of retry, store or exit must be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void downloadByStore() {
        // Unlike gotoAppStore, which checks only for empty text, this uses the full URL check
        // before opening the store link.
        if (!BRMUtil.checkUrlValid(mOpenUrl)) {
            BRMLog.w(TAG, "mOpenUrl is invalid:" + mOpenUrl);
            response(TOAST_SIGNAL, BRMResourceUtil.getStringById(R.string.dmm_update_fail_open_url_invalid));
        } else {
            Uri uri = Uri.parse(mOpenUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    private void showDownLoadProcess() {
        mDownloadProgress = new ProgressDialog(mActivity);
        mDownloadProgress.setTitle(BRMResourceUtil.getStringById(R.string.dmm_update_title));
        mDownloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key can dismiss this dialog without running the cancel button's listener.
        mDownloadProgress.setCancelable(true);
        mDownloadProgress.setCanceledOnTouchOutside(false);
        // Shows progress and maximum, both in MB as set by mHandler.
        mDownloadProgress.setProgressNumberFormat("%1d/%2dMB");
        mDownloadProgress.setButton(DialogInterface.BUTTON_NEGATIVE, BRMResourceUtil.getStringById(R.string.dmm_update_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                BRMDataReportUtil.reportData(BRMDataReportUtil.CANCEL_DOWNLOAD, "user canceled download progress!");
                // Exit runs 200 ms later through the SDK, after the cancel report call.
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
            // Keeps the screen on while the progress dialog is showing.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE, "show download progress dialog!");
    }

    private void installApk() {
        if (mDownloadProgress != null) {
            mDownloadProgress.dismiss();
        }
        BRMDataReportUtil.reportData(BRMDataReportUtil.START_INSTALL, "starting the installation process.");
        // Uses the path set by the last downloadBySelf call, the same file the download wrote to.
        UpdateUtils.installApk(new File(mDownloadPath));
    }
}
