/*
 * Builds analytics reports for the update flow and passes them to the SDK message callback with
 * code 0 and the text "report data". Each report carries the device id, a tag plus UUID, the event
 * code and a free-form message in fields message1 to message4. The two methods differ only in the
 * tag placed before the UUID, which separates common reports from update-specific ones.
 */
package com.dormevo.sdk.update.util;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDataReportUtil {

    private static final String TAG = "BRM.Update.BRMDataReportUtil";
    /**
     * These event codes are passed as eventCode and end up in the "message3" field; the 3_n values
     * are subcodes of DOWNLOAD_FAIL.
     */
    public static final String START_DOWNLOAD = "1";
    public static final String DOWNLOAD_SUCCESS = "2";
    public static final String DOWNLOAD_FAIL = "3";
    public static final String DOWNLOAD_FAIL_1 = "3_1";
    public static final String DOWNLOAD_FAIL_2 = "3_2";
    public static final String DOWNLOAD_FAIL_3 = "3_3";
    public static final String START_INSTALL = "4";
    public static final String CANCEL_DOWNLOAD = "5";
    public static final String IS_USE_RESUMABLE_DOWNLOAD = "6";
    public static final String OTHER_MESSAGE = "7";

    /**
     * Identical to reportData except that message2 carries the Common tag, so receivers can tell
     * these reports apart.
     */
    public static void reportDataCommon(String eventCode, String message){
        BRMLog.d(TAG,"reportData message: "+message);
        BRMSdkInfo info = new BRMSdkInfo();
        info.put("message1", BRMDeviceUtil.getDeviceId());
        info.put("message2", "[Android SDK Update Common]"+BRMDeviceUtil.getUUID());
        info.put("message3", eventCode);
        info.put("message4", message);
        BRMSdk.getInstance().messageCallback(0, "report data", info);
    }

    public static void reportData(String eventCode, String message){
        BRMLog.d(TAG,"reportData message: "+message);
        BRMSdkInfo info = new BRMSdkInfo();
        info.put("message1", BRMDeviceUtil.getDeviceId());
        info.put("message2", "[Android SDK Update]"+BRMDeviceUtil.getUUID());
        info.put("message3", eventCode);
        info.put("message4", message);
        BRMSdk.getInstance().messageCallback(0, "report data", info);
    }
}
