/*
 * Connects a Unity game to the SDK through a flat set of static methods. Host Application and
 * Activity callbacks are forwarded to the BRMSdk singleton, and each game request arrives as a
 * JSON string. Most request methods wrap that string in a new BRMSdkInfo and hand it to one module
 * singleton (user, pay, ad, crash, notification and so on). Query methods instead put a computed
 * value into that same BRMSdkInfo under a fixed key and return it as a string, so the caller gets
 * its own input fields back beside the answer. The class keeps no state of its own beyond the log
 * tag.
 */
package com.dormevo.sdk.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.broadcast.BRMBroadcastReceiver;
import com.dormevo.sdk.module.BRMAd;
import com.dormevo.sdk.module.BRMChannelUpdate;
import com.dormevo.sdk.module.BRMCrash;
import com.dormevo.sdk.module.BRMCustomerServices;
import com.dormevo.sdk.module.BRMLocation;
import com.dormevo.sdk.module.BRMNotification;
import com.dormevo.sdk.module.BRMPay;
import com.dormevo.sdk.module.BRMShare;
import com.dormevo.sdk.module.BRMTime;
import com.dormevo.sdk.module.BRMUpdate;
import com.dormevo.sdk.module.BRMUser;
import com.dormevo.sdk.permission.BRMPermission;
import com.dormevo.sdk.permission.BRMPermissionApi;
import com.dormevo.sdk.user.BRMUserInfo;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMProcessDetect;
import com.dormevo.sdk.util.BRMScreenUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMStorageUtil;
import com.dormevo.sdk.util.BRMSystemInfoUtil;
import com.dormevo.sdk.util.BRMUnityUtil;
import com.dormevo.sdk.util.BRMUtil;
import com.dormevo.sdk.util.image.BRMImageUtil;

public class BRMUnityApi {

    /**
     * Log tag for every BRMLog.d call in this class and for the single Log.i in setLogcatVerbose.
     */
    public static final String TAG = "BRMUnityApi";

    /**
     * Application 生命周期回调
     */

    public static void onAttachBaseContext(Application application, Context base) {
        // Each Application hook passes the Application straight through to BRMSdk and writes no
        // log, unlike the Activity hooks further down.
        BRMSdk.getInstance().attachBaseContext(application, base);
    }

    public static void onCreate(Application application) {
        // This overload takes the Application and is separate from the Activity onCreate below,
        // which also calls init.
        BRMSdk.getInstance().onCreate(application);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        BRMSdk.getInstance().onConfigurationChanged(application, newConfig);
    }

    public static void onLowMemory(Application application) {
        BRMSdk.getInstance().onLowMemory(application);
    }

    public static void onTerminate(Application application) {
        BRMSdk.getInstance().onTerminate(application);
    }

    public static void onTrimMemory(Application application, int level) {
        // level is the raw trim level from the platform callback, forwarded without any filtering
        // or mapping.
        BRMSdk.getInstance().onTrimMemory(application, level);
    }

    /**
     * Activity 生命周期回调
     */
    public static void onCreate(Activity activity) {
        BRMLog.d(TAG, "onCreate");
        // init runs before onCreate. This is the only method in the class that hands an Activity
        // to BRMSdk, and the later Activity hooks take no Activity argument, so they depend on the
        // SDK already holding it from here.
        BRMSdk.getInstance().init(activity);
        BRMSdk.getInstance().onCreate(activity);
    }

    public static void onStart() {
        // From here on, each Activity hook logs its own name at debug level and then forwards,
        // with no other work.
        BRMLog.d(TAG, "onStart");
        BRMSdk.getInstance().onStart();
    }

    public static void onResume() {
        BRMLog.d(TAG, "onResume");
        BRMSdk.getInstance().onResume();
    }

    public static void onPause() {
        BRMLog.d(TAG, "onPause");
        BRMSdk.getInstance().onPause();
    }

    public static void onStop() {
        BRMLog.d(TAG, "onStop");
        BRMSdk.getInstance().onStop();
    }

    public static void onDestroy() {
        BRMLog.d(TAG, "onDestroy");
        BRMSdk.getInstance().onDestroy();
    }

