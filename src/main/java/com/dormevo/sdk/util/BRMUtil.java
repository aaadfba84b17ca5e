/*
 * Static helpers that let the SDK's calling code reach Android services. They show toasts on the
 * main thread, turn a bitmap into PNG bytes and check web URLs. They also read and write the
 * clipboard, copy image and video files into the shared MediaStore, open the settings screen, URLs
 * or other apps, detect the current process and play a video through a FileProvider URI. Most
 * helpers get their context from BRMSdk.getInstance(), using its game activity or application, so
 * that instance must hold them before any call. The only shared state is the static toast, touched
 * only on the main thread. scanVideo reports its outcome through scanVideoCallback codes: 50000
 * success, 50001 empty path, 50002 size mismatch, 50003 insert, stream or IO failure, 50004 any
 * other exception.
 */
package com.dormevo.sdk.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BRMUtil {
    public static final String TAG = "BRMUtil";
    /**
     * Holds the last toast shown so that the next call can cancel it; it is read and written only
     * inside show, which showToast always runs on the main thread.
     */
    private static Toast mToast;

    //判断一个字符串是否在列表中
    public static boolean isSupportMethod(String[] supportMethods, String method) {
        // Linear scan using equals, so a null method matches only a null entry; a null array
        // throws NullPointerException.
        return Arrays.asList(supportMethods).contains(method);
    }

    /**
     * Toast的异步显示支持，可在非主线程调用
     *
     * @param content String
     */
    public static void showToast(final String content) {
        // A thread without a looper gets null from myLooper, which is unequal to the main looper,
        // so the toast is posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(content);
        } else {
            BRMSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    show(content);
                }
            });
        }
    }

    private static void show(String content) {
        // Cancelling first makes rapid calls replace the visible toast instead of queueing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the toast independent of any activity's lifetime.
        mToast = Toast.makeText(BRMSdk.getInstance().getApplication(), content, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Bitmap 转换为 ByteArray
     *
     * @param recycle 是否在完成转换后回收bmp
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the bytes are a full PNG encoding
        // of the bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has read the pixels; when recycle is true the
        // caller must not use bmp afterwards.
        if (recycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            BRMLog.e(TAG, "bmpToByteArray exception:" + e.getMessage());
        }
        return result;
    }

    public static boolean checkUrlValid(String url) {
        return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * 写文本到剪切板
     */
    public static void setText2Clipboard(String msg) {
        // Writes a plain-text clip labelled "data", replacing whatever the clipboard held.
        ClipboardManager clipboard = (ClipboardManager) BRMSdk.getInstance().getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("data", msg));
    }

    public static String getTextFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) BRMSdk.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts as "" so callers get an empty string, never null, when the clipboard is
        // unavailable or empty, holds a non-text item, or throws.
        String text = "";
        try {
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                // Only the first item of the primary clip is read.
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (clipText != null) {
                    text = clipText.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Copies an image file into the shared Images collection as a new entry, re-encoding it as
     * JPEG at quality 100 whatever its source format. Failures are logged or printed and nothing
     * is returned to the caller.
     */
    public static void scanFile(String path) {
        if (TextUtils.isEmpty(path)) {
            BRMLog.w(TAG, "scanFile filePath is null!");
            return;
        }
        try {
            // lastIndexOf gives -1 when there is no '/', so +1 yields 0 and the whole path becomes
            // the name; "/sdcard/a/shot.png" gives "shot.png".
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            ContentResolver resolver = BRMSdk.getInstance().getGameActivity().getContentResolver();
            // The entry is created before decoding, which is why a failed decode must delete it
            // again.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                BRMLog.e(TAG, "scanFile error, insertUri is null!");
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // Not an image: the entry just inserted is taken out again.
                BRMLog.e(TAG, "scanFile error, bitmap is null!");
                resolver.delete(insertUri, null, null);
                return;
            }
            OutputStream outputStream = null;
            try {
                outputStream = resolver.openOutputStream(insertUri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    // Recycling in finally frees the pixels whether or not the write succeeded.
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            // Catches runtime exceptions from the resolver or decoder so that they never reach the
            // caller.
            e.printStackTrace();
        }
    }

    public static void scanVideo(final String path) {
        // Created before the path check so every callback, including the early failure, carries
        // the filePath.
        final BRMSdkInfo info = new BRMSdkInfo();
        info.put("filePath", path);
        if (TextUtils.isEmpty(path)) {
            BRMLog.w(TAG, "scanVideo filePath is null!");
            // This failure is reported synchronously on the caller's thread; every other outcome
            // is reported from the worker thread.
            BRMSdk.getInstance().scanVideoCallback(50001, "scan video file path is null", info);
            return;
        }
        // 创建线程池
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Each call gets its own single-thread executor, so concurrent calls copy in parallel.
        executor.execute(() -> {
            try {
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                // Split at the last '.' only, so "clip.v2.mp4" keeps "clip.v2" and "mp4".
                String[] splitStrings = fileName.split("\\.(?=[^.]*$)");
                // The timestamp keeps repeated copies distinct: "/sdcard/clip.v2.mp4" at 1234 ms
                // becomes "clip.v2_1234.mp4".
                String newFileName = splitStrings[0] + "_" + System.currentTimeMillis() + "." + splitStrings[1];
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, newFileName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                ContentResolver resolver = BRMSdk.getInstance().getGameActivity().getContentResolver();
                Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (insertUri == null) {
                    BRMLog.e(TAG, "scanVideo error, insertUri is null!");
                    BRMSdk.getInstance().scanVideoCallback(50003, "scan video insert uri is null", info);
                    return;
                }
                // Try-with-resources closes both streams even on failure; a missing source file
                // throws FileNotFoundException here, which is reported as 50003.
                try (OutputStream outputStream = resolver.openOutputStream(insertUri);
                     InputStream inputStream = new FileInputStream(path)) {
                    if (outputStream != null) {
                        byte[] buffer = new byte[8192]; // 使用较大的缓冲区
                        int bytesRead;
                        long totalBytesRead = 0;
                        // The size is read before copying and compared afterwards, so a file that
                        // changes during the copy is reported as 50002.
                        long fileSize = new File(path).length();
                        BRMLog.d(TAG, "start writing video file, total size: " + fileSize + " bytes");
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            totalBytesRead += bytesRead;
                            // Logs once per chunk of up to 8192 bytes; a 1048576-byte file
                            // produces 128 progress lines.
                            BRMLog.d(TAG, "written " + totalBytesRead + " of " + fileSize + " bytes");
                        }
                        outputStream.flush();
                        if (totalBytesRead == fileSize) {
                            BRMLog.d(TAG, "video file write success!");
                            BRMSdk.getInstance().scanVideoCallback(50000, "scan video success", info);
                        } else {
                            BRMLog.e(TAG, "incomplete video file written, expected: " + fileSize + ", actual: " + totalBytesRead);
                            BRMSdk.getInstance().scanVideoCallback(50002, "scan video missing file size", info);
                        }
                    } else {
                        BRMLog.e(TAG, "outputStream is null, cannot write video!");
                        BRMSdk.getInstance().scanVideoCallback(50003, "scan video outputStream is null", info);
                    }
                } catch (IOException e) {
                    BRMLog.e(TAG, "error writing video file to media store: " + e.getMessage());
                    BRMSdk.getInstance().scanVideoCallback(50003, "scan video io exception", info);
                }
            } catch (Exception e) {
                BRMLog.e(TAG, "scanVideo exception: " + e.getMessage());
                BRMSdk.getInstance().scanVideoCallback(50004, "scan video exception", info);
            }
        });
        // shutdown does not cancel the submitted task; it lets the task finish and then lets the
        // worker thread end.
        executor.shutdown();
    }


    public static void openAppDetailSetting() {
        try {
            // Exceptions such as a missing settings activity are swallowed and only printed.
            BRMSdk.getInstance().getGameActivity().startActivity(getAppDetailSettingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent getAppDetailSettingIntent() {
        String packageName = BRMSdk.getInstance().getApplication().getPackageName();
        Intent intent = new Intent();
        // Needed if this intent is ever started from a non-activity context; here it also opens
        // settings in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the system app-details screen for this package. The branch below
        // is for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            // The older settings screen reads the target package from this extra instead of from
            // the data URI.
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        return intent;
    }

    /**
     * 通过url打开浏览器或三方app
     */
    public static void openURL(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike openAppDetailSetting, nothing is caught here, so a missing handler's exception
        // reaches the caller.
        BRMSdk.getInstance().getGameActivity().startActivity(intent);
    }

    public static boolean isProcessAlive(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Exact, case-sensitive comparison; returns on the first matching process.
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        // The application's declared process name is compared with the running process's name, so
        // a secondary process such as "pkg:remote" gives false, and so does a null from
        // getProcessName unless the declared name is also null.
        return TextUtils.equals(context.getApplicationInfo().processName, getProcessName());
    }

    //读取 /proc/<pid>/cmdline 获取进程名
    private static String getProcessName() {
        BufferedReader reader = null;
        try {
            // myPid selects this process's own entry, so the name read is the current process's.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            // cmdline ends with NUL bytes. trim() strips them because it removes all chars up to
            // U+0020. Returns null if the read fails.
            return reader.readLine().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static void playVideo(BRMSdkInfo info) {
        try {
            // The path comes from the "videoPath" key; a file that does not exist makes the method
            // do nothing.
            String path = info.getString("videoPath");
            File videoFile = new File(path);
            if (videoFile.exists()) {
                // The authority is the package name plus ".fileprovider"; getUriForFile throws
                // IllegalArgumentException when no matching provider path covers the file, and the
                // catch below logs it.
                Uri videoUri = FileProvider.getUriForFile(BRMSdk.getInstance().getGameActivity(), BRMSdk.getInstance().getApplication().getPackageName() + ".fileprovider", videoFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri, "video/*");
                // Grants the viewer app read access to the content URI, which it could not open
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                BRMSdk.getInstance().getGameActivity().startActivity(intent);
            }
        } catch (Exception e) {
            BRMLog.w(TAG, "playVideo exception:" + e.getMessage());
        }
    }

    /**
     * 跳转至指定App
     */
    public static void openApp(String packageName) {
        // A missing package and a package without a launch activity each show their own localized
        // toast.
        if (isAppInstalled(packageName)) {
            Intent intent = BRMSdk.getInstance().getGameActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                BRMSdk.getInstance().getGameActivity().startActivity(intent);
            } else {
                BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.dmm_open_app_fail));
            }
        } else {
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.dmm_app_not_install));
        }
    }

    private static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = BRMSdk.getInstance().getGameActivity().getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            BRMLog.w(TAG, packageName + " is not installed, exception: " + e.getMessage());
            return false;
        }
    }
}
