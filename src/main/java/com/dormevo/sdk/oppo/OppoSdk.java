/*
 * Bridges the BRMSdk wrapper to the OPPO Game Center SDK and the Oplus signal SDK through one
 * eagerly created singleton. registerLifecycle installs two listeners. The activity listener
 * captures the game activity into mActivity and calls init, and the SDK listener reports the login
 * scene after a successful login. Public calls such as login, pay, exit and uploadInfo forward to
 * GameCenterSDK and turn its asynchronous ApiCallback results into BRMSdkInfo payloads sent back
 * through BRMSdk callbacks. Calls that pass mActivity depend on the activity listener's onCreate
 * having run first.
 */
package com.dormevo.sdk.oppo;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.listen.BRMDefaultSdkListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.oplus.signal.SignalSdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oppo SDK
 */
public class OppoSdk {

    /**
     * APP_SECRET
     */
    public static final String APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * SDK导入启动游戏上报场景id
     */
    public static final String SCENE_LAUNCH_APP = "1";

    /**
     * SDK登录成功上报场景id
     */
    public static final String SCENE_LOGIN_SUCCESS = "3";

    /**
     * JSON keys read from the token-and-ssoid result in loginSuccessCallback.
     */
    private static final String TOKEN = "token";
    private static final String SSOID = "ssoid";

    /**
     * Created at class load, so every caller shares this object and its mActivity.
     */
    private static final OppoSdk INSTANCE = new OppoSdk();
    private static final String TAG = "BRM.Oppo";
    /**
     * Only the activity listener's onCreate sets this field, so init, login, pay and exit pass
     * null to GameCenterSDK until that callback has run.
     */
    private Activity mActivity;

