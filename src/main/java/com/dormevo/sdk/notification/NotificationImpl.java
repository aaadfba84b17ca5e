/*
 * Adapts the generic notification wrapper to NotificationSdk: each override forwards its argument
 * to the shared singleton. isSupport answers from the SUPPORT_METHODS list of method names.
 */
package com.dormevo.sdk.notification;

import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.wrapper.BRMDefaultNotification;

/**
 * 本地推送通知接口实现类
 */
public class NotificationImpl extends BRMDefaultNotification {

    /**
     * List handed to BRMUtil.isSupportMethod; keep it in step with the overrides below.
     */
    public static final String[] SUPPORT_METHODS = new String[]{
            "setNotification",
            "setRepeatNotification",
            "cancelNotification",
            "cancelAllNotification"
    };

    @Override
    public void setNotification(BRMSdkInfo sdkInfo) {
        NotificationSdk.getInstance().setNotification(sdkInfo);
    }

    @Override
    public void setRepeatNotification(BRMSdkInfo sdkInfo) {
        NotificationSdk.getInstance().setRepeatNotification(sdkInfo);
    }

    @Override
    public void cancelNotification(BRMSdkInfo sdkInfo) {
        NotificationSdk.getInstance().cancelNotification(sdkInfo);
    }

    @Override
    public void cancelAllNotification() {
        NotificationSdk.getInstance().cancelAllNotification();
    }

    @Override
    public boolean isSupport(String methodName) {
        return BRMUtil.isSupportMethod(SUPPORT_METHODS, methodName);
    }
}
