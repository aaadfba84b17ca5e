/*
 * Posts one prepared report body to the data-report endpoint and only logs the outcome. The base
 * request class takes the body, URL and callback from the three overrides. BRMDataReportUtil
 * builds the body and hands the request to BRMHttpRequestUtil.
 */
package com.dormevo.sdk.report;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.net.BRMHttpBaseRequest;
import com.dormevo.sdk.net.IBRMHttpCallback;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

public class BRMDataReportRequest extends BRMHttpBaseRequest {

    private static final String TAG = "BRM.DataReport";

    private final BRMSdkInfo mInfo;

    /**
     * Package-private, so requests are created only from this package. postBody returns the given
     * info unchanged.
     */
    BRMDataReportRequest(BRMSdkInfo info) {
        mInfo = info;
    }

    @Override
    protected IBRMHttpCallback httpCallback() {
        return new IBRMHttpCallback() {
            @Override
            public void onRequestSuccess(String result) {
                BRMLog.d(TAG, "dataReport onRequestSuccess:" + result);
            }

            @Override
            public void onRequestError(int code, String msg) {
                BRMLog.d(TAG, "dataReport onRequestError:" + code + "," + msg);
            }
        };
    }

    @Override
    protected BRMSdkInfo postBody() {
        return mInfo;
    }

    @Override
    protected String url() {
        // The host is read on every call, so a host set on BRMSdk after construction still
        // applies.
        String host = BRMSdk.getInstance().getDataReportHost();
        return host + "/zgame/?m=snake&a=snake_require";
    }

}
