/*
 * Gathers the string names under which SDK values are passed and stored, plus two file names, two
 * boolean text forms and two int result codes. Keys are plain strings, so two sides agree only if
 * they use exactly the same characters. String.equals is case-sensitive, which keeps PLATFORM_ID
 * ("platformId") and TAG_PLATFORM_ID ("PLATFORM_ID") apart. Several constants share one value:
 * UPDATE_URL, URL and SHARE_URL are all "url", so in a single key-value container they address the
 * same entry. Every member is a literal static final, which the compiler copies into each class
 * that uses it, so changing a value requires recompiling those classes.
 */
package com.dormevo.sdk.constant;

public class BRMKey {

    /**
     * Text forms of boolean flags. They equal String.valueOf(true) and String.valueOf(false), and
     * Boolean.parseBoolean accepts them.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * These values are upper case, unlike the camelCase keys below, so they are not
     * interchangeable with CHANNEL_TYPE or PLATFORM_ID.
     */
    public static final String TAG_CHANNEL_NAME = "CHANNEL_NAME";
    public static final String TAG_PLATFORM_ID = "PLATFORM_ID";
    public static final String GAME_OBJECT = "SdkMgr";
    public static final String GAME_HB_OBJECT = "HBSdkMgr";
    /**
     * 回调给Unity的方法名
     */
    public static final String UNITY_METHOD_NAME = "HandlePlatformCallback";
    /**
     * 下载地址参数key
     */
    public static final String UPDATE_URL = "url";
    /**
     * Holds the same value as UPDATE_URL and SHARE_URL, so any of the three reads or overwrites
     * the same entry.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String ON_OFF = "onOff";
    public static final String CPU_INDEX = "cpuIndex";
    /**
     * A separate key from CPU_INDEX, so one container can carry both without a clash.
     */
    public static final String HIGHEST_FREQUENCY_CUP_INDEX = "highestFrequencyCpuIndex";
    public static final String CPU_TIME_IN_STATE = "cpuTimeInState";
    public static final String SIM_STATE = "simState";
    public static final String CALLBACK_MSG = "callbackMsg";
    public static final String PACKAGE_NAME = "packageName";
    public static final String VERSION_CODE = "versionCode";
    public static final String API_LEVEL = "apiLevel";
    public static final String INTERNAL_FILE_PATH = "internalFilePath";
    public static final String LAUNCH_MODE = "launchMode";
    public static final String PROCESSOR_COUNT = "processorCount";
    /**
     * Upper case with an underscore, unlike the camelCase keys around it, so it has to be matched
     * character for character.
     */
    public static final String ERROR_ACTION = "ERROR_ACTION";
    public static final String APPLICATION_LABEL = "applicationLabel";
    /**
     * Snake case, the same style as BRM_SHOW_TOAST and CHEAT_LIST_INFO, rather than camelCase.
     */
    public static final String MSG_ID = "msg_id";
    /**
     * 截屏图片本地保存
     */
    public static final String FILE_PATH = "filePath";
    public static final String VIDEO_PATH = "videoPath";
    public static final String TEXT = "text";
    /**
     * 平台ID
     */
    public static final String PLATFORM_ID = "platformId";
    /**
     * 渠道类型
     */
    public static final String CHANNEL_TYPE = "channelType";
    /**
     * Three separate time keys; the strings differ, so the three values can sit side by side in
     * one container.
     */
    public static final String APP_BACKGROUND_TIME = "appBackgroundTime";
    public static final String SPLASH_SHOW_TIME = "splashShowTime";
    public static final String PRIVATE_SHOW_TIME = "privateShowTime";
    /**
     * 隐私协议更新标志位
     */
    public static final String PRIVATE_PROTOCOL_UPDATE_FLAG = "isProtocolUpdate";
    /**
     * 隐私协议已读标志位
     */
    public static final String PRIVATE_PROTOCOL_AGREE_FLAG = "isReaded";
    /**
     * 隐私协议版本
     */
    public static final String PRIVATE_PROTOCOL_VERSION = "protocolVersion";
    /**
     * 防截屏
     */
    public static final String SECURE_FLAG = "secureFlag";
    public static final String DEBUG_PSS = "debugPss";
    public static final String IS_PROXY_OR_VPN = "isProxyOrVpn";
    /**
     * Differs from EVENT_KEY ("eSdkEventKey"), so the two name separate entries, and the capital D
     * has to match.
     */
    public static final String EVENT_ID = "eventID";
    public static final String GALLERY_PATH = "galleryPath";
    public static final String OPEN_URL = "openUrl";


    //电池电量参数
    public static final String BATTERY_LEVEL = "batteryLevel";
    //电池温度
    public static final String TEMPERATURE = "temperature";
    //屏幕刷新率
    public static final String FRAME_RATE = "frameRate";
    public static final String LIST = "list";
    public static final String SIZE = "size";
    /**
     * Same value as SHARE_IMAGE_PATH, so a crop image path and a share image path land on the same
     * entry when stored together.
     */
    public static final String CROP_IMAGE_PATH = "imagePath";
    //分享参数
    /**
     * 分享启动是否震动
     */
    public static final String BRM_VIBRATE = "vibrate";
    /**
     * 是否显示toast
     */
    public static final String BRM_SHOW_TOAST = "brm_show_toast";

