/*
 * Wraps the MobAdManager ad SDK for rewarded video and reports outcomes through BRMSdk.adCallback.
 * The codes are 20000 for load success, 20001 for load failure, 20003 for show failure and 20004
 * for reward. Init runs from the activity listener's onCreate, after a ReadPhoneState permission
 * request when below Android 10 and not yet granted. mIsAdInitSuccess gates both loadAd and
 * showAd. A load that arrives before init succeeds is stored and replayed from the init success
 * callback. All state lives on the single INSTANCE.
 */
package com.dormevo.sdk.oppo;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.permission.BRMPermission;
import com.dormevo.sdk.permission.BRMPermissionConstant;
import com.dormevo.sdk.permission.IBRMPermissionListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class OppoAdSdk {
    private static final String TAG = "BRM.Oppo.Ad";
    private static final String APP_ID = "YOUR_OPPO_APP_ID";
    /**
     * Set when loadAd arrives before init has succeeded, and cleared when that load is replayed.
     * It marks a pending load, not a show.
     */
    private boolean mIsShowCalled = false;
    /**
     * Written only by the init callbacks. While false, every loadAd or showAd call starts init
     * again.
     */
    private boolean mIsAdInitSuccess = false;
    /**
     * Holds only the latest early request; an earlier pending load is overwritten.
     */
    private BRMSdkInfo mLoadInfo;
    /**
     * Replaced by each loadAd that runs after init. showAd and onDestroy act on whichever ad was
     * created last.
     */
    private RewardVideoAd mRewardVideoAd;

    private static final OppoAdSdk INSTANCE = new OppoAdSdk();

    public static OppoAdSdk getInstance() {
        return INSTANCE;
    }

    /**
     * One listener for the process, so a game activity created again does not add another.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {
        @Override
        public void onCreate() {
            OppoAdSdk.this.initAd();
        }

        @Override
        public void onDestroy() {
            // The field is not cleared here.
            if (mRewardVideoAd != null) {
                mRewardVideoAd.destroyAd();
            }
        }
    };

    public void registerLifecycle() {
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    private void initAd() {
        // From Android 10 the permission check is skipped. Below it, a missing grant defers init
        // to the permission callback and returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 检查权限，未授予时先申请
            boolean isDenied = ActivityCompat.checkSelfPermission(BRMSdk.getInstance().getGameActivity(), BRMPermissionConstant
                    .permissionsKey2Value(BRMPermissionConstant.PermissionKey.ReadPhoneState.value)) != PackageManager.PERMISSION_GRANTED;
            if (isDenied) {
                requestPermission();
                return;
            }
        }
        initAdSdk();
    }

    private void requestPermission() {
        BRMPermission.requestPermission(BRMPermissionConstant.PermissionKey.ReadPhoneState.value, 0, new IBRMPermissionListener() {
            @Override
            public void permissionCallback(boolean isSuccess) {
                // Init goes ahead whether or not the permission was granted; isSuccess is not
                // read.
                initAdSdk();
            }
        });
    }

    private void initAdSdk() {
        // Only an ad personalization value of 0 turns the OUID status on. Any other value, for
        // example 1, turns it off.
        boolean ouidStatus = BRMSdk.getInstance().getAdPersonalize() == 0;

        InitParams initParams = new InitParams.Builder()
                .setDebug(BRMSdk.getInstance().isDebug())     //是否开启log
                .setAppOUIDStatus(ouidStatus)  //是否使用设备号上传服务端
                .build();

        // The init outcome arrives only through this listener, so mIsAdInitSuccess stays false
        // until onSuccess runs.
        MobAdManager.getInstance().init(BRMSdk.getInstance().getGameActivity(), APP_ID, initParams, new IInitListener() {

            @Override
            public void onFailed(String msg) {
                BRMLog.e(TAG, "oppo ad init fail:" + msg);
                // The pending load stays stored, so the next loadAd or showAd call retries init
                // and can still replay it.
                mIsAdInitSuccess = false;
            }

            @Override
            public void onSuccess() {
                BRMLog.d(TAG, "oppo ad init success");
                mIsAdInitSuccess = true;
                // Replays, once, the most recent load that arrived before init completed.
                if (mIsShowCalled && mLoadInfo != null) {
                    mIsShowCalled = false;
                    loadAd(mLoadInfo);
                }
            }
        });
    }

    public void loadAd(BRMSdkInfo sdkInfo) {
        // Trace: loadAd before init stores the info and starts init. onSuccess then sees the
        // pending flag, clears it and calls loadAd again, which now passes this check and builds
        // the ad.
        if (!mIsAdInitSuccess) {
            BRMLog.w(TAG, "load ad fail, not init or init fail!");
            mIsShowCalled = true;
            mLoadInfo = sdkInfo;
            initAd();
            return;
        }
        String adPosId = sdkInfo.getString("adPosId");
        mRewardVideoAd = new RewardVideoAd(BRMSdk.getInstance().getGameActivity(), adPosId,
                new IRewardVideoAdListener() {

                    @Override
                    public void onAdSuccess() {
                        // A successful load reports 20000. The one-argument onAdFailed below only
                        // logs, so only the two-argument form reports 20001.
                        BRMSdk.getInstance().adCallback(20000, "ad load success", null);
                    }

                    @Override
                    public void onAdFailed(String error) {
                        BRMLog.e(TAG, "loadAd onAdFailed:" + error);
                    }

                    @Override
                    public void onAdFailed(int errorCode, String error) {
                        BRMLog.e(TAG, "ad load fail, error code: " + errorCode + ", error message: " + error);
                        BRMSdkInfo info = new BRMSdkInfo();
                        info.put("sdkErrorCode", errorCode);
                        info.put("sdkErrorMsg", error);
                        BRMSdk.getInstance().adCallback(20001, "ad load fail", info);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        BRMLog.d(TAG, "loadAd onVideoPlayStart");
                    }

                    @Override
                    public void onVideoPlayError(String error) {
                        BRMLog.e(TAG, "ad show fail, error message: " + error);
                        BRMSdkInfo info = new BRMSdkInfo();
                        info.put("sdkErrorMsg", error);
                        BRMSdk.getInstance().adCallback(20003, "ad show fail", info);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        BRMLog.d(TAG, "loadAd onVideoPlayComplete");
                    }

                    @Override
                    public void onAdClick(long l) {
                        BRMLog.d(TAG, "loadAd onAdClick");
                    }

                    @Override
                    public void onReward(Object... objects) {
                        // The reward reports 20004 on its own; play completion is only logged.
                        BRMSdk.getInstance().adCallback(20004, "ad show complete", null);
                    }

                    @Override
                    public void onVideoPlayClose(long l) {
                        BRMLog.d(TAG, "loadAd onVideoPlayClose:" + l);
                    }

                    @Override
                    public void onLandingPageOpen() {
                        BRMLog.d(TAG, "loadAd onLandingPageOpen");
                    }

                    @Override
                    public void onLandingPageClose() {
                        BRMLog.d(TAG, "loadAd onLandingPageClose");
                    }
                });
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        // The result arrives through the listener above, not through this call.
        mRewardVideoAd.loadAd(params);
    }

    public void showAd() {
        // A show before init reports 20003 and starts init, but it is not queued. The caller must
        // load and show again after init.
        if (!mIsAdInitSuccess) {
            BRMLog.e(TAG, "showAd fail, oppo ad init fail!");
            BRMSdk.getInstance().adCallback(20003, "ad show fail, init fail", null);
            initAd();
            return;
        }

        // A missing or unready ad reports 20003 without reloading.
        if (mRewardVideoAd == null || !mRewardVideoAd.isReady()) {
            BRMSdk.getInstance().adCallback(20003, "ad show fail, not ready!", null);
            return;
        }
        mRewardVideoAd.showAd();
    }
}
