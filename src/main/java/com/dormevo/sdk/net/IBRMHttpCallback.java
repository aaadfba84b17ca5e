/*
 * Callback pair for the outcome of an HTTP request: content on success, or a code and message on
 * failure.
 */
package com.dormevo.sdk.net;

/**
 * Http请求回调
 */
public interface IBRMHttpCallback {

    void onRequestSuccess(String content);

    void onRequestError(int requestCode, String requestMessage);

}
