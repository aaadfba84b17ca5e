/*
 * Routes a share request to a per-platform IShare and forwards activity results to the handler
 * used last. share first checks that QQ is installed for QQ and QZone requests. It then reuses, or
 * creates and initializes, the handler for the platformType and caches it in mShareArray. The
 * share field holds that handler for the registered activity listener to read. setActivity must
 * run before any result can arrive.
 */
package com.dormevo.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.share.qq.QZoneShare;
import com.dormevo.sdk.share.qq.QqShare;
import com.dormevo.sdk.share.wechat.WechatShare;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;

public class ShareSdk {

    public static final String TAG = "BRM.share";

    private static final ShareSdk INSTANCE = new ShareSdk();

    public static ShareSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Handler of the most recent share. It stays unchanged when the QQ check fails and becomes
     * null for an unsupported type.
     */
    IShare share;

    /**
     * Keyed by platformType, so 22 and 23 get separate WechatShare instances, each initialized
     * once.
     */
    SparseArray<IShare> mShareArray = new SparseArray<>();

    /**
     * One listener for the process, so a game activity created again does not add another.
     * A result arriving before any share, or after an unsupported type, is dropped because
     * share is null.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (share != null) {
                share.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    public void setActivity() {
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    void share(BRMSdkInfo sdkInfo) {
        int platformType = sdkInfo.getInt("platformType");
        // 24: QQ, 6: QZone，均需要安装QQ
        if (platformType == 24 || platformType == 6) {
            if (!hasInstallPackage("com.tencent.mobileqq")) {
                BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.not_install_qq));
                BRMSdk.getInstance().shareCallback(-1, "qq is not install", null);
                return;
            }
        }
        // A cache hit skips init; only a newly built handler is initialized before it is cached.
        share = mShareArray.get(platformType);
        if (share == null) {
            switch (platformType) {
                case 22:
                case 23:
                    share = new WechatShare();
                    break;
                case 24:
                    share = new QqShare();
                    break;
                case 6:
                    share = new QZoneShare();
                    break;
                default:
                    BRMLog.w(TAG, "not support share platform:" + platformType);
                    return;
            }
            share.init();
            mShareArray.put(platformType, share);
        }
        share.share(sdkInfo);
    }

    private boolean hasInstallPackage(String packageName) {
        Context context = BRMSdk.getInstance().getApplication();
        // Without an application context the package counts as missing, so QQ and QZone shares
        // stop with the not-installed toast.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean has = false;
        try {
            PackageManager manager = context.getPackageManager();
            // Only the lookup matters. It throws NameNotFoundException when the package is absent,
            // which leaves has false.
            manager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            has = true;
        } catch (PackageManager.NameNotFoundException e) {
            BRMLog.w(TAG, "hasInstallPackage exception:" + e.getMessage());
        }
        return has;
    }
}
