/*
 * Gives every SDK event a fixed integer code, which the constructor stores in the final eventId
 * field. Callers read the code directly from the field, through getEventId, or through the static
 * getIdByEvent. Codes sit in numeric blocks: general device and app actions in 0 to 33, crash
 * reporting in 500 to 503, logging in 640 to 646, device information in 800 to 853, app
 * information in 900 to 904, the game account flow in 1000 to 1011 and ads in 1200 to 1205. The
 * code does not follow declaration order. EVENT_GET_GALLERY_PATH has code 30 but ordinal 28,
 * because codes 28 and 29 are skipped, so ordinal() cannot stand in for eventId.
 */
package com.dormevo.sdk.constant;

/**
 * desc :事件常量
 */
public enum BRMEventId {
    /**
     * Code 0 comes ahead of every other entry. The enum never checks codes for uniqueness, so a
     * new entry must use an integer no other constant holds, or two events would report the same
     * code.
     */
    EVENT_WRONG_KEY(0),
    //常用接口
    /**
     * 申请权限
     */
    EVENT_REQUEST_PERMISSION(1),
    /**
     * 获取环境类型
     */
    EVENT_GET_ENVIRONMENT_TYPE(2),
    /**
     * 清除通知
     */
    EVENT_CLEAR_NOTIFICATION(3),
    /**
     * 打开app详情设置
     */
    EVENT_OPEN_APP_DETAIL_SETTING(4),
    /**
     * 获取adTracking
     */
    EVENT_GET_AD_TRACKING(5),
    /**
     * 获取 PlatformId
     */
    EVENT_GET_PLATFORM_ID(6),
    /**
     * 获取渠道类型
     */
    EVENT_GET_CHANNEL_TYPE(7),
    /**
     * 设置隐私协议版本
     */
    EVENT_SET_PRIVATE_PROTOCOL_VERSION(8),
    /**
     * 切换支付渠道
     */
    EVENT_SWITCH_PAY_TYPE(9),
    /**
     * 进程检测
     */
    EVENT_PROCESS_DETECT(10),
    /**
     * 进程检测退出
     */
    EVENT_EXIT_PROCESS_DETECT(11),
    /**
     * 退出进程
     */
    EVENT_QUIT_PROCESS(12),
    /**
     * 获取剪切板内容
     */
    EVENT_GET_TEXT_FROM_CLIPBOARD(13),
    /**
     * 赋值内容到剪切板
     */
    EVENT_SET_TEXT_TO_CLIPBOARD(14),
    /**
     * 打开相册
     */
    EVENT_OPEN_GALLERY(15),
    /**
     * 扫描文件
     */
    EVENT_SCAN_FILE(16),
    /**
     * 获取可用剩余空间和总空间
     */
    EVENT_GET_AVAILABLE_STORAGE(17),
    /**
     * 下载的内部文件路径
     */
    EVENT_GET_INTERNAL_FILE_PATH(18),
    /**
     * 设置是否在登陆的时候调用上报
     */
    EVENT_SET_LOGIN_REPORT_FLAG(19),
    /**
     * 打开url
     */
    EVENT_OPEN_URL(20),
    /**
     * 重启unity
     */
    EVENT_RESTART_UNITY(21),
    /**
     * 获取内存调试信息
     */
    EVENT_GET_DEBUG_PSS(22),
    /**
     * 获取当前是否能用代理或者VPN
     */
    EVENT_IS_PROXY_OR_VPN(23),
    /**
     * 屏幕方向改变事件
     */
    EVENT_SCREEN_CHANGED(24),
    /**
     * 清除所有逻辑部标志位
     */
    EVENT_CLEAR_ALL_FLAG(25),
    /**
     * 读取应用列表申请权限接口
     */
    EVENT_REQUEST_PERMISSION_GET_INSTALLED_APPS(26),
    /**
     * 截屏监听
     */
    EVENT_SCREEN_CAPTURER(27),
    /**
     * 图片本地保存
     */
    EVENT_GET_GALLERY_PATH(30),
    /**
     * 视频播放
     */
    EVENT_PLAY_VIDEO(31),
    /**
     * 视频保存
     */
    EVENT_SCAN_VIDEO(32),
    /**
     * 删除文件
     */
    EVENT_DELETE_FILE(33),

