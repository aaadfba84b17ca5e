/*
 * Turns every module result into one JSON message for Unity. Each IBRMSdkListener callback picks
 * its BRMEventId and calls sendToUnity, which wraps the event id, code, message and result data
 * and sends them to the Unity object named GAME_OBJECT. equals and hashCode make all instances
 * interchangeable, so registering a second one adds no second delivery.
 */
package com.dormevo.sdk.listen;

import com.dormevo.sdk.constant.BRMEventId;
import com.dormevo.sdk.constant.BRMKey;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.unity3d.player.UnityPlayer;

/**
 * Registered by BRMSdk.init: hands every SDK result to Unity's {@link BRMKey#GAME_OBJECT} as
 * {"eSdkEventKey": event id, "code": code, "msg": message, "data": result}.
 */
public class BRMGameListener implements IBRMSdkListener {

    public static final String TAG = "BRMGameListener";

    /**
     * Every instance hands on to the same Unity object, so BRMSdk.setSdkListener keeps one.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BRMGameListener;
    }

    @Override
    public int hashCode() {
        // Gives the same value for every instance, which keeps hashCode consistent with equals, so
        // hash-based sets also hold only one.
        return BRMGameListener.class.hashCode();
    }

    private void sendToUnity(BRMEventId eventId, int code, String message, BRMSdkInfo sdkInfo) {
        // A new BRMSdkInfo is built for each message; the caller's sdkInfo is only read, through
        // toJson.
        BRMSdkInfo callback = new BRMSdkInfo();
        callback.put(BRMKey.EVENT_KEY, eventId.getEventId());
        callback.put("code", code);
        callback.put(BRMKey.MSG, message);
        // A null sdkInfo still sends the JSON of a new, unfilled BRMSdkInfo, so Unity always finds
        // a data key.
        callback.put("data", sdkInfo != null ? sdkInfo.toJson() : new BRMSdkInfo().toJson());
        // For example, a login with code 0 and message "ok" goes out carrying EVENT_LOGIN's id,
        // code 0, msg "ok" and the data object.
        String json = callback.toString();
        BRMLog.d(TAG, "sendToUnity:" + json);
        // Sent on the calling thread; Unity finds the receiver only by these two names, so
        // renaming the object or method on the Unity side breaks every callback.
        UnityPlayer.UnitySendMessage(BRMKey.GAME_OBJECT, BRMKey.UNITY_METHOD_NAME, json);
    }

    @Override
    public void loginCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // The callbacks differ only in their event id, so a callback added to IBRMSdkListener
        // needs a matching BRMEventId here.
        sendToUnity(BRMEventId.EVENT_LOGIN, code, message, sdkInfo);
    }

    @Override
    public void switchAccountCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SWITCH_ACCOUNT_CALLBACK, code, message, sdkInfo);
    }

    @Override
    public void logoutCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_LOGOUT, code, message, sdkInfo);
    }

    @Override
    public void realNameCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_GET_REAL_NAME, code, message, sdkInfo);
    }

    @Override
    public void exitCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_EXIT, code, message, sdkInfo);
    }

    @Override
    public void payCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_PAY, code, message, sdkInfo);
    }

    @Override
    public void switchPayTypeCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SWITCH_PAY_TYPE, code, message, sdkInfo);
    }

    @Override
    public void adCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Ad results reuse EVENT_LOAD_AD's id, so Unity can tell them apart only by their code and
        // data.
        sendToUnity(BRMEventId.EVENT_LOAD_AD, code, message, sdkInfo);
    }

    @Override
    public void permissionCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_REQUEST_PERMISSION, code, message, sdkInfo);
    }

    @Override
    public void imageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Image results go out under EVENT_OPEN_GALLERY's id.
        sendToUnity(BRMEventId.EVENT_OPEN_GALLERY, code, message, sdkInfo);
    }

    @Override
    public void shareCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SHARE, code, message, sdkInfo);
    }

    @Override
    public void updateCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_UPDATE, code, message, sdkInfo);
    }

    @Override
    public void screenCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SCREEN_CHANGED, code, message, sdkInfo);
    }

    @Override
    public void screenCapturerCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SCREEN_CAPTURER, code, message, sdkInfo);
    }

    @Override
    public void processDetectCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_PROCESS_DETECT, code, message, sdkInfo);
    }

    @Override
    public void locationCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Location results go out under EVENT_START_LOCATION's id.
        sendToUnity(BRMEventId.EVENT_START_LOCATION, code, message, sdkInfo);
    }

    @Override
    public void errorMessageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_ERROR_MESSAGE_REPORT, code, message, sdkInfo);
    }

    @Override
    public void messageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_MESSAGE_REPORT, code, message, sdkInfo);
    }

    @Override
    public void uploadLogCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_UPLOAD_LOG, code, message, sdkInfo);
    }

    @Override
    public void scanVideoCallback(int code, String message, BRMSdkInfo sdkInfo) {
        sendToUnity(BRMEventId.EVENT_SCAN_VIDEO, code, message, sdkInfo);
    }
}