    public static OppoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The game SDK is initialised only when the activity's onCreate reaches this listener.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {
        @Override
        public void onCreate() {
            super.onCreate();
            // The activity must be captured before init, because init hands mActivity to
            // GameCenterSDK.init; swapping the two lines would initialise with the previous
            // activity or null.
            mActivity = BRMSdk.getInstance().getGameActivity();
            init();
        }
    };

    private final BRMDefaultSdkListener mSdkListener = new BRMDefaultSdkListener() {
        @Override
        public void loginCallback(int state, String response, BRMSdkInfo sdkInfo) {
            // Only state 0 triggers a report, using scene id SCENE_LOGIN_SUCCESS ("3"); any other
            // state delivered to this listener is ignored.
            if (state == 0) {
                BRMLog.d(TAG, "login success, start send game info!");
                sendGameInfoBySdk(SCENE_LOGIN_SUCCESS);
            }
        }
    };

    /**
     * Installs both listeners on BRMSdk, each once however often the game activity is created.
     */
    public void registerLifecycle(){
        // No other code sets mActivity or reports the login scene, so skipping these calls leaves
        // both undone.
        BRMSdk.getInstance().setActivityListener(mActivityListener);
        BRMSdk.getInstance().setSdkListener(mSdkListener);
    }

    /**
     * 描述：初始化SDK.
     */
    public void init() {
        GameCenterSDK.init(APP_SECRET, mActivity);
    }

    /**
     * 描述：用户登录.
     */
    public void login() {
        // Login takes two steps. Success from doLogin only starts doGetTokenAndSsoid, and the
        // wrapper learns of success after that token fetch. A failure at either step goes to
        // loginFailedCallback with the SDK's message and code.
        GameCenterSDK.getInstance().doLogin(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                doGetTokenAndSsoid();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                loginFailedCallback(resultMsg, resultCode);
            }
        });
    }

    /**
     * 上传角色信息
     *
     * @param sdkInfo sdkInfo
     */
    public void uploadInfo(BRMSdkInfo sdkInfo) {
        int dataType = sdkInfo.getInt("dataType");
        if (dataType == 5 || dataType == 1) {
            // OPPO SDK不用提交此类型角色信息
            return;
        }

        String roleId = sdkInfo.getString("roleId");
        String roleName = sdkInfo.getString("roleName");
        // level arrives as a string and must hold a decimal integer; for example "12" gives
        // roleLevel 12.
        int roleLevel = Integer.parseInt(sdkInfo.getString("level"));

        // Only role id, name and level come from sdkInfo, and the other fields are the fixed
        // "default" strings and null. Both callbacks only log, so nothing is reported back through
        // BRMSdk.
        GameCenterSDK.getInstance().doReportUserGameInfoData(
                new ReportUserGameInfoParam(roleId, roleName, roleLevel, "default", "default", "default", null),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        // 可不处理
                        BRMLog.d(TAG, "uploadInfo success ." + resultMsg);
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        BRMLog.d(TAG, "uploadInfo failed . code: " + resultCode + ",msg: " + resultMsg);
                    }
                });
    }

    /**
     * 获取用户实名信息.
     */
    public void getRealName() {
        // On success resultMsg is parsed as the age and reported with code 10002. On failure code
        // 10001 is reported with age -1, which verifiedInfoCallback leaves out of the payload.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                int age = Integer.parseInt(resultMsg);
                verifiedInfoCallback(10002, age);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                verifiedInfoCallback(10001, -1);
            }
        });
    }

    /**
     * 描述：游戏的社区(论坛)
     *
     * @param sdkInfo sdkInfo
     */
    public void openForum(BRMSdkInfo sdkInfo) {
        // Both outcomes are only logged, and nothing is reported back through BRMSdk.
        GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                BRMLog.d(TAG, "跳转成功");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                BRMLog.d(TAG, "跳转失败");
            }

        });
    }

    /**
     * Reports through payCallback. Success gives code 0 with error code 0 and the SDK message, and
     * failure gives code -1 with the SDK's code and message.
     */
    public void pay(BRMSdkInfo sdkInfo) {
        // 订单号
        String orderId = sdkInfo.getString("orderId");
        // 商品代码
        String productId = sdkInfo.getString("productId");
        // 交易金额
        int productPrice = sdkInfo.getInt("amount");
        // 商品描述信息
        String productDesc = sdkInfo.getString("productDesc");

        // 回调地址
        String notifyUrl = sdkInfo.getString("payCallbackUrl");
        // 扩展信息
        String extraInfo = sdkInfo.getString("extraInfo");

        // The wrapper amount is multiplied by ten before it goes into PayInfo; for example amount
        // 6 becomes price 60.
        int price = productPrice * 10;
        String payProductId = productId;
        // A non-empty extraInfo is sent in place of productId, so productId "p1" with extraInfo
        // "p2" sends "p2". A null or empty extraInfo keeps productId.
        if (!TextUtils.isEmpty(extraInfo)) {
            payProductId = extraInfo;
        }

        PayInfo payInfo = new PayInfo(orderId, payProductId, price);
        payInfo.setProductDesc(productDesc);
        // The app name and productDesc are joined by a hyphen, so "Game" and "100 gems" give
        // "Game-100 gems".
        payInfo.setProductName(BRMSdk.getInstance().getAppName() + "-" +productDesc);
        payInfo.setCallbackUrl(notifyUrl);

        GameCenterSDK.getInstance().doPay(mActivity, payInfo, new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                payCallback(0, "pay success", 0, resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                payCallback(-1, "pay failure", resultCode, resultMsg);
            }
        });
    }

    /**
     * 描述：退出游戏
     */
    public void exit() {
        // Only exitGame is overridden, and when the Game Center SDK calls it BRMSdk gets code 0
        // with a null payload.
        GameCenterSDK.getInstance().onExit(mActivity, new GameExitCallback() {

            @Override
            public void exitGame() {
                BRMSdk.getInstance().exitCallback(0, "exit success", null);
            }
        });
    }

    /***********内部工具类************/

    /**
     * 描述：获取token和ssoid
     */
    private void doGetTokenAndSsoid() {
        // This is the second login step. Its success JSON carries the token and ssoid that
        // loginSuccessCallback turns into the wrapper's uid and token.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                loginFailedCallback(resultMsg, resultCode);
            }

            @Override
            public void onSuccess(String resultMsg) {
                loginSuccessCallback(resultMsg);
            }
        });
    }

    /**
     * Maps ssoid to uid and the URI-encoded token to token, then reports code 0. If resultMsg is
     * not JSON or lacks either key, the exception is only printed and no login callback is made.
     */
    private void loginSuccessCallback(String resultMsg) {
        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            final String token = jsonObject.getString(TOKEN);
            final String ssoid = jsonObject.getString(SSOID);

            // Uri.encode percent-escapes reserved characters, so a token such as a+b/c is passed
            // on as a%2Bb%2Fc.
            String encodeToken = Uri.encode(token);

            BRMSdkInfo sdkInfo = new BRMSdkInfo();
            sdkInfo.put("uid", ssoid);
            sdkInfo.put("token", encodeToken);

            BRMSdk.getInstance().loginCallback(0, "login success", sdkInfo);
        } catch (JSONException  e) {
            e.printStackTrace();
        }
    }

    /**
     * Both login steps share this method, so the wrapper sees the same -1 payload shape whichever
     * step failed.
     */
    private void loginFailedCallback(String resultMsg, int resultCode) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("sdkErrorCode", resultCode);
        sdkInfo.put("sdkErrorMsg", resultMsg);
        BRMSdk.getInstance().loginCallback(-1, "login fail", sdkInfo);
    }

    /**
     * The age key is added for every code except 10001, so a failed lookup sends an empty payload.
     */
    private void verifiedInfoCallback(int code, int age) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        if (code != 10001) {
            sdkInfo.put("age", age);
        }
        BRMSdk.getInstance().realNameCallback(code, "success", sdkInfo);
    }

    private void payCallback(int code, String msg, int errorCode, String errorMsg) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("sdkErrorCode", errorCode);
        sdkInfo.put("sdkErrorMsg", errorMsg);
        BRMSdk.getInstance().payCallback(code, msg, sdkInfo);
    }

    /**
     * Wraps the scene id in the shape sendGameInfo reads: a BRMSdkInfo serialised with toString
     * and nested as a string under gameInfo.
     */
    void sendGameInfoBySdk(String sceneId) {
        BRMSdkInfo gameInfo = new BRMSdkInfo();
        gameInfo.put("sceneId", sceneId);

        BRMSdkInfo params = new BRMSdkInfo();
        params.put("gameInfo", gameInfo.toString());
        sendGameInfo(params);
    }

    void sendGameInfo(BRMSdkInfo params) {
        // {"gameInfo":"{\"roleType\":\"20\",\"sceneId\":1}"}
        BRMLog.d(TAG, "sendGameInfo:" + params.toString());

        // The gameInfo value is itself a serialised object, so it is parsed into its own
        // BRMSdkInfo before any fields are picked.
        BRMSdkInfo info = new BRMSdkInfo(params.getString("gameInfo"));
        BRMLog.d(TAG, "sendGameInfo before modify:" + info);

        // 仅目前oppo支持上报字段
        BRMSdkInfo gameInfo = new BRMSdkInfo();

        // 游戏场景
        String sceneId = info.getString("sceneId");
        // Ten keys are copied one at a time, each only when non-empty, since TextUtils.isEmpty is
        // true for both null and "". Any other key in the input is dropped.
        if (!TextUtils.isEmpty(sceneId)) {
            gameInfo.put("sceneId", sceneId);
        }

        // 是否震动
        String vibrate = info.getString("vibrate");
        if (!TextUtils.isEmpty(vibrate)) {
            gameInfo.put("vibrate", vibrate);
        }

        // 玩家id playerId
        String playerId = info.getString("playerId");
        if (!TextUtils.isEmpty(playerId)) {
            gameInfo.put("playerId", playerId);
        }

        String actorId = info.getString("actorId");
        if (!TextUtils.isEmpty(actorId)) {
            gameInfo.put("actorId", actorId);
        }

        // 玩家角色
        String roleType = info.getString("roleType");
        if (!TextUtils.isEmpty(roleType)) {
            gameInfo.put("roleType", roleType);
        }

        // 地图设置
        String mapType = info.getString("mapType");
        if (!TextUtils.isEmpty(mapType)) {
            gameInfo.put("mapType", mapType);
        }

        String thiefGrade = info.getString("thiefGrade");
        if (!TextUtils.isEmpty(thiefGrade)) {
            gameInfo.put("thiefGrade", thiefGrade);
        }

        // 警察等级
        String policeGrade = info.getString("policeGrade");
        if (!TextUtils.isEmpty(policeGrade)) {
            gameInfo.put("policeGrade", policeGrade);
        }

        // 角色Id
        String roleId = info.getString("roleId");
        if (!TextUtils.isEmpty(roleId)) {
            gameInfo.put("roleId", roleId);
        }

        // 角色名称
        String roleName = info.getString("roleName");
        if (!TextUtils.isEmpty(roleName)) {
            gameInfo.put("roleName", roleName);
        }

        BRMLog.d(TAG, "sendGameInfo after modify:" + gameInfo);
        if (BRMSdk.getInstance().isDebug()) {
            BRMUtil.showToast("sendGameInfo:" + gameInfo);
        }

        // The trailing Continuation is how Java calls a Kotlin suspend function. It runs with
        // EmptyCoroutineContext, and resumeWith ignores the result, so the outcome of the send is
        // never observed.
        SignalSdk.INSTANCE.sendGameInfo(
                BRMSdk.getInstance().getApplication().getApplicationContext(),
                BRMPackageInfoUtil.getPackageName(BRMSdk.getInstance().getApplication().getApplicationContext()),
                gameInfo.toString(), new Continuation<Unit>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object o) {

                    }
                });
    }
}
