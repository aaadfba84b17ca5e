// Stand-in for the OPPO push SDK (a push service, not rebuilt here): only what the project calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerId, String packageName, String tagResult);

    void onUnRegister(int responseCode, String packageName, String tagResult);

    void onSetPushTime(int responseCode, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int responseCode, String errMsg, String packageName, String tagResult);
}
