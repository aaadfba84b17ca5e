/*
 * Shows one protocol page, titled from the TITLE extra. The HTML at the URL extra is downloaded on
 * a background thread and a padding style is stripped from it. The text is then handed to the main
 * thread through a Handler and rendered in a WebView with JavaScript and file access off.
 * onDestroy clears BRMPrivateProtocolActivity.mIsOpenUrl so another page can be opened.
 */
package com.dormevo.sdk.privateprotocol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.sdk.util.BRMLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BRMProtocolContentActivity extends Activity {

    public static final String TAG = BRMProtocolContentActivity.class.getSimpleName();
    private static final int ON_WEB_LOADED = 1;
    public static final String DEFAULT_ENCODING = "UTF-8";
    private WebView mWebView;
    private String mPage;

    public static final String  TITLE = "title";
    public static final String  URL = "url";
    
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brm_activity_protocol_content);

        // Bound to the main looper because the WebView may only be touched on the UI thread. The
        // null check skips rendering if the view was never set.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ON_WEB_LOADED && null != mWebView) {
                	// The page is passed as a string with no base URL or MIME type, so the WebView
                	// renders the downloaded text instead of fetching it.
                	mWebView.loadDataWithBaseURL(null, mPage, null, DEFAULT_ENCODING, null);
                }
            }
        };

        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        // finish() only schedules the close, so onCreate still continues below with the empty
        // value.
        if (TextUtils.isEmpty(url)) {
            BRMLog.w(TAG, "protocol url invalid!");
            finish();
        }
        TextView textView = findViewById(R.id.title);
        textView.setText(title);
        
        mWebView = findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        	
        });
        
        ImageView closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRMProtocolContentActivity.this.finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webSettings.setSavePassword(false);//不保存webview中的密码
        webSettings.setAllowFileAccess(false);//禁止访问文件系统
        webSettings.setJavaScriptEnabled(false);//禁用javascript脚本
        webSettings.setDefaultZoom( WebSettings.ZoomDensity.CLOSE );

        // Removes three named JavaScript bridges in case the WebView has them registered.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag however the page goes away, so another protocol page can be opened.
        BRMPrivateProtocolActivity.mIsOpenUrl = false;
    }


    /**
     * Each call makes its own single-thread executor. shutdown() lets the one submitted task
     * finish and then ends the thread. mPage is written on the worker and read on the main thread
     * only after the message arrives.
     */
    public void loadUrl(final String url){
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // wGet returns an empty string on any IOException, so a failed download renders as
                // a blank page.
                String page = wGet(url);
                BRMLog.d(TAG, "loadUrl:" + page);
                // Removes only this exact attribute text. Any other padding value stays.
                mPage = page.replace("style=\"padding: 4em 15em 10em;\"", "");
                mHandler.sendMessage(mHandler.obtainMessage(ON_WEB_LOADED));
            }
        });
        singleThreadExecutor.shutdown();
    }

    private String wGet(String url) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL myUrl = new URL(url);
            connection = (HttpURLConnection)myUrl.openConnection();
            InputStream inStr = connection.getInputStream();
            // The charset named in the content type is used. If it is absent, UTF-8 is used.
            String enconding = DEFAULT_ENCODING;
            String contentType = connection.getContentType();
            // For a content type of text/html; charset="UTF-8"; x, the text after the 8 characters
            // of charset= is cut at the first semicolon, stripped of quotes and trimmed, giving
            // UTF-8. Lowercasing is only for the search.
            int charsetIndex = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
            if (charsetIndex != -1) {
                enconding = contentType.substring(charsetIndex + 8).split(";")[0].replace("\"", "").trim();
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(inStr, enconding))) {
                String newLine = "";
                while ((newLine = in.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with no separator.
                    sb.append(newLine);
                }
            }
        } catch (IOException e) {
        	BRMLog.e(TAG, "wGet exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and on failure, so the connection is released either way.
                connection.disconnect();
            }
        }
        return sb.toString();
    }

}
