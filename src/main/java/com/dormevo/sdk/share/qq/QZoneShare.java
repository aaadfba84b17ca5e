/*
 * Shares to QZone through the Tencent instance created in QqShareBase.init. shareType 2 goes
 * through shareToQQ with cflag 1, and shareType 6 goes through publishToQzone. Any other type only
 * logs a warning and sends no share callback. Each share stores a new QQShareCallback in a static
 * field, which onActivityResult later hands to Tencent, so results reach the callback of the
 * latest QZone share.
 */
package com.dormevo.sdk.share.qq;

import android.content.Intent;
import android.os.Bundle;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.tencent.tauth.Tencent;

public class QZoneShare extends QqShareBase {
    private static final String TAG = "BRM.QZoneShare";

    /**
     * Static, so every QZoneShare instance shares it, and it is separate from QqShare's field of
     * the same name.
     */
    private static QQShareCallback mQQShareCallback;

    @Override
    public void share(BRMSdkInfo sdkInfo) {
        int shareType = sdkInfo.getInt("shareType");
        switch (shareType) {
            // 图片分享
            case 2:
                shareImage(sdkInfo);
                break;
            // 视频分享
            case 6:
                shareVideo(sdkInfo);
                break;
            default:
                BRMLog.w(TAG, "qzone share not support type");
                break;
        }
    }

    public void shareImage(BRMSdkInfo sdkInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", sdkInfo.getString("title"));
        params.putString("summary", sdkInfo.getString("desc"));
        // A local file path, not a URL. Unlike the QQ image share, no targetUrl is sent.
        params.putString("imageLocalUrl", sdkInfo.getString("imagePath"));
        params.putInt("cflag", 1);
        params.putString("appName", BRMSdk.getInstance().getAppName());
        mQQShareCallback = new QQShareCallback("QZone");
        mTencent.shareToQQ(BRMSdk.getInstance().getGameActivity(), params, mQQShareCallback);
    }

    public void shareVideo(BRMSdkInfo sdkInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 4);
        params.putString("summary", sdkInfo.getString("desc"));
        // The caller's url field is passed on as the video path.
        params.putString("videoPath", sdkInfo.getString("url"));
        mQQShareCallback = new QQShareCallback("QZone");
        mTencent.publishToQzone(BRMSdk.getInstance().getGameActivity(), params, mQQShareCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        BRMLog.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: "
                + resultCode);
        // QQ分享的请求码
        if (requestCode == 10103) {
            // Results with any other request code are only logged.
            Tencent.onActivityResultData(requestCode, resultCode, intent, mQQShareCallback);
        }
    }
}
