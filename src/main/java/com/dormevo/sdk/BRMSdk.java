/*
 * Acts as the central singleton between the host application, the game activity and the SDK
 * modules. The application's attachBaseContext loads the config files and creates the proxy
 * application listeners named by BRMWrapper. The later application lifecycle calls fan out to
 * those listeners. The game activity forwards its lifecycle, key and touch events to the
 * registered activity listeners. Module results come back through the *Callback methods, which
 * broadcast to every registered SDK or event listener. Privacy-agreement, protocol-version and ad
 * flags persist through BRMSPUtil. attachBaseContext must run before anything reads mConfig or
 * mDebugConfig, and init(Activity) must run before getFrameRate or setSecureFlag, which
 * dereference the game activity.
 */
package com.dormevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.dormevo.sdk.constant.BRMChannel;
import com.dormevo.sdk.listen.BRMDefaultEventListener;
import com.dormevo.sdk.listen.BRMGameListener;
import com.dormevo.sdk.listen.IBRMActivityListener;
import com.dormevo.sdk.listen.IBRMApplicationListener;
import com.dormevo.sdk.listen.IBRMEventListener;
import com.dormevo.sdk.listen.IBRMSdkListener;
import com.dormevo.sdk.listen.IBRMUnityListener;
import com.dormevo.sdk.module.BRMAd;
import com.dormevo.sdk.module.BRMChannelUpdate;
import com.dormevo.sdk.module.BRMCrash;
import com.dormevo.sdk.module.BRMCustomerServices;
import com.dormevo.sdk.module.BRMLocation;
import com.dormevo.sdk.module.BRMNotification;
import com.dormevo.sdk.module.BRMPay;
import com.dormevo.sdk.module.BRMPlatform;
import com.dormevo.sdk.module.BRMPush;
import com.dormevo.sdk.module.BRMShare;
import com.dormevo.sdk.module.BRMTime;
import com.dormevo.sdk.module.BRMUpdate;
import com.dormevo.sdk.module.BRMUser;
import com.dormevo.sdk.report.BRMDataReportUtil;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMExceptionHandler;
import com.dormevo.sdk.util.BRMFileUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSPUtil;
import com.dormevo.sdk.util.BRMScreenUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMSystemInfoUtil;
import com.dormevo.sdk.util.BRMUnityUtil;
import com.dormevo.sdk.util.BRMUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core class of SDK, managing the relationship between business layers and other components.
 */
public class BRMSdk {

    public static final String TAG = "BRMSdk";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-constructed instance.
     */
    private volatile static BRMSdk mInstance;
    /**
     * Bound to the main looper at construction, so actions posted through it run on the UI thread
     * whichever thread calls runOnMainThread or postDelayed.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Set by init or setGameActivity; getFrameRate and setSecureFlag read it without a null check,
     * so it must be set before they run.
     */
    private Activity mActivity;
    private Application mApplication;
    /**
     * Copy-on-write lists let the fan-out loops iterate a snapshot, so a listener that adds or
     * removes listeners during a dispatch causes no ConcurrentModificationException; the change
     * applies from the next dispatch on.
     */
    private final List<IBRMActivityListener> mActivityListener = new CopyOnWriteArrayList<>();
    private final List<IBRMApplicationListener> mApplicationListener = new CopyOnWriteArrayList<>();
    private final List<IBRMSdkListener> mSdkListener = new CopyOnWriteArrayList<>();
    private final List<IBRMEventListener> mEventListener = new CopyOnWriteArrayList<>();
    /**
     * Static single slot: setUnityListener replaces any earlier listener, and null turns
     * onUnityCallback into a no-op.
     */
    private static IBRMUnityListener mUnityListener;

    private Uri mLauncherUri;
    // Debug config file
    private BRMSdkInfo mDebugConfig;
    // Config information
    private BRMSdkInfo mConfig;

