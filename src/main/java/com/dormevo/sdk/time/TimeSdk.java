/*
 * Records per-activity lifecycle timestamps and turns them into launch metrics. mTimeMap is keyed
 * by activity simple class name, and each inner map holds the latest Create, Start, Pause and
 * Destroy millis, a Type code set on first sight and a Hide gap refreshed on each Start.
 * setEnterIntroTime marks the moment the intro is reached, and the activity listener resets the
 * app start time. getStartUpTime walks the map, sums hidden gaps into mAppHideTime and writes six
 * values in seconds into the given BRMSdkInfo.
 */
package com.dormevo.sdk.time;

import android.app.Activity;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMSdkInfo;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 获取启动时间
 */
public class TimeSdk {
    private static final String TAG = "BRM.Time";

    /**
     * Keys of an activity's inner map; the same map also carries TYPE (page code) and HIDE (last
     * hidden gap), all stored as Long.
     */
    public static final String CREATE = "Create";
    public static final String START = "Start";
    public static final String PAUSE = "Pause";
    public static final String DESTROY = "Destroy";
    public static final String TYPE = "Type";
    // 启动页活动标识
    public static final int PAGE_SPLASH = 2;
    // 游戏页标识
    public static final int PAGE_UNIT_PLAYER = 3;
    /**
     * Page codes stored under TYPE; 0 means none of the three matched.
     */
    public static final int PAGE_PRIVATE_PROTOCOL = 1;
    public static final String HIDE = "Hide";
    // 判断页面类型的标识
    private static final String PRIVATE_PROTOCOL = "PrivateProtocol";
    private static final String SPLASH = "Splash";
    private static final String UNIT_PLAYER = "UnityPlayer";
    private static final TimeSdk INSTANCE = new TimeSdk();
    public static TimeSdk getInstance() {
        return INSTANCE;
    }

    private boolean mIsInit = false;
    /**
     * TreeMaps iterate in sorted key order, so when several activities share a type, the one whose
     * name sorts last sets that metric in getStartUpTime.
     */
    private Map<String, TreeMap<String, Long>> mTimeMap;
    private long mAppStartTime;
    /**
     * Zero means the intro has not been marked yet; setEnterIntroTime and getHideTime test for it.
     */
    private long mEnterIntroTime;
    /**
     * Reset to zero and rebuilt by each getStartUpTime from every page's HIDE.
     */
    private long mAppHideTime;

    /**
     * One listener for the process, so a game activity created again does not add another.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {
        @Override
        public void onCreate() {
            setAppStartTime();
        }
    };

    public void setActivity() {
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    public void init() {
        // setTime calls this on every event, so the guard keeps the existing map and start time.
        if (mIsInit) {
            return;
        }
        BRMLog.d(TAG, "plugin time init," + mIsInit);
        mIsInit = true;
        mTimeMap = new TreeMap<>();
        mAppStartTime = getSystemTime();
    }

    public void setAppStartTime() {
        mAppStartTime = getSystemTime();
    }

    public void setEnterIntroTime() {
        BRMLog.d(TAG, "setEnterIntroTime");
        // Only the first call sets it; later calls keep the earliest mark.
        if (mEnterIntroTime == 0) {
            mEnterIntroTime = getSystemTime();
        }
    }

    public void setTime(Activity activity, String funName) {
        // Creates the map if a lifecycle event arrives before the application listener's init.
        init();
        long time = getSystemTime();
        String activityName = activity.getClass().getSimpleName();
        BRMLog.d(TAG, "setTime activityName:" + activityName + ",funName:" + funName + ",time:" + time);
        try {
            // For a known activity the new time overwrites that event's earlier value, so a second
            // Start replaces the first; Type stays as set on first sight.
            if (mTimeMap.containsKey(activityName)) {
                TreeMap<String, Long> map = mTimeMap.get(activityName);
                map.put(funName, time);
            } else {
                long type = getActivityType(activity);
                TreeMap<String, Long> map = new TreeMap<>();
                map.put(funName, time);
                //添加页面类型
                map.put(TYPE, type);
                mTimeMap.put(activityName, map);
            }
            // Start was just stored, so a Pause older than it gives the gap the page has just
            // spent hidden.
            if (START.equals(funName)){
                getHideTime(activityName);
            }

        } catch (Exception error) {
            BRMLog.e(TAG, "setTime exception:" + error.getMessage());
        }

    }

    /**
     * 默认返回0
     *
     * @param activity activity
     * @return int
     */
    private int getActivityType(Activity activity) {
        // Unity pages are judged by the superclass name, protocol and splash pages by the
        // activity's own local name; checks run in this order, so a name containing both
        // PrivateProtocol and Splash counts as protocol.
        String superClassName = activity.getClass().getSuperclass().getName();
        // Splits on a literal dot and keeps the last part, e.g.
        // com.unity3d.player.UnityPlayerActivity gives UnityPlayerActivity, which contains
        // UnityPlayer.
        String[] arrName = superClassName.split("\\.");
        String className = arrName[arrName.length - 1];
        if (activity.getLocalClassName().contains(PRIVATE_PROTOCOL)) {
            return PAGE_PRIVATE_PROTOCOL;
        }
        if (activity.getLocalClassName().contains(SPLASH)) {
            return PAGE_SPLASH;
        }
        if (className.contains(UNIT_PLAYER)) {
            return PAGE_UNIT_PLAYER;
        }
        BRMLog.w(TAG, "getActivityType-className:" + className);
        BRMLog.w(TAG, "getActivityType-localClassName:" + activity.getLocalClassName());
        return 0;
    }

