// Stand-in for the OPPO game-centre SDK (sign-in and billing, not rebuilt here): only what the
// project calls. Sign-in answers with one stand-in account that it makes itself; payment answers
// unpaid and real-name info fails unless a test's own call says otherwise.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameCenterSDK {

    public static final String FORUM_URL = "https://gamecenter.example/forum";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private static boolean sPaid = false;
    private static int sVerifiedAge = -1;
    private static String sLoginFailure;
    private static int sLoginFailureCode;

    private Context mContext;
    private final String mSsoid = UUID.randomUUID().toString();
    private String mToken;
    /** What the game reported and ordered, kept as the service would. */
    public final List<ReportUserGameInfoParam> reported = new ArrayList<>();
    public final List<PayInfo> orders = new ArrayList<>();

    public static void init(String appSecret, Context context) {
        INSTANCE.mContext = context;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next sign-in fails with this code and message. */
    public static void failNextLogin(int code, String message) {
        sLoginFailureCode = code;
        sLoginFailure = message;
    }

    /** For tests only: orders are paid from now on. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** For tests only: the account is verified with this age (-1: not verified). */
    public static void setVerifiedAge(int age) {
        sVerifiedAge = age;
    }

    /**
     * Shows no sign-in screen and ignores the context, unlike the real SDK, which signs the player
     * in through its own pages. Each success makes a new random token.
     */
    public void doLogin(Context context, ApiCallback callback) {
        if (sLoginFailure != null) {
            String message = sLoginFailure;
            sLoginFailure = null;
            callback.onFailure(message, sLoginFailureCode);
            return;
        }
        byte[] token = new byte[16];
        new SecureRandom().nextBytes(token);
        mToken = Base64.encodeToString(token, Base64.NO_WRAP);
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (mToken == null) {
            callback.onFailure("not logged in", 1001);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", mToken).put("ssoid", mSsoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1002);
        }
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        reported.add(param);
        callback.onSuccess("report success");
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (sVerifiedAge < 0) {
            callback.onFailure("not verified", 1003);
        } else {
            callback.onSuccess(String.valueOf(sVerifiedAge));
        }
    }

    public void doGetForumUrl(ApiCallback callback) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FORUM_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        callback.onSuccess(FORUM_URL);
    }

    /**
     * No payment page opens here, unlike the real SDK. The result depends only on setPaid, and
     * every order is kept even when it fails.
     */
    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        orders.add(payInfo);
        if (sPaid) {
            callback.onSuccess("pay success");
        } else {
            callback.onFailure("unpaid", 1004);
        }
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }
}
