/*
 * Declares one callback per module result, all sharing the shape of an int code, a message and a
 * BRMSdkInfo with the result's data. BRMGameListener maps each callback to its own event id for
 * Unity, and BRMDefaultSdkListener gives each one an empty body, so a method added here needs both
 * classes changed.
 */
package com.dormevo.sdk.listen;

import com.dormevo.sdk.util.BRMSdkInfo;

/**
 * Results of the SDK modules that BRMSdk fans out.
 */
public interface IBRMSdkListener {

    /**
     * Implementations should allow a null sdkInfo; BRMGameListener then sends an empty data
     * object.
     */
    void loginCallback(int code, String message, BRMSdkInfo sdkInfo);

    void switchAccountCallback(int code, String message, BRMSdkInfo sdkInfo);

    void logoutCallback(int code, String message, BRMSdkInfo sdkInfo);

    void realNameCallback(int code, String message, BRMSdkInfo sdkInfo);

    void exitCallback(int code, String message, BRMSdkInfo sdkInfo);

    void payCallback(int code, String message, BRMSdkInfo sdkInfo);

    void switchPayTypeCallback(int code, String message, BRMSdkInfo sdkInfo);

    void adCallback(int code, String message, BRMSdkInfo sdkInfo);

    void permissionCallback(int code, String message, BRMSdkInfo sdkInfo);

    void imageCallback(int code, String message, BRMSdkInfo sdkInfo);

    void shareCallback(int code, String message, BRMSdkInfo sdkInfo);

    void updateCallback(int code, String message, BRMSdkInfo sdkInfo);

    void screenCallback(int code, String message, BRMSdkInfo sdkInfo);

    void screenCapturerCallback(int code, String message, BRMSdkInfo sdkInfo);

    void processDetectCallback(int code, String message, BRMSdkInfo sdkInfo);

    void locationCallback(int code, String message, BRMSdkInfo sdkInfo);

    void errorMessageCallback(int code, String message, BRMSdkInfo sdkInfo);

    void messageCallback(int code, String message, BRMSdkInfo sdkInfo);

    void uploadLogCallback(int code, String message, BRMSdkInfo sdkInfo);

    void scanVideoCallback(int code, String message, BRMSdkInfo sdkInfo);
}