    /**
     * SDK singleton
     */
    public static BRMSdk getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (BRMSdk.class) {
                if (mInstance == null) {
                    mInstance = new BRMSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Get the current application.
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * Set the current application.
     */
    public void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * Get the current Activity which your game opening.
     */
    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * Get Activity class name which your game opening.
     */
    public String getGameActivityName() {
        // Read from the manifest meta-data key brm_game_activity rather than from mActivity, so it
        // is available before any activity has been set.
        return BRMPackageInfoUtil.getMetaDataString("brm_game_activity");
    }

    /**
     * Set the current Activity which your game opening.
     */
    public void setGameActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Run on the UI thread.
     */
    public void runOnMainThread(Runnable action) {
        // The action is always queued, never run inline, even when the caller is already on the
        // main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(action);
        }
    }

    /**
     * Run on the UI thread and delayed the specified time to perform the action
     */
    public void postDelayed(Runnable action, long delayMillis) {
        // Only the handler path exists here; there is no activity fallback as in runOnMainThread.
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(action, delayMillis);
        }
    }

    public void setUnityListener(IBRMUnityListener listener) {
        mUnityListener = listener;
    }

    /**
     * Entry point for code/message pairs bound for the Unity side; they are dropped when no Unity
     * listener is set.
     */
    @SuppressWarnings("unused")
    public void onUnityCallback(int code, String message) {
        if (mUnityListener != null) {
            mUnityListener.brmCallback(code, message);
        }
    }

