// Stand-in for the QQ open SDK, which no registry serves: only what the project calls. It hands a
// share to the QQ app (com.tencent.mobileqq) and turns the QQ app's result into listener calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    /** Set by the QQ app on a failed share's result. */
    public static final String EXTRA_ERROR = "error";

    private final String mAppId;
    private final Context mContext;
    private final String mAuthority;

    private Tencent(String appId, Context context, String authority) {
        mAppId = appId;
        mContext = context;
        mAuthority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, context, authority);
    }

    /**
     * This stub ignores the flag and shares the same way either way, whereas the QQ open SDK uses
     * it to record whether the user has consented before it works.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        handToQQ(activity, "shareToQQ", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        handToQQ(activity, "publishToQzone", params, listener);
    }

    private void handToQQ(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appId", mAppId);
        intent.putExtra("action", action);
        String localFile = params.getString("imageLocalUrl", params.getString("videoPath"));
        try {
            if (!TextUtils.isEmpty(localFile)) {
                Uri uri = FileProvider.getUriForFile(mContext, mAuthority, new File(localFile));
                mContext.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (RuntimeException e) {
            listener.onError(new UiError(-6, "share failed", e.getMessage()));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
            listener.onError(new UiError(resultCode, data.getStringExtra(EXTRA_ERROR), null));
        } else {
            listener.onComplete(data != null ? data.getExtras() : null);
        }
        return true;
    }
}
