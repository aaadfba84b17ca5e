/*
 * Answers storage questions for the SDK. It reports whether external storage is mounted, whether
 * it has room for a given byte count, how many bytes are free in the app's own files directory,
 * and the internal files path. The last two go through BRMSdk's activity or application and return
 * 0 or null when that lookup fails.
 */
package com.dormevo.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.dormevo.sdk.BRMSdk;

import java.io.File;

/**
 * 磁盘存储工具类
 */
public class BRMStorageUtil {

    private static final String TAG = BRMStorageUtil.class.getSimpleName();

    /**
     * 是否已经挂载了外部存储空间
     *
     * @return true：是
     */
    public static boolean isExternalStorageMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 检查外部存储空间上是否有可用空间
     *
     * @param size 待写入文件字节大小
     * @return true：空间足够，可以写入
     */
    public static boolean isExternalStorageSpaceAvailable(final long size) {
        File externalDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalDirectory.getPath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long availableBlocksLong = statFs.getAvailableBlocksLong();
        // Free bytes must be strictly greater than size, so a request equal to the free space
        // returns false.
        return blockSizeLong * availableBlocksLong > size;
    }

    /**
     * 获取手机剩余存储空间
     *
     * @return 剩余字节大小
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorage() {
        StatFs statFs;
        Activity gameActivity = BRMSdk.getInstance().getGameActivity();
        try {
            File dataPath = gameActivity.getExternalFilesDir("");
            // When the app-specific external directory is unavailable, the internal files
            // directory is measured instead.
            if (dataPath == null) {
                dataPath = gameActivity.getFilesDir();
            }
            statFs = new StatFs(dataPath.getPath());
            // getAvailableBytes exists from API 18. Before that, blocks × block size are multiplied
            // as long to avoid int overflow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBytes();
            } else {
                return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Any failure, including a missing game activity, ends here with 0 bytes.
        return 0;
    }

    //获取沙盒内部存储路径
    public static String getInternalFilePath(){
        String sandBoxPath = null;
        try {
            sandBoxPath = BRMSdk.getInstance().getApplication().getApplicationContext().getFilesDir().getPath();
        }catch (Exception e){
            BRMLog.e(TAG, "getInternalFilePath exception:" + e.getMessage());
        }
        // Null when the application or its files directory could not be read.
        return sandBoxPath;
    }

}