    /**
     * Two file names ending in .ini, which sets them apart from the key strings elsewhere in this
     * class.
     */
    public static final String BRM_CONFIG = "brm_config.ini";
    public static final String BRM_DEBUG = "brm_debug.ini";
    /**
     * These two keys use a brm_ prefix and snake case instead of camelCase.
     */
    public static final String BRM_LOGCAT_LEVEL = "brm_logcat_level";
    public static final String BRM_DATA_REPORT_HOST = "brm_data_report_host";
    /**
     * 分区名
     */
    public static final String BRM_SP_NAME = "share";
    /**
     * 游戏启动的第一个activity
     */
    public static final String BRM_GAME_ACTIVITY = "brm_game_activity";
    /**
     * Differs from BRM_ROLE_ID ("roleId"), so the last-login role and the current role do not
     * overwrite each other in one container.
     */
    public static final String KEY_LAST_LOGIN_ROLE_ID = "lastLoginRoleId";
    /**
     * 用户id
     */
    public static final String BRM_UID = "uid";
    /**
     * 游戏token
     */
    public static final String BRM_TOKEN = "token";
    public static final String BRM_OPEN_ID = "openId";
    public static final String BRM_SIGNATURE = "signature";
    public static final String SHARE_QQ_APP_ID = "shareQQAppId";
    public static final String SHARE_WX_APP_ID = "shareWxAppId";
    public static final String SHARE_IMAGE_PATH = "imagePath";
    public static final String SHARE_IMAGE_URL = "imageUrl";
    /**
     * Third constant whose value is "url".
     */
    public static final String SHARE_URL = "url";
    public static final String SHARE_PLATFORM_TYPE = "platformType";
    public static final String SHARE_APP_TYPE = "appType";
    public static final String SHARE_TYPE = "shareType";
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_DESC = "desc";
    /**
     * 是否开启个性化推送标识
     */
    public static final String AD_PERSONALIZE = "adPersonalize";

    //上传实名认证信息的参数
    public static final String BRM_IS_SUPPORT = "isSupport";
    public static final String BRM_REAL_NAME_STATUS = "realNameStatus";
    public static final String BRM_POLICE_GRADE = "policeGrade";
    public static final String BRM_THIEF_GRADE = "thiefGrade";
    public static final String BRM_AGE = "age";
    //位置信息
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ALTITUDE = "altitude";

    //设备信息
    public static final String ANDROID_ID = "androidId";
    public static final String IMEI = "imei";
    public static final String UUID = "uuid";
    public static final String BRAND = "brand";
    public static final String NETWORK_OPERATOR_NAME = "networkOperatorName";
    public static final String NETWORK_INTERFACE_NAME = "networkInterfaceName";
    //加固部分
    public static final String DEVICE_ID = "deviceID";
    public static final String PF_ID = "pfID";
    public static final String SIGNATURE_MD5 = "signatureMd5";
    public static final String TARGET_SDK_VERSION = "targetSdkVersion";
    public static final String CONFIG_MD5 = "configMd5";
    public static final String CONFIG_FILE_SIZE = "configFileSize";
    public static final String CHEAT_LIST = "cheatList";
    /**
     * Differs from CHEAT_LIST ("cheatList") in case and underscore, so the two are separate keys.
     */
    public static final String CHEAT_LIST_INFO = "cheat_list";
    public static final String SERVER_CODE = "serverCode";
    public static final String ALIEN_SCREEN_EDGE_LENGTH = "alienScreenEdgeLength";
    //权限部分
    public static final String PERMISSIONS = "Permissions";
    public static final String PERMISSION_RESULT = "Result";
    //游戏启动时间，进入过场时间，过场结束时间
    public static final String ENTER_INTRO_TIME = "enterIntroTime";
    public static final String INTRO_TOTAL_TIME = "introTotalTime";

    //crashlytics key Value
    public static final String CRASH_USER_ID = "userId";
    public static final String CRASH_LOG = "crashLog";
    public static final String CRASH_KEY = "key";
    public static final String CRASH_VALUE = "value";

    //logcat
    public static final String LOGCAT_TAG = "tag";
    public static final String LOGCAT_MESSAGE = "message";
    /**
     * Numbered message slots are just distinct strings. Nothing limits how many are used, and
     * LOGCAT_MESSAGE without a number is a separate key.
     */
    public static final String LOGCAT_MESSAGE_1 = "message1";
    public static final String LOGCAT_MESSAGE_2 = "message2";
    public static final String LOGCAT_MESSAGE_3 = "message3";
    public static final String LOGCAT_MESSAGE_4 = "message4";

    //通用参数
    public static final String PARAM_1 = "param1";
    public static final String PARAM_2 = "param2";
    public static final String PARAM_3 = "param3";
    public static final String PARAM_4 = "param4";
    public static final String PARAM_5 = "param5";

