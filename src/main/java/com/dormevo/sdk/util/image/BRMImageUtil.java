/*
 * Singleton entry point for image picking and deletion. openGallery takes the "type" from the SDK
 * info and, on API 23 and above, checks READ_EXTERNAL_STORAGE, asking for it through BRMPermission
 * if it is missing. Once the permission is held it starts BRMImageUploadActivity from the current
 * game activity with that type. deleteFile removes a given path directly, or, given an empty path,
 * starts the activity in delete mode to remove the saved image.
 */
package com.dormevo.sdk.util.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.R;
import com.dormevo.sdk.permission.BRMPermission;
import com.dormevo.sdk.permission.BRMPermissionConstant;
import com.dormevo.sdk.permission.IBRMPermissionListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;

import java.io.File;

/**
 * 图片工具类
 */

public class BRMImageUtil {

    public static final String TAG = "BRM.BRMImageUtil";

    /**
     * volatile together with the locked second check in getInstance keeps two threads from each
     * creating an instance and keeps a partly built one from being seen.
     */
    private static volatile BRMImageUtil mInstance;

    public static BRMImageUtil getInstance() {
        if (mInstance == null) {
            synchronized (BRMImageUtil.class) {
                if (mInstance == null) {
                    mInstance = new BRMImageUtil();
                }
            }
        }
        return mInstance;
    }

    private final static String M_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    public void openGallery(BRMSdkInfo info) {
        final Activity activity = BRMSdk.getInstance().getGameActivity();
        String type = info.getString("type");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so only newer versions check
            // here.
            if (activity.checkCallingOrSelfPermission(M_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                //有读写权限
                openImagePickerTools(type);
            } else {
                //没有权限
                requestPermission(activity, type);
            }
        } else {
            //6.0以下版本不检查权限，直接打开
            openImagePickerTools(type);
        }
    }

    private void requestPermission(final Context activity, final String type) {
        // The permission name is converted to the key BRMPermission expects before it is
        // requested.
        BRMPermission.requestPermission(BRMPermissionConstant.permissionsValue2Key(M_PERMISSION)
                , 0, new IBRMPermissionListener() {
                    @Override
                    public void permissionCallback(boolean isAllGranted) {
                        if (isAllGranted) {
                            //延迟200ms后打开相册
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openImagePickerTools(type);
                                }
                            }, 200);

                        } else {
                            // When the permission is refused only a toast is shown; no activity
                            // starts and the SDK gets no image callback.
                            BRMUtil.showToast(activity.
                                    getString(R.string.no_permission_external_storage));
                        }
                    }
                });

    }

    /**
     * 打开相册
     * type 回调类型判断
     * BRMImageUploadActivity.TYPE_OPEN_PHOTO 打开相册
     * BRMImageUploadActivity.TYPE_DELETE_PHOTO 删除图片
     */
    private void openImagePickerTools(String type) {
        // Uses the SDK's current game activity rather than a passed-in context, so that activity
        // must exist when this runs.
        final Activity activity = BRMSdk.getInstance().getGameActivity();
        Intent intent = new Intent(activity, BRMImageUploadActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public void deleteFile(String path) {
        // With a non-empty path only that file is removed and the result is logged; File.delete
        // returns false for a non-empty directory.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                boolean delete = file.delete();
                if (delete) {
                    BRMLog.d(TAG, "file delete success!");
                } else {
                    BRMLog.d(TAG, "file delete fail!");
                }
            } else {
                BRMLog.d(TAG, "file not exist!");
            }

        } else {
            // An empty or null path hands the delete to BRMImageUploadActivity, which removes its
            // own image.jpg.
            openImagePickerTools(BRMImageUploadActivity.TYPE_DELETE_PHOTO);
        }
    }
}
