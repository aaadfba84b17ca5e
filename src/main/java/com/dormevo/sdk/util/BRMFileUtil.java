/*
 * Loads SDK configuration and manages crash-log files and file contents. getConfig reads
 * brm_config.ini from the app assets and loadSdkConfig reads brm_debug.ini from the app's external
 * files directory; both pass the stream to parseConfig, which turns Java properties into a
 * BRMSdkInfo. The crash-log helpers name files under a crash subdirectory and keep the five most
 * recently modified entries. The crash handler calls them right after it writes a log. getFileMd5
 * and readFile read whole files, returning an empty string or null on failure.
 */
package com.dormevo.sdk.util;

import android.app.Application;
import android.content.Context;

import com.dormevo.sdk.BRMSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BRMFileUtil {
    public static final String TAG = "BRMFileUtil";
    private static final int SAVE_CRASH_LOG_COUNT = 5;
    /*********************************************************************************************
     *
     * Desc      : 获取assets资源文件流
     * Params    : [fileName]
     * Return    : 文件流，失败时为 null
     *
     *********************************************************************************************/
    public static InputStream getAssets(String fileName) {
        InputStream ret = null;
        try {
            ret = BRMSdk.getInstance().getApplication().getAssets().open(fileName);
        } catch (IOException e) {
            BRMLog.e(TAG, "read assets file failed: " + fileName + ", exception: " + e.getMessage());
        }
        return ret;
    }

    public static BRMSdkInfo getConfig() {
        // If the asset is missing, getAssets returns null and parseConfig turns that into an empty
        // BRMSdkInfo.
        InputStream assets = getAssets("brm_config.ini");
        return parseConfig(assets);
    }

    /**
     * Returns null when the debug file is absent. parseConfig, by contrast, yields an empty
     * BRMSdkInfo for a null stream or a read error, so callers can tell a missing debug file apart
     * from an empty config.
     */
    public static BRMSdkInfo loadSdkConfig() {
        Application application = BRMSdk.getInstance().getApplication();
        File externalDir = application.getExternalFilesDir(null);
        File debugFile = new File(externalDir, "brm_debug.ini");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(debugFile);
            return parseConfig(fileInputStream);
        } catch (FileNotFoundException e) {
            BRMLog.w(TAG, "loadSdkConfig exception:" + e.getMessage());
            return null;
        }
    }

    public static BRMSdkInfo parseConfig(InputStream stream){
        Properties properties = new Properties();
        if(stream == null){
            return new BRMSdkInfo();
        }
        // try-with-resources closes the caller's stream here, so callers must not reuse it.
        // Properties.load accepts key=value or key:value lines and # comments, and a repeated key
        // keeps its last value.
        try (InputStream in = stream) {
            properties.load(in);
            Map<String, String> hashMap = new HashMap<>();
            Set<Object> keys = properties.keySet();
            for (Object key : keys) {
                String value = properties.getProperty((String) key);
                hashMap.put((String) key, value);
            }
            return new BRMSdkInfo(hashMap);
        } catch (IOException e) {
            BRMLog.e(TAG, "parseConfig exception:" + e.getMessage());
        }
        return new BRMSdkInfo();
    }


    public static String getCrashLogDir(Context context) {
        // mkdir makes only the final crash directory and its result is not checked, so the path is
        // returned either way.
        String dirPath = context.getExternalFilesDir(null) + File.separator + "crash";
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return dirPath;
    }

    public static String getCrashLogPath(Context context) {
        long curTime = System.currentTimeMillis();
        // The suffix is fourteen digits running from year down to second, so two crashes in the
        // same second map to the same file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fileNameSuffix = simpleDateFormat.format(new Date(curTime));
        String fileName = "brm_crash_" + fileNameSuffix + ".log";
        return getCrashLogDir(context) + File.separator + fileName;
    }

    public static void clearCrashLog(Context context) {
        File dirPath = new File(getCrashLogDir(context));
        File[] fileArray = dirPath.listFiles();
        // Nothing is deleted while the directory holds five entries or fewer, or when it can't be
        // listed.
        if (fileArray == null || fileArray.length <= SAVE_CRASH_LOG_COUNT) {
            return;
        }
        // Sorting puts the oldest first by modification time, so with seven files deleteCnt is 2
        // and the two oldest are removed. Every entry in the directory counts, not only crash
        // logs.
        Arrays.sort(fileArray, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
        int deleteCnt = fileArray.length - SAVE_CRASH_LOG_COUNT;
        for (int i=0; i<deleteCnt; i++) {
            BRMLog.d(TAG, "delete crash log name:" + fileArray[i].getName());
            fileArray[i].delete();
        }
    }

    // 获取文件的 MD5 值
    public static String getFileMd5(String filePath) {
        MessageDigest md = null;
        String md5 = "";
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                md = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, bytesRead);
                }
                byte[] hash = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : hash) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                    // so 0x0a becomes 10a and then 0a.
                    hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                }
                md5 = hexString.toString();
                BRMLog.d(TAG, "getFileMd5:" + md5);
            } else {
                BRMLog.w(TAG, "getFileMd5 file not exists:" + filePath);
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "getFileMd5 catch exception:" + e.getMessage());
        } finally {
            // The stream is closed in finally, so it is released whether hashing succeeded or
            // threw.
            if(fis != null){
                try {
                    fis.close();
                } catch (Exception e) {
                    BRMLog.e(TAG, "getFileMd5 finally exception:" + e.getMessage());
                }
            }
        }
        return md5;
    }

    /**
     * Returns null on failure, unlike the MD5 helpers, which return "". The whole file is decoded
     * at once in the default charset, so no character is split between 512-byte chunks.
     */
    public static String readFile(String path) {
        FileInputStream in = null;
        String str = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in = new FileInputStream(path);
            byte[] bufByte = new byte[512];
            int leng = in.read(bufByte);
            while (leng > 0) {
                buffer.write(bufByte, 0, leng);
                leng = in.read(bufByte);
            }
            str = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }
}
