/*
 * Runs one blocking HTTP request on the calling thread. A subclass supplies the URL, the fields
 * and the callback, and request() form-encodes the fields, sends them by GET or POST, and reports
 * the outcome to the callback. Only a 200 status counts as success; any other status and any
 * exception go to onRequestError.
 */
package com.dormevo.sdk.net;

import android.net.Uri;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request: its body fields go form-encoded to url(), in the query for GET and in the
 * body for POST, and the answer goes to httpCallback().
 */
public abstract class BRMHttpBaseRequest {

    public static final String TAG = "BRMHttpBaseRequest";
    /**
     * 15 s, applied to connecting and to reading alike.
     */
    private static final int TIMEOUT = 15000;

    protected abstract String url();

    protected abstract BRMSdkInfo postBody();

    protected abstract IBRMHttpCallback httpCallback();

    public void request(String method) {
        // Fetched before the try so that the catch can report to it.
        IBRMHttpCallback callback = httpCallback();
        HttpURLConnection connection = null;
        try {
            String params = encode(postBody());
            String url = url();
            boolean post = BRMHttpRequestUtil.HTTP_METHOD_POST.equals(method);
            if (!post && !params.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Only 200 is success; any other status, 201 and 204 included, goes to onRequestError
            // with that status and its message.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onRequestSuccess(read(connection.getInputStream()));
            } else {
                callback.onRequestError(code, connection.getResponseMessage());
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "request exception:" + e.getMessage());
            // -1 marks a failure that has no HTTP status; a null exception message is passed on as
            // the text "null".
            callback.onRequestError(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins the fields as key=value pairs separated by '&', in the map's iteration order, with
     * each key and value percent-encoded by Uri.encode. A null body gives "", and a null value
     * gives the text "null".
     */
    private static String encode(BRMSdkInfo body) {
        StringBuilder sb = new StringBuilder();
        if (body != null) {
            for (Map.Entry<String, Object> entry : body.getMap().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes the whole as UTF-8, whatever
     * charset the response declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