    //游戏数据上报初始化字段
    public static final String SCREEN_WIDTH = "width";
    public static final String SCREEN_HEIGHT = "height";

    public static final String ENTER_UNITY_ACTIVITY_TIME = "enterUnityActivityTime";
    public static final String INTRO_TIME = "introTime";
    /**
     * Differs from BRM_ENVIRONMENT_TYPE ("brm_environment_type"), so the two strings name separate
     * entries.
     */
    public static final String ENVIRONMENT_TYPE = "environmentType";

    /**
     * Starts with a lower-case e, like EVENT_KEY's "eSdkEventKey".
     */
    public static final String PERMISSION_KEY = "ePermissionKey";
    public static final String PERMISSION_NAME = "permissionName";
    public static final String PERMISSION_INFO = "permissionInfo";
    public static final String PERMISSION_EXPIRE_TIME = "expireTime";

    public static final String PAY_QQ_APP_ID = "payQQAppId";

    public static final String BRM_GAME_INFO = "gameInfo";

    /**
     * The only int members: 1 means success and 0 means failure, and any other integer matches
     * neither.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    //事件id
    public static final String EVENT_KEY = "eSdkEventKey";
    //enum UserDataType
    public static final String BRM_DATA_TYPE = "dataType";
    public static final String BRM_ROLE_LEVEL = "roleLevel";
    /**
     * Plain "level", kept separate from roleLevel, vipLevel and playerLevel.
     */
    public static final String BRM_LEVEL = "level";
    public static final String BRM_VIP_LEVEL = "vipLevel";
    public static final String BRM_PLAYER_LEVEL = "playerLevel";
    public static final String BRM_ROLE_TYPE = "roleType";
    public static final String BRM_ROLE_ID = "roleId";
    public static final String BRM_ROLE_NAME = "roleName";
    public static final String BRM_SERVER_ID = "serverId";
    public static final String BRM_SERVER_NAME = "serverName";
    public static final String BRM_ACTOR_ID = "actorId";
    public static final String BRM_PLAYER_ID = "playerId";
    public static final String BRM_CREATE_ACCOUNT_TIME = "creatAccountTime";
    public static final String BRM_MAP_TYPE = "mapType";
    public static final String BRM_BALANCE = "balance";
    public static final String BRM_PAY_TYPE = "payType";
    public static final String BRM_PLAYER_SIGN_TS = "signTs";
    public static final String BRM_SCENE_ID = "sceneId";
    public static final String BRM_FORCE_LOGIN = "forceLogin";

    public static final String BRM_EXTRA_INFO = "extraInfo";
    /**
     * Short "msg", separate from CALLBACK_MSG ("callbackMsg") and LOGCAT_MESSAGE ("message").
     */
    public static final String MSG = "msg";

    public static final String BRM_LOGIN_TYPE = "loginType";
    public static final String BRM_ENVIRONMENT_TYPE = "brm_environment_type";
    public static final String BRM_FORUM_URL = "forumUrl";
    public static final String BRM_AD_POS_ID = "adPosId";
    /**
     * The SDK and BRM error code and message pairs use four different strings, so both pairs can
     * travel together.
     */
    public static final String SDK_ERROR_CODE = "sdkErrorCode";
    public static final String SDK_ERROR_MSG = "sdkErrorMsg";
    public static final String BRM_ERROR_CODE = "brmErrorCode";
    public static final String BRM_ERROR_MSG = "brmErrorMsg";

    //支付相关参数
    public static final String BRM_AMOUNT = "amount";
    public static final String BRM_PRODUCT_ID = "productId";
    public static final String BRM_PRODUCT_NAME = "productName";
    public static final String BRM_BUY_NUM = "buyNum";
    /**
     * The value is "count", separate from BRM_BUY_NUM ("buyNum").
     */
    public static final String BRM_PAY_COUNT = "count";
    public static final String BRM_PRODUCT_DESC = "productDesc";
    public static final String BRM_PAY_CALLBACK_URL = "payCallbackUrl";
    public static final String BRM_ORDER_ID = "orderId";
    public static final String BRM_ORDER_INFO = "orderInfo";
    /**
     * Three keys that share the pf prefix but remain separate entries.
     */
    public static final String BRM_CHANNEL_PF = "pf";
    public static final String BRM_CHANNEL_PF_KEY = "pfKey";
    public static final String BRM_CHANNEL_PF_JSON = "pfJson";
    public static final String BRM_CHANNEL_PAY_TOKEN = "payToken";
    /**
     * Snake case with an h5 prefix, unlike the camelCase payment keys around it.
     */
    public static final String BRM_H5_PAY_URL = "h5_url";
    public static final String BRM_PAY_TIME = "payTime";
    public static final String BRM_PAY_URL_PARA = "payUrlPara";

    //移除隐私协议内容标志
    public static final String BRM_HIDE_PRIVATE_PROTOCOL = "brm_hide_private_protocol";


}
