/*
 * Shares an image, video or web page to WeChat through the OpenSDK. `init` builds and registers
 * the static `wxApi` from the app id that `ShareUtil` supplies, so it must run before `share`.
 * `share` reads "shareType" and hands off to one builder. Each builder fills a `WXMediaMessage`,
 * can add a thumbnail decoded from "imagePath", picks the chat or Moments scene, and sends the
 * request with `wxApi`. If `sendReq` reports failure, the user sees the `not_install_wechat`
 * string as a toast.
 */
package com.dormevo.sdk.share.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.share.IShare;
import com.dormevo.sdk.share.R;
import com.dormevo.sdk.share.ShareUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享，platformType 为 22 时分享到会话，否则分享到朋友圈
 */
public class WechatShare implements IShare {

    private static final String TAG = "BRM.Wechat.Share";

    /**
     * Shared by every share path. It stays null until `init` runs.
     */
    public static IWXAPI wxApi;
    public static String WX_APP_ID;

    /** 分享缩略图大小 */
    private static final int THUMB_SIZE_W = 100;
    /**
     * Scaling with `createScaledBitmap` ignores aspect ratio, so a 400x200 picture becomes a
     * stretched 100x100 thumbnail.
     */
    private static final int THUMB_SIZE_H = 100;

    @Override
    public void init() {
        WX_APP_ID = ShareUtil.getWechatAppId();
        // The third argument asks the SDK to check the app signature. The same app id is then
        // registered so later requests are accepted.
        wxApi = WXAPIFactory.createWXAPI(BRMSdk.getInstance().getGameActivity(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    public void share(BRMSdkInfo shareInfo) {
        // Codes used here are 2 for image, 6 for video and 4 for web page. Any other value only
        // logs a warning, and nothing is sent.
        int shareType = shareInfo.getInt("shareType");

        switch (shareType) {
            case 2:
                shareImage(shareInfo);
                break;
            case 6:
                shareVideo(shareInfo);
                break;
            case 4:
                shareWeb(shareInfo);
                break;
            default:
                BRMLog.w(TAG, "wechat share not support type");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 分享本地图片
     *
     * @param shareInfo 只支持：imagePath
     */
    private void shareImage(BRMSdkInfo shareInfo) {

        // If "imagePath" is empty or cannot be decoded, the message goes out with neither a media
        // object nor a thumbnail.
        WXMediaMessage message = new WXMediaMessage();

        String imagePath = shareInfo.getString("imagePath");

        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap tempImg = BitmapFactory.decodeFile(imagePath);
            if (null != tempImg) {
                // The thumbnail and the image object are both built from `tempImg` before it is
                // recycled, because a recycled bitmap can no longer be read.
                Bitmap thumbImg = Bitmap.createScaledBitmap(tempImg, THUMB_SIZE_W, THUMB_SIZE_H, true);
                message.thumbData = BRMUtil.bmpToByteArray(thumbImg, true);
                message.mediaObject = new WXImageObject(tempImg);
                tempImg.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the type prefix plus the current milliseconds, for example "img"
        // + 1234 gives "img1234".
        req.transaction = buildTransaction("img");
        req.message = message;
        // The default scene is the timeline. A platformType of exactly 22 switches the scene to a
        // chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (22 == shareInfo.getInt("platformType")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // A false return from `sendReq` is treated as WeChat being unavailable, and a toast is
        // shown.
        if (wxApi.sendReq(req) == false) {
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.not_install_wechat));
        }
    }

    /**
     * Sends a link with its title and description. The image at "imagePath" only supplies the
     * thumbnail.
     */
    private void shareWeb(BRMSdkInfo shareInfo) {
        // init web object
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getString("url");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getString("title");
        msg.description = shareInfo.getString("desc");
        String imagePath = shareInfo.getString("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap tempImg = BitmapFactory.decodeFile(imagePath);
            if (null != tempImg) {
                Bitmap thumbImg = Bitmap.createScaledBitmap(tempImg, THUMB_SIZE_W, THUMB_SIZE_H, true);
                // The full bitmap is recycled right after scaling, since only the thumbnail is
                // needed here.
                tempImg.recycle();
                msg.thumbData = BRMUtil.bmpToByteArray(thumbImg, true);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        if (22 == shareInfo.getInt("platformType"))
            req.scene = SendMessageToWX.Req.WXSceneSession;
        if (wxApi.sendReq(req) == false) {
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.not_install_wechat));
        }
    }

    /**
     * Same flow as `shareWeb`, but the url goes into a `WXVideoObject` as the video address.
     */
    private void shareVideo(BRMSdkInfo shareInfo) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareInfo.getString("url");
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareInfo.getString("title");
        msg.description = shareInfo.getString("desc");
        String imagePath = shareInfo.getString("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap tempImg = BitmapFactory.decodeFile(imagePath);
            if (null != tempImg) {
                Bitmap thumbImg = Bitmap.createScaledBitmap(tempImg, THUMB_SIZE_W, THUMB_SIZE_H, true);
                tempImg.recycle();
                msg.thumbData = BRMUtil.bmpToByteArray(thumbImg, true);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        if (22 == shareInfo.getInt("platformType"))
            req.scene = SendMessageToWX.Req.WXSceneSession;
        if (wxApi.sendReq(req) == false) {
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.not_install_wechat));
        }
    }

    /**
     * A null type gives just the milliseconds, for example "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
