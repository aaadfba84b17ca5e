package com.dormevo.sdk.share;

import android.content.Intent;

import com.dormevo.sdk.util.BRMSdkInfo;

/**
 * Contract for one share platform: ShareSdk calls init once when it caches the handler, then calls
 * share, and forwards activity results to it.
 */
public interface IShare {
    void init();

    /**
     * share
     * @param info 分享参数
     */
    void share(BRMSdkInfo info);

    /**
     * activity执行后的回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