    /**
     * Application initialization method
     */
    public void attachBaseContext(Application app, Context base) {
        // initialize multidex
        try {
            // Probes for the multidex class first; if it is absent, the ClassNotFoundException is
            // caught below, so startup continues with only a warning.
            Class.forName("androidx.multidex.MultiDex");
            // MultiDex.install SDK that should be installed in the attachBaseContext method of Application
            MultiDex.install(app);
        } catch (Exception e) {
            BRMLog.w(TAG, "multidex library is not exists!");
        }

        // Set before the application listeners run, so getApplication already returns the app
        // inside their attachBaseContext.
        mApplication = app;
        BRMUnityUtil.handlerUnityException();
        // Both configs load before setLogcatLevel, because getLogcatLevel reads mDebugConfig; a
        // missing debug file leaves the level null.
        mConfig = BRMFileUtil.getConfig();
        mDebugConfig = BRMFileUtil.loadSdkConfig();
        BRMLog.setLogcatLevel(getLogcatLevel());

        // Parsing runs before getProxyApplication is queried below.
        BRMWrapper.getInstance().parseConfig();

        final List<String> proxyApplication = BRMWrapper.getInstance().getProxyApplication();
        // Each listed class name is instantiated reflectively. A name that is empty, cannot be
        // loaded or is not an IBRMApplicationListener yields null and is skipped, so one bad entry
        // doesn't stop the rest. Duplicate names give separate instances.
        if (proxyApplication != null && proxyApplication.size() > 0) {
            for (int i = 0; i < proxyApplication.size(); i++) {
                IBRMApplicationListener listener = getApplicationListener(proxyApplication.get(i));
                if (listener == null) {
                    continue;
                }

                mApplicationListener.add(listener);
            }
        }

        // Listeners receive attachBaseContext in proxy-list order; the same order holds for every
        // application callback below.
        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.attachBaseContext(app, base);
        }
    }

    /**
     * Log level used to filter the logcat output.
     */
    public Integer getLogcatLevel() {
        // Boxed, so "no debug config" (null) stays distinct from a configured level of 0.
        return mDebugConfig != null ? mDebugConfig.getInt("brm_logcat_level") : null;
    }

    /**
     * Whether to display the log as toast
     */
    public boolean showToast() {
        // False when the debug config is missing or lacks the key.
        return mDebugConfig != null && mDebugConfig.getBoolean("brm_show_toast", false);
    }

    /**
     * DataReport report host
     */
    public String getDataReportHost() {
        // Starts empty, so a missing debug config, a missing key or an empty value all fall
        // through to the default host below.
        String host = "";
        if (mDebugConfig != null) {
            host = mDebugConfig.getString("brm_data_report_host");
        }
        if (TextUtils.isEmpty(host)) {
            host = "https://report.example";
        }
        return host;
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any failure, including a
     * ClassCastException for a class of the wrong type, is logged and turned into null.
     */
    private IBRMApplicationListener getApplicationListener(String className) {
        if (TextUtils.isEmpty(className)) return null;

        IBRMApplicationListener application = null;
        try {
            application = (IBRMApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            BRMLog.e(TAG, "getApplicationListener exception:" + e.getMessage());
        }
        return application;
    }

    /**
     * Application initialization method
     */
    public void onCreate(Application app) {
        // The exception handler is set up with the application context before any listener's
        // onCreate runs.
        BRMExceptionHandler.getInstance().init(app.getApplicationContext());

        // disable Hidden API Policy Exemption Dialog
        disableApiDialog();

        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.onCreate(app);
        }
    }

    /**
     * Triggered when the application is closed
     */
    public void onTerminate(Application app) {
        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.onTerminate(app);
        }
    }

    /**
     * Triggered when the memory is low
     */
    public void onLowMemory(Application app) {
        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.onLowMemory(app);
        }
    }

    /**
     * Triggered when the data for all configurations been modified.
     *
     * @param newConfig The new content is the latest data for all configurations,
     *                  not the reported changed item data.
     */
    public void onConfigurationChanged(Application app, Configuration newConfig) {
        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.onConfigurationChanged(app, newConfig);
        }
    }

    /**
     * Triggered when the memory been cleaned.
     */
    public void onTrimMemory(Application app, int level) {
        for (IBRMApplicationListener listener : mApplicationListener) {
            listener.onTrimMemory(app, level);
        }
    }

    /**
     * Set Activity life cycle monitoring.
     */
    public void setActivityListener(IBRMActivityListener listener) {
        // Null is ignored and an equal listener is not added twice, so each listener gets each
        // event once.
        if (listener != null && !mActivityListener.contains(listener)) {
            mActivityListener.add(listener);
        }
    }

    /**
     * Remove Activity life cycle monitoring.
     */
    public void removeActivityListener(IBRMActivityListener listener) {
        // Removal happens only when the listener is present; the result of remove is logged.
        if (listener != null && mActivityListener.contains(listener)) {
            boolean remove = mActivityListener.remove(listener);
            BRMLog.d(TAG, "removeSdkListener:" + remove);
        }
    }

    /**
     * Activity initialization method
     */
    public void onCreate(Activity activity) {
        // Screen setup happens before the root check and before listeners see onCreate.
        BRMScreenUtil.setFullWindowsAndInit(activity);

        // root tips
        if (BRMSystemInfoUtil.isRoot()) {
            // A rooted device only triggers a toast; initialization carries on.
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.dmm_root_tips));
        }
        
        // Added as a window flag, so the screen stays on for as long as this activity's window is
        // shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Listeners get no activity argument; they must reach it through getGameActivity.
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onCreate();
        }
    }

    /**
     * Trigger when Activity starts
     */
    public void onStart() {
        // Like each forwarder below, this only relays; the game activity must call it from its
        // matching lifecycle method, because nothing here observes the activity itself.
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onStart();
        }
    }

    /**
     * Trigger when Activity resumes
     */
    public void onResume() {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onResume();
        }
    }

    /**
     * Trigger when Activity pauses
     */
    public void onPause() {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onPause();
        }
    }

    /**
     * Trigger when Activity stops
     */
    public void onStop() {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onStop();
        }
    }

    /**
     * Trigger when Activity destroys
     */
    public void onDestroy() {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onDestroy();
        }
    }

    /**
     * Trigger when Activity restarts
     */
    public void onRestart() {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onRestart();
        }
    }

    /**
     * Trigger when Activity re-notify
     */
    public void onNewIntent(Intent intent) {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * Trigger when Activity internal jumps are complete
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Trigger when press the button
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Returns void, so no listener can report that it consumed the key; the calling activity
        // decides its own return value.
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onKeyDown(keyCode, event);
        }
    }

    /**
     * Trigger when the back button is pressed
     */
    public void onBackPressed() {
        // Every listener is told, but none can stop the activity's own back handling through this
        // path.
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onBackPressed();
        }
    }

    /**
     * Trigger when the configuration changes
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Trigger when the permissions is authorized
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IBRMActivityListener listener : mActivityListener) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Trigger when screen touch
     */
    public void dispatchTouchEvent(MotionEvent event) {
        // Listeners only observe the event; there is no consumed result for them to return.
        for (IBRMActivityListener listener : mActivityListener) {
            listener.dispatchTouchEvent(event);
        }
    }

    /**
     * Set event monitor.
     */
    public void setEventListener(IBRMEventListener listener) {
        // Same rule as setActivityListener: null and equal duplicates are ignored.
        if (!mEventListener.contains(listener) && listener != null) {
            mEventListener.add(listener);
        }
    }

    /**
     * Agree privateProtocol trigger
     */
    public void privateProtocolCallback() {
        for (IBRMEventListener listener : mEventListener) {
            listener.privateProtocolCallback();
        }
    }

    /**
     * enterGame trigger
     */
    public void enterGameCallback(String roleId) {
        // Once uploadRegId has been called, this broadcast includes mRegIdListener, which uploads
        // the stored reg id.
        for (IBRMEventListener listener : mEventListener) {
            listener.enterGameCallback(roleId);
        }
    }

    /**
     * Set SDK listener.
     */
    public void setSdkListener(IBRMSdkListener listener) {
        // init adds a BRMGameListener through this method, so game-side listeners registered here
        // receive every callback alongside it.
        if (!mSdkListener.contains(listener) && listener != null) {
            mSdkListener.add(listener);
        }
    }

    /**
     * Login trigger
     */
    public void loginCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Like each *Callback below, this passes code, message and sdkInfo unchanged to every SDK
        // listener in registration order.
        for (IBRMSdkListener listener : mSdkListener) {
            listener.loginCallback(code, message, sdkInfo);
        }
    }

    /**
     * switchAccount trigger
     */
    public void switchAccountCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.switchAccountCallback(code, message, sdkInfo);
        }
    }

    /**
     * logout trigger
     */
    public void logoutCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.logoutCallback(code, message, sdkInfo);
        }
    }

    /**
     * realName trigger
     */
    public void realNameCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.realNameCallback(code, message, sdkInfo);
        }
    }

    /**
     * exit trigger
     */
    public void exitCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.exitCallback(code, message, sdkInfo);
        }
    }

    /**
     * pay trigger
     */
    public void payCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Results from modules reach the game only through this broadcast; with no registered
        // listeners the result is dropped.
        for (IBRMSdkListener listener : mSdkListener) {
            listener.payCallback(code, message, sdkInfo);
        }
    }

    /**
     * switchPayType trigger
     */
    public void switchPayTypeCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.switchPayTypeCallback(code, message, sdkInfo);
        }
    }

    /**
     * ad trigger
     */
    public void adCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.adCallback(code, message, sdkInfo);
        }
    }

    /**
     * permission trigger
     */
    public void permissionCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.permissionCallback(code, message, sdkInfo);
        }
    }

    /**
     * image trigger
     */
    public void imageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.imageCallback(code, message, sdkInfo);
        }
    }

    /**
     * share trigger
     */
    public void shareCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.shareCallback(code, message, sdkInfo);
        }
    }

    /**
     * update trigger
     */
    public void updateCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.updateCallback(code, message, sdkInfo);
        }
    }

    /**
     * screen trigger
     */
    public void screenCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.screenCallback(code, message, sdkInfo);
        }
    }

    /**
     * screenCapturer trigger
     */
    public void screenCapturerCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Uses the same broadcast shape as the other callbacks; only the listener method differs.
        for (IBRMSdkListener listener : mSdkListener) {
            listener.screenCapturerCallback(code, message, sdkInfo);
        }
    }

    /**
     * processDetect trigger
     */
    public void processDetectCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.processDetectCallback(code, message, sdkInfo);
        }
    }

    /**
     * location trigger
     */
    public void locationCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.locationCallback(code, message, sdkInfo);
        }
    }

    /**
     * errorMessage trigger
     */
    public void errorMessageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.errorMessageCallback(code, message, sdkInfo);
        }
    }

    /**
     * message trigger
     */
    public void messageCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.messageCallback(code, message, sdkInfo);
        }
    }

    /**
     * uploadLog trigger
     */
    public void uploadLogCallback(int code, String message, BRMSdkInfo sdkInfo) {
        // Listeners get the same sdkInfo instance one after another, so a change made by one
        // listener is visible to the next.
        for (IBRMSdkListener listener : mSdkListener) {
            listener.uploadLogCallback(code, message, sdkInfo);
        }
    }

    /**
     * scan video trigger
     */
    public void scanVideoCallback(int code, String message, BRMSdkInfo sdkInfo) {
        for (IBRMSdkListener listener : mSdkListener) {
            listener.scanVideoCallback(code, message, sdkInfo);
        }
    }

    /**
     * Get the current application name
     */
    public String getAppName() {
        // Taken from the app_name string resource, not from the package manager.
        return BRMResourceUtil.getStringById(R.string.app_name);
    }

    /**
     * Clear all flag
     */
    public void clearAllFlag() {
        // Resets the agreement and update flags but leaves the stored protocolVersion, so a later
        // setPrivateProtocolVersion still compares against the last version seen.
        clearAgree();
        clearUpdate();
    }

    /**
     * Return whether the privacy agreement has been confirmed.
     */
    public boolean isAgree() {
        // The key isReaded is shared by setAgree, clearAgree and agreePrivateProtocol; it defaults
        // to false on first run.
        return BRMSPUtil.getInstance().getBoolean("isReaded", false);
    }

    public void setAgree() {
        BRMSPUtil.getInstance().putBoolean("isReaded", true);
    }

    public void clearAgree() {
        BRMSPUtil.getInstance().putBoolean("isReaded", false);
    }

    /**
     * Return whether the privacy agreement has a new version.
     */
    public boolean isUpdate() {
        // Set by setPrivateProtocolVersion when a newer version replaces a nonzero older one.
        return BRMSPUtil.getInstance().getBoolean("isProtocolUpdate", false);
    }

    public void clearUpdate() {
        BRMSPUtil.getInstance().putBoolean("isProtocolUpdate", false);
    }

    /**
     * Idempotent: it ends with agreed set and the update flag cleared, whatever their earlier
     * values.
     */
    public void agreePrivateProtocol() {
        BRMLog.d(TAG, "agreePrivateProtocol");
        if (!isAgree()) {
            setAgree();
        }
        if (isUpdate()) {
            BRMSPUtil.getInstance().putBoolean("isProtocolUpdate", false);
        }
    }

    /**
     * Get whether is debug mode
     */
    public boolean isDebug() {
        return BRMLog.getDebugFlag();
    }

    /**
     * Initialize the SDK and management all kinds of plugins.
     */
    public void init(Activity activity) {
        // Stored before the modules initialize, so getGameActivity returns it during their init.
        // The modules then initialize in this fixed order, crash handling first.
        mActivity = activity;
        setSdkListener(new BRMGameListener());
        BRMCrash.getInstance().init();
        BRMUser.getInstance().init();
        BRMPay.getInstance().init();
        BRMAd.getInstance().init();
        BRMCustomerServices.getInstance().init();
        BRMShare.getInstance().init();
        BRMUpdate.getInstance().init();
        BRMTime.getInstance().init();
        BRMLocation.getInstance().init();
        BRMNotification.getInstance().init();
        BRMPush.getInstance().init();
        BRMChannelUpdate.getInstance().init();
        BRMPlatform.getInstance().init();
    }

    public void setAdPersonalize(BRMSdkInfo sdkInfo) {
        // Stores the adPersonalize value taken from sdkInfo; getAdPersonalize reads it back.
        BRMSPUtil.getInstance().putInt("adPersonalize", sdkInfo.getInt("adPersonalize"));
    }

    public int getAdPersonalize() {
        // Defaults to 1 when nothing was ever stored.
        return BRMSPUtil.getInstance().getInt("adPersonalize", 1);
    }

    /**
     * Get the ID of the current platform.
     */
    public int getPlatformId() {
        Integer platformID = BRMPackageInfoUtil.getMetaDataInteger("PLATFORM_ID");
        // -1 signals that the PLATFORM_ID meta-data is missing.
        return platformID != null ? platformID : -1;
    }

    /**
     * Gets the current channel.
     *
     * @return channel id
     */
    public int getChannelType() {

        String channelName = BRMPackageInfoUtil.getMetaDataString("CHANNEL_NAME");
        // The CHANNEL_NAME meta-data is mapped by BRMChannel; the name and the resulting id are
        // logged.
        int channelId = BRMChannel.getChannelTypeByChannelName(channelName);
        BRMLog.d(TAG, "getChannelType channelName:" + channelName + ", channelType:" + channelId);
        return channelId;
    }

    /**
     * Gets the frame rate of the current mobile phone.
     */
    public int getFrameRate() {
        int frameRate = 0;
        try {
            // Below API 23 Display.getMode is unavailable and 0 is returned. Any exception, such
            // as no game activity being set, is logged and also gives 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Display display = ((DisplayManager) getGameActivity().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
                frameRate = Math.round(display.getMode().getRefreshRate());
                // The rounded rate is bucketed: 59.94 rounds to 60, and 75 becomes 60. 90, 120 and
                // 30 pass through unchanged because only values above 30 and up to 80 collapse to
                // 60.
                if (frameRate > 30 && frameRate <= 80) {
                    frameRate = 60;
                }
                BRMLog.d(TAG, "current frame rate is:" + frameRate);
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "failed to get the current system frame rate:" + e.getMessage());
        }
        return frameRate;
    }

    /**
     * Set secure flag.
     */
    public void setSecureFlag(final boolean isDebug) {
        // Window flags must change on the UI thread, so the work is posted; the activity is read
        // when the runnable runs, not when this is called.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Debug clears FLAG_SECURE so screenshots and recording work; otherwise the flag
                // blocks them.
                if (isDebug) {
                    getGameActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getGameActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * Set login state.
     */
    public void setLoginReportFlag() {
        // The key is the device id itself and the value is always 1, marking that this device has
        // logged in.
        BRMSPUtil.getInstance().putInt(BRMDeviceUtil.getDeviceId(), 1);
    }

    public int getEnvironmentType() {
        // 0 when the debug config or its key is missing.
        return mDebugConfig != null ? mDebugConfig.getInt("brm_environment_type", 0) : 0;
    }

    /**
     * Disable Hidden API Policy Exemption Dialog
     */
    public void disableApiDialog() {
        // The hidden-API warning and its field exist from Android P on; earlier versions return
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            // Reflection fetches the current ActivityThread and sets its mHiddenApiWarningShown to
            // true, so the framework treats the warning as already shown. Any failure, such as the
            // field being absent, is printed and ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether to hide the private protocol, the default show.
     */
    public boolean hidePrivateProtocol() {
        // Reads mConfig, which attachBaseContext loads, so it must have run first.
        return mConfig.getBoolean("brm_hide_private_protocol", false);
    }

    public String getConfig(String key) {
        // Returns "" for a missing key rather than null.
        return mConfig.getString(key, "");
    }

    /**
     * Obtain interface information
     */
    public String getNetworkInterfaceName() {
        StringBuilder sb = new StringBuilder();
        try {
            // Collections.list gathers all interfaces first. Names are then joined with a trailing
            // "|", e.g. "lo|wlan0|". If the enumeration fails, the exception is printed and "" is
            // returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                sb.append(nif.getName());
                sb.append("|");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Set privacy protocol version
     */
    public void setPrivateProtocolVersion(int version) {
        // Example: stored 0 (first run) and new 3 stores 3 with no flag. Stored 2 and new 3 stores
        // 3 and sets isProtocolUpdate. Stored 3 and new 2 stores 2 with no flag. The new version
        // is always written, even when it is lower.
        int oldVersion = BRMSPUtil.getInstance().getInt("protocolVersion", 0);
        BRMSPUtil.getInstance().putInt("protocolVersion", version);
        if (oldVersion < version && oldVersion != 0) {
            BRMSPUtil.getInstance().putBoolean("isProtocolUpdate", true);
        }
    }

    /**
     * Get the application's exclusive memory footprint, unit KB
     */
    public float getPss() {
        // Debug.getPss reports the process's proportional set size in kilobytes.
        return Debug.getPss();
    }

    /**
     * The latest reg id; one listener uploads it on every later enterGameCallback.
     */
    private String mRegId;
    /**
     * A single fixed instance: it reads mRegId when enterGameCallback fires, not when it was
     * registered.
     */
    private final IBRMEventListener mRegIdListener = new BRMDefaultEventListener() {
        @Override
        public void enterGameCallback(String roleId) {
            BRMDataReportUtil.uploadRegId(mRegId);
        }
    };

    /**
     * mRegId is set before registering, and setEventListener's duplicate check keeps one copy
     * however often this is called, so each enter-game event uploads only the newest id once.
     */
    public void uploadRegId(final String regId) {
        mRegId = regId;
        setEventListener(mRegIdListener);
    }

    public void setLauncherUri(Uri uri) {
        mLauncherUri = uri;
    }

    public Uri getLauncherUri() {
        return mLauncherUri;
    }
}
