/*
 * Each get or post call starts a new BRMHttpAsyncThread for the given request, so the caller
 * returns before the request runs. No thread is reused between calls.
 */
package com.dormevo.sdk.net;

/**
 * Http请求Url工具类
 */
public class BRMHttpRequestUtil {
    public final static String HTTP_METHOD_GET = "GET";
    public final static String HTTP_METHOD_POST = "POST";

    public static void get(BRMHttpBaseRequest httpRequest) {
        new BRMHttpAsyncThread(httpRequest, HTTP_METHOD_GET).start();
    }

    public static void post(BRMHttpBaseRequest httpRequest) {
        new BRMHttpAsyncThread(httpRequest, HTTP_METHOD_POST).start();
    }
}