    /**
     * 获取页面展示总时长
     *
     * @param activityName activityName
     * @return long
     */
    private long getShowTime(String activityName) {
        long time;
        if (!mTimeMap.containsKey(activityName)) {
            return 0;
        }
        try {
            TreeMap<String, Long> map = mTimeMap.get(activityName);
            Long createTime = map.get(CREATE);
            Long destroyTime = map.get(DESTROY);
            // Example: Create 1,000, Destroy 9,000, hidden 2,000 gives 6,000 ms shown. A page with
            // no Destroy yet has a null value, so unboxing throws and the catch returns 0.
            time = destroyTime - createTime;
            long hideTime = getHideTime(activityName);
            time = time - hideTime;
        } catch (Exception error) {
            BRMLog.e(TAG, "get show time failed, error info: " + error.getMessage());
            return 0;
        }
        return time;
    }

    private long getHideTime(String activityName) {
        long time = 0;
        TreeMap<String, Long> map = mTimeMap.get(activityName);
        // Only the gap between the latest Pause and a later latest Start counts; earlier gaps are
        // not summed here.
        if(map.containsKey(PAUSE)) {
            long start = map.get(START);
            long pause = map.get(PAUSE);
            if(start > pause){
                // For the Unity page, a return after the intro was marked adds no gap, and HIDE is
                // left unchanged.
                if (map.get(TYPE) == PAGE_UNIT_PLAYER){
                        if (mEnterIntroTime != 0  && mEnterIntroTime < start ){
                            return time;
                        }
                }
                // Example: Pause 5,000, Start 7,500 gives 2,500 ms hidden.
                time = start - pause;
                map.put(HIDE, time);
                mTimeMap.put(activityName,map);
            }
        }
        return time;
    }

    /**
     * 设置app隐藏时间
     */
    private void setAppHideTime(TreeMap<String, Long> map){
        if (map.containsKey(HIDE)){
            mAppHideTime += map.get(HIDE);
        }
    }
    /**
     * 获取进入介绍页的耗时
     *
     * @param activityName activityName
     * @return long
     */
    public long getIntroTime(String activityName) {
        TreeMap<String, Long> map = mTimeMap.get(activityName);
        // Example: Create 1,000, intro 6,000, hidden 1,500 gives 3,500 ms; a result of zero or
        // less, as when the intro is unmarked, becomes 0.
        long time = mEnterIntroTime - map.get(CREATE) - getHideTime(activityName);
        return time <= 0 ? 0 : time;
    }