    /**
     * Activity 事件回调
     */
    public static void onRestart() {
        BRMLog.d(TAG, "onRestart");
        BRMSdk.getInstance().onRestart();
    }

    public static void onNewIntent(Intent intent) {
        BRMLog.d(TAG, "onNewIntent");
        BRMSdk.getInstance().onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        BRMLog.d(TAG, "onConfigurationChanged");
        BRMSdk.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Returns void, so the host gets no answer about whether the SDK handled back, and must decide
     * for itself whether to run its own back behaviour.
     */
    public static void onBackPressed() {
        BRMLog.d(TAG, "onBackPressed");
        BRMSdk.getInstance().onBackPressed();
    }

    public static void onKeyDown(int keyCode, KeyEvent event) {
        // Only forwards the key event; nothing is returned, so the host's own onKeyDown must still
        // choose its return value.
        BRMLog.d(TAG, "onKeyDown");
        BRMSdk.getInstance().onKeyDown(keyCode, event);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRMLog.d(TAG, "onActivityResult");
        // requestCode, resultCode and data are passed through unchanged; this bridge does not look
        // at which module started the request.
        BRMSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRMLog.d(TAG, "onRequestPermissionsResult");
        BRMSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void dispatchTouchEvent(MotionEvent ev) {
        // This writes a debug log on every dispatched touch, so log volume grows with each touch;
        // the event is forwarded and no consumed flag comes back.
        BRMLog.d(TAG, "dispatchTouchEvent");
        BRMSdk.getInstance().dispatchTouchEvent(ev);
    }

    // region: android权限
    /**
     * requestPermission
     *
     * @param paramJson paramJson
     */
    public static void requestPermission(String paramJson) {
        // The raw JSON is wrapped as it is; which permissions it names and how the outcome is
        // reported are left to BRMPermission.
        BRMPermission.requestPermission(new BRMSdkInfo(paramJson));
    }
    // endregion

    // region: 帮助中心
    /**
     * openServiceCenter
     *
     * @param sdkJson sdkJson
     */
    public static void openServiceCenter(String sdkJson) {
        // Both help-centre calls build a fresh BRMSdkInfo from the game's JSON and pass it whole
        // to the BRMCustomerServices singleton.
        BRMCustomerServices.getInstance().openServiceCenter(new BRMSdkInfo(sdkJson));
    }

    /**
     * disconnectCurrentUser
     *
     * @param sdkJson sdkJson
     */
    public static void disconnectCurrentUser(String sdkJson) {
        BRMCustomerServices.getInstance().disconnectCurrentUser(new BRMSdkInfo(sdkJson));
    }
    // endregion

    // region: 图片相关
    /**
     * openGallery
     * @param sdkJson sdkJson
     */
    public static void openGallery(String sdkJson) {
        // The gallery request goes whole to BRMImageUtil; nothing is returned here, so any chosen
        // image is reported through that class.
        BRMImageUtil.getInstance().openGallery(new BRMSdkInfo(sdkJson));
    }

    /**
     * deleteFile
     * @param sdkJson sdkJson
     */
    public static void deleteFile(String sdkJson) {
        // Only the filePath field is read from the JSON; every other field in the request is
        // ignored.
        String filePath = new BRMSdkInfo(sdkJson).getString("filePath");
        BRMImageUtil.getInstance().deleteFile(filePath);
    }
    // endregion

    // region: 分享相关
    /**
     * share: 渠道支持时走渠道分享，否则走SDK分享
     * @param sdkJson sdkJson
     */
    public static void share(String sdkJson) {
        // The BRMSdkInfo is built once and given to whichever share path is chosen below.
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // check is asked with the capability name channelShare. When it is true the channel's own
        // share runs and BRMShare is skipped; when it is false BRMShare handles the request.
        if (BRMUser.getInstance().check("channelShare")) {
            BRMLog.d(TAG, "method share support channel share!");
            BRMUser.getInstance().channelShare(sdkInfo);
        } else {
            BRMShare.getInstance().share(sdkInfo);
        }
    }

    /**
     * shareOpenApp: 根据appType打开微信(22)或QQ(24)
     * @param sdkJson sdkJson={"appType": int}
     */
    public static void shareOpenApp(String sdkJson) {
        // appType picks a target app by package name: 22 and 24 each open one fixed package
        // through BRMUtil.openApp. Any other value, for example 23, only writes a debug log, so
        // nothing opens and no error goes back to the game.
        int appType = new BRMSdkInfo(sdkJson).getInt("appType");
        switch (appType) {
            case 22:
                BRMUtil.openApp("com.tencent.mm");
                break;
            case 24:
                BRMUtil.openApp("com.tencent.mobileqq");
                break;
            default:
                BRMLog.d(TAG, "shareOpenApp not support, appType: " + appType);
                break;
        }
    }
    // endregion

    // region: 账号相关
    /**
     * login
     *
     * @param sdkJson sdkJson
     */
    public static void login(String sdkJson) {
        // Login and the other account calls below pass the game's JSON straight to the BRMUser
        // singleton and return nothing to the caller.
        BRMUser.getInstance().login(new BRMSdkInfo(sdkJson));
    }

    /**
     * realNameVerify
     * @param sdkJson sdkJson
     */
    public static void realNameVerify(String sdkJson) {
        BRMUser.getInstance().realNameVerify(new BRMSdkInfo(sdkJson));
    }

    /**
     * getRealName
     * @param sdkJson
     */
    public static void getRealName(String sdkJson) {
        BRMUser.getInstance().getRealName(new BRMSdkInfo(sdkJson));
    }

    /**
     * switchAccount
     *
     * @param sdkJson sdkJson
     */
    public static void switchAccount(String sdkJson) {
        BRMUser.getInstance().switchAccount(new BRMSdkInfo(sdkJson));
    }

    /**
     * openGameForum
     * @param sdkJson sdkJson
     */
    public static void openGameForum(String sdkJson) {
        BRMUser.getInstance().openGameForum(new BRMSdkInfo(sdkJson));
    }

    /**
     * uploadRoleInfo
     *
     * @param sdkJson sdkJson
     */
    public static void uploadRoleInfo(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The role info is uploaded first on every call, whatever its dataType.
        BRMUser.getInstance().uploadRoleInfo(sdkInfo);
        // dataType 3 marks entering the game. For {"dataType":3,"roleId":"r1"} the role info is
        // uploaded, r1 is stored and enterGameCallback("r1") is called; for dataType 1 only the
        // upload happens.
        if (sdkInfo.getInt("dataType") == 3) {
            BRMLog.d(TAG, "event: enter game!");
            String roleId = sdkInfo.getString("roleId");
            // The role id is stored before the callback fires, so code reached from
            // enterGameCallback can read it back from BRMUserInfo.
            BRMUserInfo.getInstance().setRoleId(roleId);
            BRMSdk.getInstance().enterGameCallback(roleId);
        }
    }

    /**
     * logout
     *
     * @param sdkJson sdkJson
     */
    public static void logout(String sdkJson) {
        BRMUser.getInstance().logout(new BRMSdkInfo(sdkJson));
    }

    /**
     * exit
     *
     * @param sdkJson sdkJson
     */
    public static void exit(String sdkJson) {
        BRMUser.getInstance().exit(new BRMSdkInfo(sdkJson));
    }

    /**
     * switchAccountResult
     *
     * @param sdkJson sdkJson
     */
    public static void switchAccountResult(String sdkJson) {
        BRMUser.getInstance().switchAccountResult(new BRMSdkInfo(sdkJson));
    }

    /**
     * sendGameInfo
     *
     * @param sdkJson sdkJson
     */
    public static void sendGameInfo(String sdkJson) {
        BRMUser.getInstance().sendGameInfo(new BRMSdkInfo(sdkJson));
    }
    // endregion

    // region: 支付相关
    /**
     * pay
     *
     * @param sdkJson sdkJson
     */
    public static void pay(String sdkJson) {
        // BRMPay gets the whole order JSON; this bridge adds no fields and returns nothing.
        BRMPay.getInstance().pay(new BRMSdkInfo(sdkJson));
    }

    /**
     * switchPayType
     * @param sdkJson sdkJson
     */
    public static void switchPayType(String sdkJson) {
        // Switching the pay type is handed to BRMPay with the full JSON, just like pay itself.
        BRMPay.getInstance().switchPayType(new BRMSdkInfo(sdkJson));
    }
    // endregion

    // region: 广告相关
    /**
     * loadAd
     * @param sdkJson sdkJson
     */
    public static void loadAd(String sdkJson) {
        // The four ad calls (load, show, click, close) each hand the full JSON to the BRMAd
        // singleton and return nothing.
        BRMAd.getInstance().loadAd(new BRMSdkInfo(sdkJson));
    }

    /**
     * showAd
     * @param sdkJson sdkJson
     */
    public static void showAd(String sdkJson) {
        BRMAd.getInstance().showAd(new BRMSdkInfo(sdkJson));
    }

    /**
     * clickAd
     *  @param sdkJson sdkJson
     */
    public static void clickAd(String sdkJson) {
        BRMAd.getInstance().clickAd(new BRMSdkInfo(sdkJson));
    }

    /**
     * closeAd
     *  @param sdkJson sdkJson
     */
    public static void closeAd(String sdkJson) {
        BRMAd.getInstance().closeAd(new BRMSdkInfo(sdkJson));
    }

    /**
     * setAdPersonalize
     *
     * @param sdkJson sdkJson
     */
    public static void setAdPersonalize(String sdkJson) {
        // The setting is given to both the SDK core and the ad module. Each gets its own
        // BRMSdkInfo parsed from the same string, and the core is told first.
        BRMSdk.getInstance().setAdPersonalize(new BRMSdkInfo(sdkJson));
        BRMAd.getInstance().setAdPersonalize(new BRMSdkInfo(sdkJson));
    }

    /**
     * 获取广告个性化接口
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getAdPersonalize(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The answer is read from BRMSdk, the side that setAdPersonalize writes to first, and is
        // added to the caller's own fields under adPersonalize.
        sdkInfo.put("adPersonalize", BRMSdk.getInstance().getAdPersonalize());
        return sdkInfo.toString();
    }
    // endregion

    // region: 获取游戏信息相关
    /**
     * getPlatformId
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getPlatformId(String sdkJson) {
        // platformId is read before the input JSON is wrapped; the order makes no difference to
        // the result.
        int platformId = BRMSdk.getInstance().getPlatformId();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("platformId", platformId);
        return sdkInfo.toString();
    }

    /**
     * getChannelType
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getChannelType(String sdkJson) {
        // Same pattern as getPlatformId: the channel type is an int from BRMSdk, added under
        // channelType.
        int channelType = BRMSdk.getInstance().getChannelType();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("channelType", channelType);
        return sdkInfo.toString();
    }
    // endregion

    // region: 获取App信息相关
    /**
     * getVersionCode
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getVersionCode(String sdkJson) {
        // The installed package's version code is looked up through the Application that BRMSdk
        // holds.
        int versionCode = BRMPackageInfoUtil.getVersionCode(BRMSdk.getInstance().getApplication());
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("versionCode", versionCode);
        return sdkInfo.toString();
    }

    /**
     * update
     *
     * @param sdkJson sdkJson
     */
    public static void update(String sdkJson) {
        // Asks BRMChannelUpdate whether channelUpdate is supported. If so the channel's update
        // flow runs, otherwise BRMUpdate does; exactly one of the two runs on each call.
        if (BRMChannelUpdate.getInstance().check("channelUpdate")) {
            BRMChannelUpdate.getInstance().channelUpdate(new BRMSdkInfo(sdkJson));
        } else {
            BRMUpdate.getInstance().update(new BRMSdkInfo(sdkJson));
        }
    }
    // endregion

    // region: App Life 相关
    /**
     * setEnterIntroTime
     *
     */
    public static void setEnterIntroTime() {
        // Takes no JSON; BRMTime itself decides what value is recorded.
        BRMTime.getInstance().setEnterIntroTime();
    }

    /**
     * getEnterIntroTime
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getEnterIntroTime(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The value from BRMTime is added under introTime, next to whatever the caller sent.
        sdkInfo.put("introTime", BRMTime.getInstance().getEnterIntroTime());
        return sdkInfo.toString();
    }

    /**
     * getStartUpTime
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getStartUpTime(String sdkJson) {
        // Unlike the other getters, BRMTime builds the reply itself from the wrapped input, and
        // this method only turns it into a string.
        return BRMTime.getInstance().getStartUpTime(new BRMSdkInfo(sdkJson)).toString();
    }
    // endregion

    // region: Crash安全模块相关
    /**
     * reRegisterHandler
     *
     */
    public static void reRegisterHandler() {
        // Takes no arguments and goes straight to BRMCrash.
        BRMCrash.getInstance().reRegisterHandler();
    }

    /**
     * setCrashUserId
     *
     * @param sdkJson sdkJson
     */
    public static void setCrashUserId(String sdkJson) {
        // The three crash setters each hand the full JSON to BRMCrash; which fields they read is
        // decided there.
        BRMCrash.getInstance().setCrashUserId(new BRMSdkInfo(sdkJson));
    }

    /**
     * setCrashUserData
     *
     * @param sdkJson sdkJson
     */
    public static void setCrashUserData(String sdkJson) {
        BRMCrash.getInstance().setCrashUserData(new BRMSdkInfo(sdkJson));
    }

    /**
     * setCrashErrorLog
     *
     * @param sdkJson sdkJson
     */
    public static void setCrashErrorLog(String sdkJson) {
        BRMCrash.getInstance().setCrashErrorLog(new BRMSdkInfo(sdkJson));
    }

    /**
     * 获取全面屏的黑边高度
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getAlienScreenEdgeLength(String sdkJson) {
        // The edge length is added under alienScreenEdgeLength, in whatever unit BRMScreenUtil
        // returns.
        int alienScreenEdgeLength = BRMScreenUtil.getAlienScreenEdgeLength();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("alienScreenEdgeLength", alienScreenEdgeLength);
        return sdkInfo.toString();
    }

    /**
     * 获取包的信息： 包名、签名、targetSdkVersion、launchMode
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getPackageInfo(String sdkJson) {
        // The game Activity held by BRMSdk supplies all four values below, so this needs BRMSdk to
        // hold a game Activity.
        Activity activity = BRMSdk.getInstance().getGameActivity();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("packageName", BRMPackageInfoUtil.getPackageName(activity));
        // The certificate value from BRMPackageInfoUtil is returned under the key signatureMd5.
        sdkInfo.put("signatureMd5", BRMPackageInfoUtil.getCertificate(activity));
        sdkInfo.put("targetSdkVersion", BRMPackageInfoUtil.getTargetSdkVersion(activity));
        sdkInfo.put("launchMode", BRMPackageInfoUtil.getLaunchMode(activity));
        return sdkInfo.toString();
    }
    // endregion

    //region: 进程检测相关
    /**
     * processDetect
     *
     * @param sdkJson sdkJson
     */
    public static void processDetect(String sdkJson) {
        // Detection is started with the full JSON; exitProcessDetect below is the matching call to
        // end it.
        BRMProcessDetect.getInstance().processDetect(new BRMSdkInfo(sdkJson));
    }

    /**
     * exitProcessDetect
     *
     */
    public static void exitProcessDetect() {
        BRMProcessDetect.getInstance().exitProcessDetect();
    }
    // endregion

    // region: 提供SDK内部使用的工具类的接口
    /**
     * 获取SDK内部设置的屏幕刷新率
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getFrameRate(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The frame rate comes from BRMSdk, not from the display, and is added under frameRate.
        sdkInfo.put("frameRate", BRMSdk.getInstance().getFrameRate());
        return sdkInfo.toString();
    }

    /**
     * setSecureFlag
     * @param sdkJson sdkJson
     */
    public static void setSecureFlag(String sdkJson) {
        // secureFlag is read as a boolean from the JSON and passed on; BRMSdk decides how it is
        // applied.
        boolean secureFlag = new BRMSdkInfo(sdkJson).getBoolean("secureFlag");
        BRMSdk.getInstance().setSecureFlag(secureFlag);
    }

    /**
     * 复制文本到粘贴板
     * @param sdkJson sdkJson
     */
    public static void setText2Clipboard(String sdkJson) {
        // Only the text field is copied to the clipboard; the rest of the JSON is ignored.
        BRMUtil.setText2Clipboard(new BRMSdkInfo(sdkJson).getString("text"));
    }

    /**
     * 从粘贴板获取文本
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getTextFromClipboard(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The clipboard text is read through BRMUtil and returned under text.
        sdkInfo.put("text", BRMUtil.getTextFromClipboard());
        return sdkInfo.toString();
    }

    /**
     * 用于扫描图片的时候 可以让相册实时 刷新一下）
     * @param sdkJson sdkJson
     */
    public static void scanFile(String sdkJson) {
        // scanFile and scanVideo both take only filePath and differ only in which BRMUtil method
        // they call.
        BRMUtil.scanFile(new BRMSdkInfo(sdkJson).getString("filePath"));
    }

    /**
     * 用于扫描视频的时候 可以让相册实时 刷新一下）
     * @param sdkJson sdkJson
     */
    public static void scanVideo(String sdkJson) {
        BRMUtil.scanVideo(new BRMSdkInfo(sdkJson).getString("filePath"));
    }

    /**
     * getAndroidId
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getAndroidId(String sdkJson) {
        // Each device getter follows the same order: read the value, wrap the input, put the value
        // under its own key, then turn the result into a string.
        String androidId = BRMDeviceUtil.getAndroidId();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("androidId", androidId);
        return sdkInfo.toString();
    }

    /**
     * getIMEI
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getIMEI(String sdkJson) {
        // The IMEI comes from BRMDeviceUtil; what it yields when none is available is decided
        // there.
        String imei = BRMDeviceUtil.getIMEI();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("imei", imei);
        return sdkInfo.toString();
    }

    /**
     * getUUID
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getUUID(String sdkJson) {
        // The UUID is taken from BRMDeviceUtil on each call and returned under uuid.
        String uuid = BRMDeviceUtil.getUUID();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("uuid", uuid);
        return sdkInfo.toString();
    }

    /**
     * getApiLevel
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getApiLevel(String sdkJson) {
        // The API level comes back as a String from BRMPackageInfoUtil, so it is returned as a
        // JSON string rather than a number.
        String apiLevel = BRMPackageInfoUtil.getApiLevel();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("apiLevel", apiLevel);
        return sdkInfo.toString();
    }

    /**
     * getBrand
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getBrand(String sdkJson) {
        String brand = BRMDeviceUtil.getBrand();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("brand", brand);
        return sdkInfo.toString();
    }

    /**
     * getNetworkOperatorName
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getNetworkOperatorName(String sdkJson) {
        String networkOperatorName = BRMDeviceUtil.getNetworkOperatorName();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("networkOperatorName", networkOperatorName);
        return sdkInfo.toString();
    }

    /**
     * getSimState
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getSimState(String sdkJson) {
        // simState is the raw int from BRMDeviceUtil, passed on without mapping.
        int simState = BRMDeviceUtil.getSimState();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("simState", simState);
        return sdkInfo.toString();
    }

    /**
     * getCurrentBatteryLevel
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getCurrentBatteryLevel(String sdkJson) {
        // The battery level is read once at call time through BRMDeviceUtil, separate from the
        // listener that setBatteryListener starts in BRMBroadcastReceiver.
        int batteryLevel = BRMDeviceUtil.getCurrentBatteryLevel();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("batteryLevel", batteryLevel);
        return sdkInfo.toString();
    }

    /**
     * 跳到系统的应用详情设置界面
     */
    public static void openAppDetailSetting() {
        // Takes no JSON; BRMUtil opens the settings screen.
        BRMUtil.openAppDetailSetting();
    }

    /**
     * 设置账号注册行为上报标志
     */
    public static void setLoginReportFlag() {
        // Sets the flag in BRMSdk with no input; clearAllFlag further down is the call that clears
        // flags.
        BRMSdk.getInstance().setLoginReportFlag();
    }

    /**
     * 获取当前SDK的环境
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getEnvironmentType(String sdkJson) {
        // The environment is an int from BRMSdk, returned under environmentType.
        int environment = BRMSdk.getInstance().getEnvironmentType();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("environmentType", environment);
        return sdkInfo.toString();
    }

    /**
     * openURL
     * @param sdkJson sdkJson
     *                sdkJson={"url": url}
     */
    public static void openURL(String sdkJson) {
        // Only the url field is used, and the string is handed to BRMUtil.openURL without any
        // check here.
        BRMUtil.openURL(new BRMSdkInfo(sdkJson).getString("url"));
    }

    /**
     * quitProcess
     */
    public static void quitProcess() {
        // quitProcess and restartUnity both take no input and delegate to BRMUnityUtil.
        BRMUnityUtil.quitProcess();
    }

    /**
     * 重启unity
     */
    public static void restartUnity() {
        BRMUnityUtil.restartUnity();
    }

    /**
     * getAvailableStorage
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getAvailableStorage(String sdkJson) {
        // size is a long from BRMStorageUtil and goes into the JSON as a number.
        long size = BRMStorageUtil.getAvailableStorage();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("size", size);
        return sdkInfo.toString();
    }

    /**
     * getInternalFilePath
     * @param sdkJson sdkJson
     * @return sdkJson={"internalFilePath": value}
     */
    public static String getInternalFilePath(String sdkJson) {
        // The internal file path is returned under internalFilePath beside the caller's fields.
        String path = BRMStorageUtil.getInternalFilePath();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("internalFilePath", path);
        return sdkInfo.toString();
    }

    /**
     * getNetworkInterfaceName
     * @param sdkJson sdkJson
     * @return sdkJson=JSONObject(network interface name)
     */
    public static String getNetworkInterfaceName(String sdkJson) {
        // The interface name is read from BRMSdk, not from a device utility.
        String networkInterfaceName = BRMSdk.getInstance().getNetworkInterfaceName();
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("networkInterfaceName", networkInterfaceName);
        return sdkInfo.toString();
    }

    /**
     * 设置私有协议版本号
     * @param sdkJson sdkJson
     */
    public static void setPrivateProtocolVersion(String sdkJson) {
        // protocolVersion is read as an int from the JSON and handed to BRMSdk.
        int version = new BRMSdkInfo(sdkJson).getInt("protocolVersion");
        BRMSdk.getInstance().setPrivateProtocolVersion(version);
    }

    /**
     * 获取pss内存信息
     * @param sdkJson sdkJson
     * @return SDKInfo
     */
    public static String getDebugPss(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The PSS figure comes from BRMSdk.getPss and is returned under debugPss.
        sdkInfo.put("debugPss", BRMSdk.getInstance().getPss());
        return sdkInfo.toString();
    }

    /**
     * 查看设备是否使用了代理或VPN
     * @param sdkJson sdkJson
     * @return sdkJson={"isProxyOrVpn": value}
     */
    public static String isProxyOrVpn(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The check is done by BRMSystemInfoUtil and its result is returned under isProxyOrVpn.
        sdkInfo.put("isProxyOrVpn", BRMSystemInfoUtil.isProxyOrVpn());
        return sdkInfo.toString();
    }

    /**
     * 清除所有标志
     */
    public static void clearAllFlag() {
        // Takes no input; which flags count as all is decided by BRMSdk.
        BRMSdk.getInstance().clearAllFlag();
    }

    /**
     * 获取CPU下状态的时间
     * @param sdkJson: {"cpuIndex": int}
     * @return sdkJson: {"cpuTimeInState": value}
     */
    public static String getCpuTimeInState(String sdkJson) {
        // The same BRMSdkInfo is both input and output: cpuIndex is read from it and the result is
        // added beside it, so {"cpuIndex":2} comes back as {"cpuIndex":2,"cpuTimeInState":...}.
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("cpuTimeInState",
                BRMSystemInfoUtil.getCpuTimeInState(sdkInfo.getInt("cpuIndex")));
        return sdkInfo.toString();
    }

    /**
     * 获取so库列表
     */
    public static void getSoList() {
        // Returns nothing, so whatever getSoList produces is not passed back through this method.
        BRMSystemInfoUtil.getSoList();
    }

    /**
     * @param sdkJson sdkJson={"processorCount": int}
     * @return sdkJson=JSONObject(Cpu Index with maximum frequency)
     */
    public static String getHighestFrequencyCpu(String sdkJson) {
        // processorCount is read from the input and the chosen CPU index is added under
        // highestFrequencyCpuIndex in the same object.
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        sdkInfo.put("highestFrequencyCpuIndex",
                BRMSystemInfoUtil.getHighestFrequencyCpu(sdkInfo.getInt("processorCount")));
        return sdkInfo.toString();
    }

    /**
     * 设置电池信息监听器
     */
    public static void setBatteryListener() {
        // Starts battery listening in BRMBroadcastReceiver; getTemperature below reads from the
        // same class.
        BRMBroadcastReceiver.startBatteryListening();
    }

    /**
     * 获取温度信息
     * @param sdkJson sdkJson
     * @return sdkJson={"temperature": value}
     */
    public static String getTemperature(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The temperature comes from BRMBroadcastReceiver, not from BRMDeviceUtil.
        sdkInfo.put("temperature", BRMBroadcastReceiver.getTemperature());
        return sdkInfo.toString();
    }

    /**
     * startLocation
     */
    public static void startLocation() {
        // startLocation and stopLocation take no input and form a pair on the BRMLocation
        // singleton.
        BRMLocation.getInstance().startLocation();
    }

    /**
     * stopLocation
     */
    public static void stopLocation() {
        BRMLocation.getInstance().stopLocation();
    }

    /**
     * setNotification
     * @param sdkJson sdkJson
     */
    public static void setNotification(String sdkJson) {
        // The one-shot, repeating and cancel calls each hand their JSON to BRMNotification;
        // cancelAllNotification takes none.
        BRMNotification.getInstance().setNotification(new BRMSdkInfo(sdkJson));
    }

    /**
     * setRepeatNotification
     * @param sdkJson sdkJson
     */
    public static void setRepeatNotification(String sdkJson) {
        BRMNotification.getInstance().setRepeatNotification(new BRMSdkInfo(sdkJson));
    }

    /**
     * cancelNotification
     * @param sdkJson sdkJson
     */
    public static void cancelNotification(String sdkJson) {
        BRMNotification.getInstance().cancelNotification(new BRMSdkInfo(sdkJson));
    }

    /**
     * cancelAllNotification
     */
    public static void cancelAllNotification() {
        BRMNotification.getInstance().cancelAllNotification();
    }

    /**
     * requestPermissionGetInstalledApps
     * @param sdkJson sdkJson
     */
    public static void requestPermissionGetInstalledApps(String sdkJson) {
        // The request goes to BRMPermissionApi rather than BRMPermission, which handles
        // requestPermission above.
        BRMPermissionApi.requestPermissionGetInstalledApps(new BRMSdkInfo(sdkJson));
    }

    /**
     * getGalleryPath
     * @param sdkJson sdkJson
     * @return sdkJson={"galleryPath": value}
     */
    public static String getGalleryPath(String sdkJson) {
        BRMSdkInfo sdkInfo = new BRMSdkInfo(sdkJson);
        // The path is the app-specific external Pictures folder of the game Activity, which lives
        // under the app's own external files area and not the shared public Pictures folder.
        String appDir = BRMSdk.getInstance().getGameActivity()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // The resolved path is logged before it is added under galleryPath.
        BRMLog.d(TAG, "getGalleryPath:" + appDir);
        sdkInfo.put("galleryPath", appDir);
        return sdkInfo.toString();
    }

    /**
     * 设置logcat输出log级别, 建议仅在测试阶段调用该函数
     */
    public static void setLogcatVerbose() {
        // Log.i is called directly rather than through BRMLog, so this line is written whatever
        // BRMLog's level is; the level is then set to 0.
        Log.i(TAG, "setLogcatVerbose");
        BRMLog.setLogcatLevel(0);
    }

    /**
     * 播放视频
     * @param sdkJson sdkJson
     */
    public static void playVideo(String sdkJson) {
        // The full JSON goes to BRMUtil.playVideo, which decides which fields it reads.
        BRMUtil.playVideo(new BRMSdkInfo(sdkJson));
    }
    //endregion
}
