/*
 * Lays out the debug log files under the app's external files directory and bundles them for
 * sharing. The logcat copy lives in a BRMLog subfolder, while the game log sits directly in the
 * files directory, so wiping BRMLog leaves the game log in place. getZipFile packs both into a zip
 * in BRMLog, named from the channel, app version, Android release and brand. The folder helpers
 * recreate or remove BRMLog, and closeDebugMode undoes debug mode.
 */
package com.dormevo.sdk.logtool;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.logtool.widget.BRMFloatBallUtils;
import com.dormevo.sdk.user.BRMUserInfo;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BRMLogToolUtil {

    public static final String TAG = "BRMLogToolUtil";

    public static String getFileDir() {
        return BRMSdk.getInstance().getApplication().getExternalFilesDir(null).getPath();
    }

    public static String getLogDir() {
        return getFileDir() + File.separator + "BRMLog";
    }

    public static String getAndroidLogFilePath() {
        return getLogDir() + File.separator + "android_log.txt";
    }

    public static String getGameLogFilePath() {
        return getFileDir() + File.separator + "game_log.txt";
    }

    /**
     * Example: role id 1001, channel Main, version 1.2.0, Android 13 and brand Foo give
     * 1001_main_1.2.0_13_foo.zip; with an empty role id the 1001_ prefix is dropped.
     */
    public static String getZipLogFileName() {
        String channelName = BRMPackageInfoUtil.getMetaDataString("CHANNEL_NAME").toLowerCase();
        String version =  BRMPackageInfoUtil.getVersionName(BRMSdk.getInstance().getGameActivity());
        String androidVersion = Build.VERSION.RELEASE;
        String deviceName = Build.BRAND.toLowerCase();
        String roleId = BRMUserInfo.getInstance().getRoleId();
        if (TextUtils.isEmpty(roleId)) {
            return channelName + "_" + version + "_" + androidVersion + "_" + deviceName + ".zip";
        } else {
            return roleId + "_" + channelName + "_" + version + "_" + androidVersion + "_" + deviceName + ".zip";
        }
    }

    public static String getZipLogFilePath() {
        return getLogDir() + File.separator + getZipLogFileName();
    }

    public static File getZipFile() {
        String zipFilePath = getZipLogFilePath();
        File gameLogFile = new File(getGameLogFilePath());
        File androidLogFile = new File(getAndroidLogFilePath());
        File zipFile = new File(zipFilePath);
        //如果存在 先删除
        if (zipFile.exists()) {
            boolean delete = zipFile.delete();
            BRMLog.d(TAG, "getZipFile delete exist zip file: " + delete);
        }

        // Missing logs are skipped, so the zip may hold two, one or no entries, and on an
        // IOException the error is only logged and the same File is still returned.
        try (FileOutputStream fileOutputStream = new FileOutputStream(zipFile)) {
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream))) {
                zipOutputStream.setLevel(ZipOutputStream.DEFLATED);
                zipOutputStream.setMethod(ZipOutputStream.DEFLATED);

                // 将文件添加到ZIP输出流中
                addFileToZip(gameLogFile, zipOutputStream);
                addFileToZip(androidLogFile, zipOutputStream);

                BRMLog.d(TAG, "getZipFile success, path: " + zipFile.getAbsolutePath());
            }
        } catch (IOException e) {
            BRMLog.e(TAG, "getZipFile exception: " + e.getMessage());
        }

        return zipFile;
    }

    private static void addFileToZip(File file, ZipOutputStream zipOutputStream) {
        if (!file.exists()) {
            BRMLog.w(TAG, "addFileToZip fail, file not exist: " + file.getAbsolutePath());
            return;
        }
        try {
            // Entries take only the bare file name, so both logs sit at the zip root.
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at end of file, which ends the copy.
                while ((length = fileInputStream.read(buffer)) >= 0) {
                    zipOutputStream.write(buffer, 0, length);
                }
            }
            zipOutputStream.closeEntry();
            BRMLog.d(TAG, "addFileToZip success, file path: " + file.getAbsolutePath());
        } catch (IOException e) {
            BRMLog.e(TAG, "addFileToZip exception: " + file.getAbsolutePath());
        }
    }


    /**
     * Deletes depth-first: files first, then each subfolder recursively, then the folder itself.
     * The result reflects only the top folder's delete, and a missing folder gives false.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteDirectory(file);
                    }
                }
            }
            return directory.delete();
        } else {
            return false;
        }
    }

    public static void deleteBrmLogFolder() {
        File brmLogDir = new File(getLogDir());
        if (brmLogDir.exists()) {
            deleteDirectory(brmLogDir);
        }
    }

    public static void createBrmLogFolder() {
        // Wiping first drops any old logcat copy and zip, so a new debug session starts with an
        // empty BRMLog folder.
        deleteBrmLogFolder();
        new File(getLogDir()).mkdirs();
    }

    public static void createAndroidFile() throws IOException {
        File file = new File(getAndroidLogFilePath());
        if (file.exists()) {
            file.delete();
        }
        // The BRMLog folder must already exist, or createNewFile throws an IOException to the
        // caller; createBrmLogFolder makes that folder.
        file.createNewFile();
    }

    public static void closeDebugMode() {
        BRMFloatBallUtils.getInstance().hideFloatBall();

        // Logcat is stopped before the folder is deleted, so its process is no longer writing into
        // that folder.
        BRMLogThreadUtil.getInstance().stopLogOutThread();

        BRMLogToolUtil.deleteBrmLogFolder();

        BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.brm_debug_mode_is_closed));
        BRMLog.setLogcatLevel(Log.INFO);
    }

}