    /**
     * 获取游戏运行时长
     *
     * @return long
     */
    public long getRunTime() {
        // Uses mAppHideTime as last summed by getStartUpTime, and clamps negative results to 0.
        long time = mEnterIntroTime - mAppStartTime - mAppHideTime;
        return time <= 0 ? 0 : time;
    }

    public long getRunTime(long enterIntroTime) {
        // Unlike getRunTime(), this subtracts no hidden time and does not clamp.
        return enterIntroTime - mAppStartTime;
    }

    /**
     * 获取进入游戏耗时
     * @return long
     */
    private long getEnterUnityTime(TreeMap<String, Long> protocolMap, TreeMap<String, Long> unityMap) {
        if (protocolMap == null || unityMap == null) {
            return 0;
        }
        long protocolCreate = protocolMap.get(CREATE);
        long unityCreate = unityMap.get(CREATE);
        // Example: protocol Create 2,000, Unity Create 5,000 gives 3,000 ms.
        return unityCreate - protocolCreate;
    }

    public BRMSdkInfo getStartUpTime(BRMSdkInfo sdkInfo) {
        float privateActivityTime = 0;
        float splashActivityTime = 0;
        float enterUnityActivityTime = 0;
        float enterIntroTime = 0;
        float introTotalTime = 0;
        float appBackgroundTime = 0;
        try {
            TreeMap<String, Long> protocolMap = null;
            TreeMap<String, Long> unityMap = null;
            Set<String> set = mTimeMap.keySet();
            // Reset before the loop so repeated calls do not add the same HIDE values twice.
            mAppHideTime = 0;
            for (String name : set) {
                TreeMap<String, Long> map = mTimeMap.get(name);
                // A page of type 0 matches no branch, but its HIDE still joins the total.
                long type = map.get(TYPE);
                if (type == PAGE_PRIVATE_PROTOCOL) {
                    privateActivityTime = getShowTime(name);
                    protocolMap = map;
                } else if (type == PAGE_SPLASH) {
                    splashActivityTime = getShowTime(name);
                } else if (type == PAGE_UNIT_PLAYER) {
                    enterIntroTime = getIntroTime(name);
                    unityMap = map;
                }
                // Runs after getShowTime or getIntroTime, which may have refreshed HIDE through
                // getHideTime, so the sum uses the latest gap.
                setAppHideTime(map);
            }
            // The run time takes out the hidden time of every page, so it is computed after them.
            if (unityMap != null) {
                introTotalTime = getRunTime();
            }
            enterUnityActivityTime = getEnterUnityTime(protocolMap, unityMap);
            appBackgroundTime = mAppHideTime;
        } catch (Exception error) {
            BRMLog.e(TAG, "getStartUpTime exception:" + error.getMessage());
        }
        // Millis to seconds as float, e.g. 3,500 becomes 3.5.
        privateActivityTime = privateActivityTime / 1000;
        splashActivityTime = splashActivityTime / 1000;
        enterUnityActivityTime = enterUnityActivityTime / 1000;
        enterIntroTime = enterIntroTime / 1000;
        introTotalTime = introTotalTime / 1000;
        appBackgroundTime = appBackgroundTime / 1000;
        BRMLog.d(TAG, "privateShowTime:" + privateActivityTime
                + "\nsplashShowTime:" + splashActivityTime
                + "\nenterUnityActivityTime:" + enterUnityActivityTime
                + "\nenterIntroTime:" + enterIntroTime
                + "\nintroTotalTime:" + introTotalTime
                + "\nappBackgroundTime:" + appBackgroundTime);
        sdkInfo.put("privateShowTime", privateActivityTime);
        sdkInfo.put("splashShowTime", splashActivityTime);
        sdkInfo.put("enterUnityActivityTime", enterUnityActivityTime);
        sdkInfo.put("enterIntroTime", enterIntroTime);
        sdkInfo.put("introTotalTime", introTotalTime);
        sdkInfo.put("appBackgroundTime", appBackgroundTime);
        return sdkInfo;
    }

    private long getSystemTime() {
        return System.currentTimeMillis();
    }

}
