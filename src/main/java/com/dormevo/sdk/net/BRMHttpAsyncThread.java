/*
 * Runs one HTTP request off the calling thread: run hands the stored method string to the
 * request's request method.
 */
package com.dormevo.sdk.net;

/**
 * Http异步请求线程
 */
public class BRMHttpAsyncThread extends Thread {
    private final BRMHttpBaseRequest mHttpRequest;
    private final String mMethod;

    public BRMHttpAsyncThread(BRMHttpBaseRequest httpRequest, String method) {
        mHttpRequest = httpRequest;
        mMethod = method;
    }

    @Override
    public void run() {
        mHttpRequest.request(mMethod);
    }
}
