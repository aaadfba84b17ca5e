/*
 * Receives WeChat SDK responses after a share. The intent is handed to IWXAPI, which calls back
 * onResp; there the result code is turned into a BRMSdk.shareCallback with code 1 for success, 3
 * for cancel or 2 for send failure. The activity then finishes.
 */
package com.melrerix.dmmdzz.nearme.gamecenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.share.wechat.WechatShare;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "BRM.WXEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is created here, so onNewIntent relies on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, WechatShare.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent rather than the launch one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        BRMLog.d(TAG, "onResp - errCode:" + resp.errCode + ",errStr:" + resp.errStr);
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("sdkErrorCode", resp.errCode);
        sdkInfo.put("sdkErrorMsg", resp.errStr);
        // Other error codes send no shareCallback, yet the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                BRMSdk.getInstance().shareCallback(1, "share success", sdkInfo);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                BRMSdk.getInstance().shareCallback(3, "share cancel", sdkInfo);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                BRMSdk.getInstance().shareCallback(2, "share fail", sdkInfo);
                break;
        }

        // Finishing after every response keeps this entry activity from staying on top of the
        // game.
        finish();
    }


}
