/*
 * Shares to QQ through the Tencent instance from QqShareBase. shareType 2 sends a link-and-image
 * share via shareToQQ. shareType 6 is refused with a toast and a -1 share callback. Other types
 * only log, so the caller gets no callback. The callback of the latest image share is kept in a
 * static field and handed to Tencent when an activity result with request code 10103 arrives.
 */
package com.dormevo.sdk.share.qq;

import android.content.Intent;
import android.os.Bundle;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.share.R;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.tencent.tauth.Tencent;

public class QqShare extends QqShareBase {
    private static final String TAG = "BRM.QqShare";

    /**
     * Separate from QZoneShare's field and replaced on each image share, so only the latest
     * share's result is delivered.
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
                BRMLog.w(TAG, "qq share not support type");
                break;
        }
    }

    public void shareImage(BRMSdkInfo sdkInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", sdkInfo.getString("title"));
        params.putString("summary",
                sdkInfo.getString("desc"));
        // targetUrl comes from the caller's url field, the same key QZone uses for the video path.
        params.putString("targetUrl",
                sdkInfo.getString("url"));
        params.putString("imageLocalUrl",
                sdkInfo.getString("imagePath"));
        params.putString("appName", BRMSdk.getInstance().getAppName());
        mQQShareCallback = new QQShareCallback("QQ");
        mTencent.shareToQQ(BRMSdk.getInstance().getGameActivity(), params, mQQShareCallback);
    }

    public void shareVideo(BRMSdkInfo sdkInfo) {
        BRMLog.w(TAG, "qq not support share video");
        BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.not_support_share_video));
        // ShareSdk also sends code -1 when QQ is not installed; only the message text differs.
        BRMSdk.getInstance().shareCallback(-1, "not support", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        BRMLog.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: "
                + resultCode);
        // QQ分享的请求码
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, mQQShareCallback);
        }
    }
}
