/*
 * Builds analytics events and posts them through BRMDataReportRequest. Each method puts an inner
 * event object, serialized to a JSON string, inside an outer object that carries the message id,
 * so the payload is encoded twice. Calls are fire-and-forget: the request callback only logs, and
 * nothing is returned to the caller.
 */
package com.dormevo.sdk.report;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.constant.BRMReport;
import com.dormevo.sdk.net.BRMHttpRequestUtil;
import com.dormevo.sdk.user.BRMUserInfo;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;

import org.json.JSONArray;

public class BRMDataReportUtil {

    /**
     * 打开app上报
     */
    public static void appLaunch() {
        BRMSdkInfo requestSdkInfo = new BRMSdkInfo();
        // The outer body holds only msg_id and, added last, the inner event as a string.
        requestSdkInfo.put("msg_id", BRMReport.MSG_IDA_30047);

        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        // Every event field is a one-element JSON array, so eventID is sent as [EVENT_ID_81]
        // rather than as a bare value.
        sdkInfo.put("eventID", new JSONArray().put(BRMReport.EVENT_ID_81));
        sdkInfo.put("param1", new JSONArray().put(BRMReport.APP_LAUNCH));
        // The current millisecond clock value, converted to text before it goes into the array.
        sdkInfo.put("param2", new JSONArray().put(System.currentTimeMillis() + ""));
        sdkInfo.put("param3", new JSONArray().put(BRMDeviceUtil.getUUID()));
        // Unused slots are filled with empty-string arrays, so this event always carries param1
        // through param5.
        sdkInfo.put("param4", new JSONArray().put(""));
        sdkInfo.put("param5", new JSONArray().put(""));
        sdkInfo.put("pfID", BRMSdk.getInstance().getPlatformId());
        sdkInfo.put("deviceID", BRMDeviceUtil.getDeviceId());
        requestSdkInfo.put("msg", sdkInfo.toString());
        BRMDataReportRequest request = new BRMDataReportRequest(requestSdkInfo);
        BRMHttpRequestUtil.post(request);
    }

    /**
     * 隐私协议点击同意按钮
     */
    public static void privateProtocolAgree() {
        BRMSdkInfo requestSdkInfo = new BRMSdkInfo();
        requestSdkInfo.put("msg_id", BRMReport.MSG_IDA_30047);

        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        // Same payload as appLaunch except for param1, which marks the privacy-agreement click.
        sdkInfo.put("eventID", new JSONArray().put(BRMReport.EVENT_ID_81));
        sdkInfo.put("param1", new JSONArray().put(BRMReport.PRIVATE_PROTOCOL_AGREE));
        sdkInfo.put("param2", new JSONArray().put(System.currentTimeMillis() + ""));
        sdkInfo.put("param3", new JSONArray().put(BRMDeviceUtil.getUUID()));
        sdkInfo.put("param4", new JSONArray().put(""));
        sdkInfo.put("param5", new JSONArray().put(""));
        sdkInfo.put("pfID", BRMSdk.getInstance().getPlatformId());
        sdkInfo.put("deviceID", BRMDeviceUtil.getDeviceId());
        requestSdkInfo.put("msg", sdkInfo.toString());
        BRMDataReportRequest request = new BRMDataReportRequest(requestSdkInfo);
        BRMHttpRequestUtil.post(request);
    }

    /**
     * 上传推送token
     * @param regId token
     */
    public static void uploadRegId(String regId) {
        BRMSdkInfo requestSdkInfo = new BRMSdkInfo();
        requestSdkInfo.put("msg_id", BRMReport.MSG_IDA_30047);

        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        // Unlike the two events above, this payload has no pfID, deviceID or param3 to param5, and
        // param2 carries the current role id.
        sdkInfo.put("eventID", new JSONArray().put(BRMReport.EVENT_ID_159));
        sdkInfo.put("param1", new JSONArray().put(regId));
        sdkInfo.put("param2", new JSONArray().put(BRMUserInfo.getInstance().getRoleId()));
        requestSdkInfo.put("msg", sdkInfo.toString());
        BRMDataReportRequest request = new BRMDataReportRequest(requestSdkInfo);
        BRMHttpRequestUtil.post(request);
    }
}
