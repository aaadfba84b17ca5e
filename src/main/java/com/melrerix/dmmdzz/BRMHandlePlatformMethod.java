/*
 * Routes calls that arrive as JSON strings to handler methods of this class and returns each
 * handler's string result. PlatformMethodCall first fills a static id-to-Method cache by scanning
 * this class for @EventId annotations. It then reads the integer "eSdkEventKey" from the payload,
 * looks up the handler for that id and invokes it reflectively on a new instance. Each handler
 * forwards to the matching BRMUnityApi call and passes on the whole JSON string when it takes a
 * parameter. Bad JSON, an unknown id and a handler exception all come back as the string
 * "ERROR_ACTION".
 */
package com.melrerix.dmmdzz;

import com.dormevo.sdk.constant.BRMEventId;
import com.dormevo.sdk.unity.BRMUnityApi;
import com.dormevo.sdk.util.BRMLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BRMHandlePlatformMethod {

    /**
     * Log tag used by PlatformMethodCall for its debug and error messages.
     */
    public static final String TAG = "BRMHandlePlatformMethod";
    /**
     * Static and shared by all calls, so the reflection scan in initMap is paid once rather than
     * per call. Keys are the integers produced by BRMEventId.getIdByEvent and values are the
     * handler methods.
     */
    private static final Map<Integer, Method> M_CACHE_EVENT_ID = new ConcurrentHashMap<>();

    /**
     * The first registration for an id wins and a later method with the same id is ignored. With
     * duplicates, the handler kept depends on the order getDeclaredMethods reports, which
     * reflection does not fix.
     */
    private static void putEventMethod(int id, Method method){
        if (!M_CACHE_EVENT_ID.containsKey(id)){
            M_CACHE_EVENT_ID.put(id, method);
        }
    }

    /**
     * Returns null for an id with no handler, and parseAnnotation turns that null into
     * "ERROR_ACTION".
     */
    private static Method getEventMethod(int id){
        return M_CACHE_EVENT_ID.get(id);
    }


    // Collects every method annotated with @EventId, keyed by its numeric event id
    private static void initMap(){
        // Skipped once any entry exists, so only the first PlatformMethodCall pays for the scan.
        if (M_CACHE_EVENT_ID.isEmpty()){
            // getDeclaredMethods returns this class's own methods at any access level but no
            // inherited ones. A handler must therefore be declared in this class to be found.
            Method[] methods = BRMHandlePlatformMethod.class.getDeclaredMethods();
            for (Method method : methods) {
                // This works only because EventId has RUNTIME retention. Methods without the
                // annotation, including the dispatch helpers here, return null and are skipped.
                EventId eventId = method.getAnnotation(EventId.class);
                if (eventId != null){
                    // The annotation stores an enum constant, and getIdByEvent converts it to the
                    // integer that callers put in "eSdkEventKey".
                    putEventMethod(BRMEventId.getIdByEvent(eventId.value()), method);
                }
            }
        }
    }

    /**
     * Entry point taking a payload such as {"eSdkEventKey": <id>, ...}, where the other fields are
     * whatever the chosen handler reads. Returns that handler's string, or "ERROR_ACTION" when any
     * step fails.
     */
    public static String PlatformMethodCall(String params){
        BRMLog.d(TAG, "PlatformMethodCall params:" + params);
        // Returned unchanged if parsing throws before action is reassigned.
        String action = "ERROR_ACTION";

        // The cache must be filled before parseAnnotation looks up the id.
        initMap();
        try {
            JSONObject argsJson = new JSONObject(params);
            // Throws JSONException when the key is missing or cannot be read as an int. For
            // example, params "{}" lands in the catch below, is logged, and "ERROR_ACTION" is
            // returned.
            int eventId = argsJson.getInt("eSdkEventKey");
            // Handlers receive the full original string as args, including "eSdkEventKey", not
            // just the remaining fields.
            action = parseAnnotation(eventId, params);
        }catch (Exception e){
            // Only the message is logged. Exceptions thrown inside handlers never reach this catch
            // because executeMethod handles them itself.
            BRMLog.e(TAG, "PlatformMethodCall exception:"+e.getMessage());
        }
        return action;
    }

    /**
     * An unknown id returns "ERROR_ACTION" without a log entry, unlike the parse failure in
     * PlatformMethodCall.
     */
    private static String parseAnnotation(int id, String args){
        // Handlers are instance methods, so Method.invoke needs a receiver; the instance holds no
        // state and a new one is made per call.
        final BRMHandlePlatformMethod handlePlatformMethod = new BRMHandlePlatformMethod();
        Method md = getEventMethod(id);
        if (md != null) {
            return executeMethod(md, handlePlatformMethod, args);
        }
        return "ERROR_ACTION";
    }

    // Handlers without parameters are invoked without the serialized arguments
    private static  String executeMethod(Method md, BRMHandlePlatformMethod handlePlatformMethod, String args){
        // This initial value is always replaced, either by the handler's return value or by
        // "ERROR_ACTION" in the catch.
        String result = "true";
        try {
            // A handler with two or more parameters takes the else branch, where invoke throws
            // IllegalArgumentException and the result becomes "ERROR_ACTION".
            if (md.getParameterTypes().length == 0){
                // The cast holds because every handler is declared to return String; a handler
                // returning null makes the whole call return null.
                result = (String)md.invoke(handlePlatformMethod);
            }else {
                result = (String)md.invoke(handlePlatformMethod, args);
            }
        } catch (Exception e) {
            // Covers IllegalAccessException for a non-public handler, since setAccessible is never
            // called. Also covers InvocationTargetException wrapping anything thrown inside the
            // handler or BRMUnityApi.
            result = "ERROR_ACTION";
            // The stack trace goes to standard error, not through BRMLog like the other failures.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Action handlers like this one return "true" as soon as the BRMUnityApi call returns
     * normally. The string does not report whether the requested action succeeded.
     */
    @EventId(BRMEventId.EVENT_REQUEST_PERMISSION)
    public String requestPermission(String args){
        BRMUnityApi.requestPermission(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_OPEN_SERVICE_CENTER)
    public String openServiceCenter(String args){
        BRMUnityApi.openServiceCenter(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_DISCONNECT_CURRENT_USER)
    public String disconnectCurrentUser(String args){
        BRMUnityApi.disconnectCurrentUser(args);
        return "true";
    }

    /**
     * Query handlers like this one pass BRMUnityApi's return value straight back as the result of
     * PlatformMethodCall.
     */
    @EventId(BRMEventId.EVENT_GET_PLATFORM_ID)
    public String getPlatformId(String args){
        return BRMUnityApi.getPlatformId(args);
    }

    @EventId(BRMEventId.EVENT_GET_CHANNEL_TYPE)
    public String getChannelType(String args){
        return BRMUnityApi.getChannelType(args);
    }

    @EventId(BRMEventId.EVENT_OPEN_GALLERY)
    public String openGallery(String args){
        BRMUnityApi.openGallery(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_DELETE_FILE)
    public String deleteFile(String args){
        BRMUnityApi.deleteFile(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SHARE)
    public String share(String args){
        BRMUnityApi.share(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SHARE_OPEN_APP)
    public String shareOpenApp(String args){
        BRMUnityApi.shareOpenApp(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_VERSION_CODE)
    public String getVersionCode(String args){
        return BRMUnityApi.getVersionCode(args);
    }


    @EventId(BRMEventId.EVENT_UPDATE)
    public String update(String args){
        BRMUnityApi.update(args);
        return "true";
    }

    /**
     * Takes no parameter, so executeMethod invokes it without the JSON payload.
     */
    @EventId(BRMEventId.EVENT_SET_ENTER_INTRO_TIME)
    public String setEnterIntroTime(){
        BRMUnityApi.setEnterIntroTime();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_ENTER_INTRO_TIME)
    public String getEnterIntroTime(String args){
        return BRMUnityApi.getEnterIntroTime(args);
    }

    @EventId(BRMEventId.EVENT_GET_START_UP_TIME)
    public String getStartUpTime(String args){
        return BRMUnityApi.getStartUpTime(args);
    }

    @EventId(BRMEventId.EVENT_GET_ALIEN_SCREEN_EDGE_LENGTH)
    public String getAlienScreenEdgeLength(String args){
        return BRMUnityApi.getAlienScreenEdgeLength(args);
    }

    @EventId(BRMEventId.EVENT_GET_PACKAGE_INFO)
    public String getPackageInfo(String args){
        return BRMUnityApi.getPackageInfo(args);
    }

    @EventId(BRMEventId.EVENT_PROCESS_DETECT)
    public String processDetect(String args){
        BRMUnityApi.processDetect(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_EXIT_PROCESS_DETECT)
    public String exitProcessDetect(){
        BRMUnityApi.exitProcessDetect();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_FRAME_RATE)
    public String getFrameRate(String args){
        return BRMUnityApi.getFrameRate(args);
    }

    @EventId(BRMEventId.EVENT_SET_SECURE_FLAG)
    public String setSecureFlag(String args){
        BRMUnityApi.setSecureFlag(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_TEXT_TO_CLIPBOARD)
    public String setText2Clipboard(String args){
        BRMUnityApi.setText2Clipboard(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_TEXT_FROM_CLIPBOARD)
    public String getTextFromClipboard(String args){
        return BRMUnityApi.getTextFromClipboard(args);
    }

    @EventId(BRMEventId.EVENT_SCAN_FILE)
    public String scanFile(String args){
        BRMUnityApi.scanFile(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SCAN_VIDEO)
    public String scanVideo(String args){
        BRMUnityApi.scanVideo(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_ANDROID_ID)
    public String getAndroidId(String args){
        return BRMUnityApi.getAndroidId(args);
    }

    @EventId(BRMEventId.EVENT_GET_IMEI)
    public String getIMEI(String args){
        return BRMUnityApi.getIMEI(args);
    }

    @EventId(BRMEventId.EVENT_GET_UUID)
    public String getUUID(String args){
        return BRMUnityApi.getUUID(args);
    }

    @EventId(BRMEventId.EVENT_GET_API_LEVEL)
    public String getApiLevel(String args){
        return BRMUnityApi.getApiLevel(args);
    }

    @EventId(BRMEventId.EVENT_GET_BRAND)
    public String getBrand(String args){
        return BRMUnityApi.getBrand(args);
    }

    @EventId(BRMEventId.EVENT_GET_NETWORK_OPERATOR_NAME)
    public String getNetworkOperatorName(String args){
        return BRMUnityApi.getNetworkOperatorName(args);
    }

    @EventId(BRMEventId.EVENT_GET_SIM_STATE)
    public String getSimState(String args){
        return BRMUnityApi.getSimState(args);
    }

    @EventId(BRMEventId.EVENT_GET_BATTERY_LEVEL)
    public String getCurrentBatteryLevel(String args){
        return BRMUnityApi.getCurrentBatteryLevel(args);
    }

    @EventId(BRMEventId.EVENT_OPEN_APP_DETAIL_SETTING)
    public String openAppDetailSetting(){
        BRMUnityApi.openAppDetailSetting();
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_LOGIN_REPORT_FLAG)
    public String setLoginReportFlag(){
        BRMUnityApi.setLoginReportFlag();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_ENVIRONMENT_TYPE)
    public String getEnvironmentType(String args){
        return BRMUnityApi.getEnvironmentType(args);
    }

    @EventId(BRMEventId.EVENT_OPEN_URL)
    public String openURL(String args){
        BRMUnityApi.openURL(args);
        return "true";
    }

    /**
     * Returns "true" only if BRMUnityApi.quitProcess returns to this method without throwing.
     */
    @EventId(BRMEventId.EVENT_QUIT_PROCESS)
    public String quitProcess(){
        BRMUnityApi.quitProcess();
        return "true";
    }

    @EventId(BRMEventId.EVENT_RESTART_UNITY)
    public String restartUnity(){
        BRMUnityApi.restartUnity();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_AVAILABLE_STORAGE)
    public String getAvailableStorage(String args){
        return BRMUnityApi.getAvailableStorage(args);
    }

    @EventId(BRMEventId.EVENT_GET_INTERNAL_FILE_PATH)
    public String getInternalFilePath(String args){
        return BRMUnityApi.getInternalFilePath(args);
    }

    @EventId(BRMEventId.EVENT_GET_NETWORK_INTERFACE_NAME)
    public String getNetworkInterfaceName(String args){
        return BRMUnityApi.getNetworkInterfaceName(args);
    }

    @EventId(BRMEventId.EVENT_SET_PRIVATE_PROTOCOL_VERSION)
    public String setPrivateProtocolVersion(String args){
        BRMUnityApi.setPrivateProtocolVersion(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_DEBUG_PSS)
    public String getDebugPss(String args){
        return BRMUnityApi.getDebugPss(args);
    }

    @EventId(BRMEventId.EVENT_IS_PROXY_OR_VPN)
    public String isProxyOrVpn(String args){
        return BRMUnityApi.isProxyOrVpn(args);
    }

    @EventId(BRMEventId.EVENT_CLEAR_ALL_FLAG)
    public String clearAllFlag(){
        BRMUnityApi.clearAllFlag();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_CPU_TIME_IN_STATE)
    public String getCpuTimeInState(String args){
        return BRMUnityApi.getCpuTimeInState(args);
    }

    /**
     * Returns "true" rather than any value from BRMUnityApi.getSoList, unlike the query handlers
     * that return their BRMUnityApi result.
     */
    @EventId(BRMEventId.EVENT_GET_SO_LIST)
    public String getSoList(){
        BRMUnityApi.getSoList();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_HIGHEST_FREQUENCY_CPU)
    public String getHighestFrequencyCpu(String args){
        return BRMUnityApi.getHighestFrequencyCpu(args);
    }

    @EventId(BRMEventId.EVENT_SET_BATTERY_LISTENER)
    public String setBatteryListener(){
        BRMUnityApi.setBatteryListener();
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_TEMPERATURE)
    public String getTemperature(String args){
        return BRMUnityApi.getTemperature(args);
    }

    @EventId(BRMEventId.EVENT_LOGIN)
    public String login(String args){
        BRMUnityApi.login(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_REAL_NAME_VERIFY)
    public String realNameVerify(String args){
        BRMUnityApi.realNameVerify(args);
        return "true";
    }

    /**
     * Also returns the fixed "true" instead of passing a BRMUnityApi result back to the caller.
     */
    @EventId(BRMEventId.EVENT_GET_REAL_NAME)
    public String getRealName(String args){
        BRMUnityApi.getRealName(args);
        return "true";
    }

    /**
     * Registered under EVENT_SWITCH_ACCOUNT_CALLBACK, while the separate
     * EVENT_SWITCH_ACCOUNT_RESULT id maps to switchAccountResult below.
     */
    @EventId(BRMEventId.EVENT_SWITCH_ACCOUNT_CALLBACK)
    public String switchAccount(String args){
        BRMUnityApi.switchAccount(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_LOGOUT)
    public String logout(String args){
        BRMUnityApi.logout(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_EXIT)
    public String exit(String args){
        BRMUnityApi.exit(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SWITCH_ACCOUNT_RESULT)
    public String switchAccountResult(String args){
        BRMUnityApi.switchAccountResult(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SEND_GAME_INFO)
    public String sendGameInfo(String args){
        BRMUnityApi.sendGameInfo(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_OPEN_FORUM)
    public String openGameForum(String args){
        BRMUnityApi.openGameForum(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_UPLOAD_ROLE_INFO)
    public String uploadRoleInfo(String args){
        BRMUnityApi.uploadRoleInfo(args);
        return "true";
    }

    /**
     * The returned "true" says only that BRMUnityApi.pay returned without throwing.
     */
    @EventId(BRMEventId.EVENT_PAY)
    public String pay(String args){
        BRMUnityApi.pay(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SWITCH_PAY_TYPE)
    public String switchPayType(String args){
        BRMUnityApi.switchPayType(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_LOAD_AD)
    public String loadAd(String args){
        BRMUnityApi.loadAd(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SHOW_AD)
    public String showAd(String args){
        BRMUnityApi.showAd(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_CLICK_AD)
    public String clickAd(String args){
        BRMUnityApi.clickAd(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_CLOSE_AD)
    public String closeAd(String args){
        BRMUnityApi.closeAd(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_AD_PERSONALIZE)
    public String setAdPersonalize(String args){
        BRMUnityApi.setAdPersonalize(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_AD_PERSONALIZE)
    public String getAdPersonalize(String args){
        return BRMUnityApi.getAdPersonalize(args);
    }

    @EventId(BRMEventId.EVENT_RE_REGISTER_HANDLER)
    public String reRegisterHandler(){
        BRMUnityApi.reRegisterHandler();
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_CRASH_USER_ID)
    public String setCrashUserId(String args){
        BRMUnityApi.setCrashUserId(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_CRASH_USER_DATA)
    public String setCrashUserData(String args){
        BRMUnityApi.setCrashUserData(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_CRASH_ERROR_LOG)
    public String setCrashErrorLog(String args){
        BRMUnityApi.setCrashErrorLog(args);
        return "true";
    }

    /**
     * No-argument handler, so any payload fields besides "eSdkEventKey" are not passed on.
     */
    @EventId(BRMEventId.EVENT_START_LOCATION)
    public String startLocation(){
        BRMUnityApi.startLocation();
        return "true";
    }

    @EventId(BRMEventId.EVENT_STOP_LOCATION)
    public String stopLocation(){
        BRMUnityApi.stopLocation();
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_NOTIFICATION)
    public String setNotification(String args){
        BRMUnityApi.setNotification(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_SET_REPEAT_NOTIFICATION)
    public String setRepeatNotification(String args){
        BRMUnityApi.setRepeatNotification(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_CANCEL_NOTIFICATION)
    public String cancelNotification(String args){
        BRMUnityApi.cancelNotification(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_CANCEL_ALL_NOTIFICATION)
    public String cancelAllNotification(){
        BRMUnityApi.cancelAllNotification();
        return "true";
    }

    @EventId(BRMEventId.EVENT_REQUEST_PERMISSION_GET_INSTALLED_APPS)
    public String requestPermissionGetInstalledApps(String args){
        BRMUnityApi.requestPermissionGetInstalledApps(args);
        return "true";
    }

    @EventId(BRMEventId.EVENT_GET_GALLERY_PATH)
    public String getGalleryPath(String args){
        return BRMUnityApi.getGalleryPath(args);
    }

    @EventId(BRMEventId.EVENT_SET_LOGCAT_VERBOSE)
    public String setLogcatVerbose(){
        BRMUnityApi.setLogcatVerbose();
        return "true";
    }

    @EventId(BRMEventId.EVENT_PLAY_VIDEO)
    public String playVideo(String args){
        BRMUnityApi.playVideo(args);
        return "true";
    }
}