    //crashlytics
    /**
     * 设置当前崩溃统计用户名
     */
    EVENT_SET_CRASH_USER_ID(500),
    /**
     * 设置当前crash的Data，键值对
     */
    EVENT_SET_CRASH_USER_DATA(501),
    /**
     * 记录错误的log
     */
    EVENT_SET_CRASH_ERROR_LOG(502),
    /**
     * 重新注册handler
     */
    EVENT_RE_REGISTER_HANDLER(503),

    /**
     * 升级
     */
    EVENT_UPDATE(520),

    //设备中心
    /**
     * 设置进入过场时间
     */
    EVENT_SET_ENTER_INTRO_TIME(540),
    /**
     * 获取启动时间
     */
    EVENT_GET_START_UP_TIME(541),
    /**
     * 获取进入过场时间
     */
    EVENT_GET_ENTER_INTRO_TIME(542),

    /**
     * 分享
     */
    EVENT_SHARE(560),
    /**
     * 分享后打开第三方app
     */
    EVENT_SHARE_OPEN_APP(561),

    //客服
    /**
     * 打开客服中心
     */
    EVENT_OPEN_SERVICE_CENTER(580),
    /**
     * 注销当前用户
     */
    EVENT_DISCONNECT_CURRENT_USER(581),
    /**
     * 上传日志
     */
    EVENT_UPLOAD_LOG(583),

    //地理围栏等
    /**
     * 开始地理围栏
     */
    EVENT_START_LOCATION(600),
    /**
     * 停止地理围栏
     */
    EVENT_STOP_LOCATION(601),

    //消息推送等
    /**
     * 打开通知推送通道
     */
    EVENT_SET_NOTIFICATION(621),
    /**
     * 打开通知推送通道，重复通知
     */
    EVENT_SET_REPEAT_NOTIFICATION(622),
    /**
     * 关闭通知推送通道
     */
    EVENT_CANCEL_NOTIFICATION(623),
    /**
     * 关闭所有带有相同标签的通知推送通道
     */
    EVENT_CANCEL_ALL_NOTIFICATION(624),

    //log部分
    /**
     * verbose
     */
    EVENT_SET_LOGCAT_VERBOSE(640),
    /**
     * debug
     */
    EVENT_SET_LOGCAT_DEBUG(641),
    /**
     * info
     */
    EVENT_SET_LOGCAT_INFO(642),
    /**
     * warn
     */
    EVENT_SET_LOGCAT_WARN(643),
    /**
     * error
     */
    EVENT_SET_LOGCAT_ERROR(644),
    /**
     * Codes 645 and 646 continue the 640 block straight after the five logcat-level codes 640 to
     * 644.
     */
    EVENT_ERROR_MESSAGE_REPORT(645),
    /**
     * Last code of the 640 block; the next block starts at 800.
     */
    EVENT_MESSAGE_REPORT(646),


    //设备信息
    /**
     * 获取Android id
     */
    EVENT_GET_ANDROID_ID(800),
    /**
     * 获取手机IMEI号
     */
    EVENT_GET_IMEI(801),
    /**
     * 获取手机uuid
     */
    EVENT_GET_UUID(802),
    /**
     * 获取手机品牌
     */
    EVENT_GET_BRAND(803),
    /**
     * 获取异形屏边ta上下边的长度
     */
    EVENT_GET_ALIEN_SCREEN_EDGE_LENGTH(804),
    /**
     * 获取运营商名称
     */
    EVENT_GET_NETWORK_OPERATOR_NAME(805),
    /**
     * 获取网络接口类型
     */
    EVENT_GET_NETWORK_INTERFACE_NAME(806),
    /**
     * 获取当前电量
     */
    EVENT_GET_BATTERY_LEVEL(807),
    /**
     * 获取屏幕刷新率
     */
    EVENT_GET_FRAME_RATE(808),
    /**
     * 获取电池温度
     */
    EVENT_GET_TEMPERATURE(809),
    /**
     * 设置电池监听
     */
    EVENT_SET_BATTERY_LISTENER(810),
    /**
     * 获取SIM状态
     */
    EVENT_GET_SIM_STATE(811),
    /**
     * 获取cpu频率情况
     */
    EVENT_GET_CPU_TIME_IN_STATE(852),
    /**
     * 获取最高频率的cpu
     */
    EVENT_GET_HIGHEST_FREQUENCY_CPU(853),

