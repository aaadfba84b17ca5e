/*
 * Maps the platform id from BRMSdk to the WeChat app id and to the QQ app id that QqShareBase
 * passes to Tencent. A channel that is not listed gets an empty string.
 */
package com.dormevo.sdk.share;

import com.dormevo.sdk.BRMSdk;

public class ShareUtil {

    public static final String QQ = "QQ";

    public static final String Q_ZONE = "QZone";

    /**
     * 获取wechatAppId
     * @return wechatAppId
     */
    public static String getWechatAppId() {
        String wechatAppId = "";
        int channelId = BRMSdk.getInstance().getPlatformId();
        // Channels 1, 35 and 38 share one WeChat id; every other listed channel has its own.
        if (channelId == 1 || channelId == 35 || channelId == 38) {
            wechatAppId = "WECHAT_APP_ID_1";
        } else if (channelId == 19) {
            wechatAppId = "WECHAT_APP_ID_2";
        } else if (channelId == 21) {
            wechatAppId = "WECHAT_APP_ID_3";
        } else if (channelId == 23) {
            wechatAppId = "WECHAT_APP_ID_4";
        } else if (channelId == 26) {
            wechatAppId = "WECHAT_APP_ID_5";
        } else if (channelId == 46) {
            wechatAppId = "WECHAT_APP_ID_6";
        } else if (channelId == 11) {
            wechatAppId = "WECHAT_APP_ID_7";
        } else if (channelId == 12) {
            wechatAppId = "WECHAT_APP_ID_8";
        }
        return wechatAppId;
    }

    /**
     * 获取mQqAppId
     * @return qqAppId
     */
    public static String getQqAppId() {
        String qqAppId = "";
        int channel = BRMSdk.getInstance().getPlatformId();
        // The grouping differs from WeChat: channel 18 has a QQ id but no WeChat id, and channels
        // 21 and 12 share the channel-1 QQ id although their WeChat ids differ.
        if (channel == 1 || channel == 21 || channel == 35 || channel == 38 || channel == 12) {
            qqAppId = "QQ_APP_ID_1";
        } else if (channel == 23 || channel == 26 || channel == 46 || channel == 11
                || channel == 18) {
            qqAppId = "QQ_APP_ID_2";
        } else if (channel == 19) {
            qqAppId = "QQ_APP_ID_3";
        }
        return qqAppId;
    }
}