    //app部分
    /**
     * 获取包信息
     */
    EVENT_GET_PACKAGE_INFO(900),
    /**
     * 获取本地app的版本号
     */
    EVENT_GET_VERSION_CODE(901),
    /**
     * 获取sdk apiLevel
     */
    EVENT_GET_API_LEVEL(902),
    /**
     * 设置防截屏
     */
    EVENT_SET_SECURE_FLAG(903),
    /**
     * 获取so列表
     */
    EVENT_GET_SO_LIST(904),

    //gameSdk部分
    /**
     * 游戏点击登录，唤起sdk登录流程的方法
     */
    EVENT_LOGIN(1000),
    /**
     * 实名认证
     */
    EVENT_REAL_NAME_VERIFY(1001),
    /**
     * 获取实名信息
     */
    EVENT_GET_REAL_NAME(1002),
    /**
     * 游戏切换账号，出现sdk登录流程，点击登录回调登录的方法
     */
    EVENT_SWITCH_ACCOUNT_CALLBACK(1003),
    /**
     * 游戏点击登出，唤起sdk登出流程的方法
     */
    EVENT_LOGOUT(1004),
    /**
     * 游戏点击退出，唤起sdk退出流程，点击退出按钮回调游戏退出的方法
     */
    EVENT_EXIT(1005),
    /**
     * 打开论坛
     */
    EVENT_OPEN_FORUM(1006),
    /**
     * 登录成功之后返回成功的结果
     */
    EVENT_SWITCH_ACCOUNT_RESULT(1007),
    /**
     * 上传角色信息
     */
    EVENT_UPLOAD_ROLE_INFO(1008),
    /**
     * 是否支持实名认证
     */
    EVENT_IS_SUPPORT_REAL_NAME_VERIFY(1009),
    /**
     * 游戏强制登出
     */
    EVENT_FORCE_LOGOUT(1010),
    /**
     * h5游戏上传游戏信息
     */
    EVENT_SEND_GAME_INFO(1011),

    //支付
    /**
     * 支付
     */
    EVENT_PAY(1100),

    //广告
    /**
     * 广告加载
     */
    EVENT_LOAD_AD(1200),
    /**
     * 广告展示
     */
    EVENT_SHOW_AD(1201),
    /**
     * 广告点击
     */
    EVENT_CLICK_AD(1202),
    /**
     * 广告关闭
     */
    EVENT_CLOSE_AD(1203),
    /**
     * 广告设置个性化推送标识
     */
    EVENT_SET_AD_PERSONALIZE(1204),
    /**
     * 广告获取个性化推送标识
     */
    EVENT_GET_AD_PERSONALIZE(1205);

    /**
     * Public and final, so it can be read without the getter but cannot change after the
     * constructor sets it. Use this value, not ordinal(), wherever the numeric event code is
     * needed.
     */
    public final int eventId;

    /**
     * Enum constructors are always private, so the modifier changes nothing. Java runs it once for
     * each constant when the enum class initializes.
     */
    private BRMEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the same value as the public eventId field.
     */
    public int getEventId() {
        return eventId;
    }

    /**
     * Static form of getEventId; for example, EVENT_PAY gives 1100. A null argument throws
     * NullPointerException because the method calls getEventId on it.
     */
    public static int getIdByEvent(BRMEventId eventId) {
        return eventId.getEventId();
    }
}
