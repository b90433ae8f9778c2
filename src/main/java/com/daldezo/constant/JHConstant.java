/*
 * Gathers shared constants: string keys for settings, many paired with a VALUE_ default, plus int
 * codes for callback kinds, call events and device types. Every field is static and the class has
 * no methods, so it is only read, never instantiated for state.
 */
package com.daldezo.constant;

public class JHConstant {

    //权限KEY值
    public static final String ROLE_OWNER_TYPE = "ROLE_OWNER_TYPE";
    public static final String ROLE_FAMILY_TYPE = "ROLE_FAMILY_TYPE";
    public static final String ROLE_VILLA_TYPE = "ROLE_VILLA_TYPE";
    public static final String ROLE_MANAGER_TYPE = "ROLE_MANAGER_TYPE";

    //OOS
    public static final String OOS_BUCKET = "OOS_BUCKET";


    /**
     * 当前工具类版本
     */
    public final static String SDK_VERSION = "1.0";
    /**
     * 服务器
     */
    public static final String SP_SERVER_SELECT = "SP_SERVER_SELECT";
    /**
     * KEY_SERVER names the setting and VALUE_SERVER holds its default host. The other KEY_ and
     * VALUE_ pairs below follow the same split.
     */
    public static final String KEY_SERVER = "KEY_SERVER";
    public static final String VALUE_SERVER = "sip.example";  //默认服务器地址
    /**
     * 传输模式
     */
    public static final String KEY_TRANSMISSION_MODE = "KEY_TRANSMISSION_MODE";
    /**
     * The default mode is one of the three names listed in the comment below.
     */
    public static final String VALUE_TRANSMISSION_MODE = "TLS";
    /*
    UDP
    TCP
    TLS
     */

    /**
     * ICE服务器地址
     */
    public static final String KEY_STUN_SERVER = "KEY_STUN_SERVER";
    /**
     * STUN and TURN default to the same host.
     */
    public static final String KEY_TURN_SERVER = "KEY_TURN_SERVER";
    public static final String VALUE_STUN_SERVER = "203.0.113.10";
    public static final String VALUE_TURN_SERVER = "203.0.113.10";
    /**
     * ICE服务器账号
     */
    public static final String KEY_TURN_ACCOUNT = "KEY_TURN_ACCOUNT";
    public static final String KEY_TURN_PASSWORD = "KEY_TURN_PASSWORD";
    /**
     * Default TURN credentials, kept as plain strings beside their keys.
     */
    public static final String VALUE_TURN_ACCOUNT = "700";      //默认值，可自定修改
    public static final String VALUE_TURN_PASSWORD = "TURN_PASSWORD_PLACEHOLDER";     //默认值，可自定修改

    /**
     * WEB注册服务器地址
     */
    public static String KEY_WEB_URL = "KEY_WEB_URL";       //地址

    /**
     * 用户账号密码
     */
    public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    public static final String KEY_USER_PASSWORD = "KEY_USER_PASSWORD";

    /**
     * 日志级别
     */
    public static final String KEY_LOG_LEVEL = "KEY_LOG_LEVEL";
    /**
     * The default of 0 is the first level in the list below, which produces no log.
     */
    public static final int VALUE_LEVLE = 0;
    /*
    1、SU_LOG_DISABLE(0)： 不产生log；
    2、SU_LOG_LEVEL_DEBUG(1)： level： debug， 提示， 错误， 异常， 所有操作；
    3、SU_LOG_LEVEL_INFO(2)： level： 提示， 错误， 异常， 事件；
    4、SU_LOG_LEVEL_WARN(3)： level： 错误， 异常；
    5、SU_LOG_LEVEL_ERROR(4)： level： 异常。
     */

    /**
     * 是否仅wifi下注册
     */
    public static final String KEY_ONLY_WIFI = "KEY_ONLY_WIFI";
    /**
     * Registration is allowed on any network by default. KEY_ONLY_WIFI_VIDEO has no default value
     * here.
     */
    public static final boolean VALUE_ONLY_WIFI = false;
    public static final String KEY_ONLY_WIFI_VIDEO = "KEY_ONLY_WIFI_VIDEO";


    /**
     * 是否开启勿扰
     */
    public static final String KEY_OPEN_DONOTDISTURB = "KEY_OPEN_DONOTDISTURB";

    /**
     * 是否仅ID登录
     */
    public static final String KEY_ONLY_ID = "KEY_ONLY_ID";
    /**
     * 客户端ID
     */
    public static final String KEY_CLIENT_ID = "KEY_CLIENT_ID";
    /**
     * API用户登录令牌
     */
    public static final String KEY_API_AUTH_TOKEN = "KEY_API_AUTH_TOKEN";

    /**
     * 接收新消息通知
     */
    public static final String KEY_RECEIVE_NEW_MESSAGE = "KEY_RECEIVE_NEW_MESSAGE";
    /**
     * New-message notification, sound and vibration all default to on.
     */
    public static final boolean VALUE_RECEIVE_NEW_MESSAGES = true;
    public static final String KEY_MESSAGE_SOUND = "KEY_MESSAGE_SOUND";
    public static final boolean VALUE_MESSAGE_SOUNT = true;
    public static final String KEY_MESSAGE_VIBRATION = "KEY_MESSAGE_VIBRATION";
    public static final boolean VALUE_MESSAGE_VIBRATION = true;

    /**
     * 服务类型
     */
    public static final String SERVICE_TYPE_OPENTION = "SERVICE_TYPE_OPENTION";

    /**
     * 呼叫状态
     */
    public static final int CALL_CONNECTED = 37;
    /**
     * The call event codes and the video request codes below all fall between 30 and 37. The
     * callback keys run from 1 to 8, so the two sets never overlap.
     */
    public static final int CALL_DISCONNECT = 30;

    /**
     * 接收视频请求
     */
    public static final int RECEIVE_VIDEO_REQUEST = 35;
    public static final int INVITE_VIDEO_REQUEST = 36;

    /**
     * 回调通知KEY
     */
    public static final int KEY_REG_STATE = 1;
    /**
     * The callback keys run from 1 to 8 and each value is used once, so a receiver can switch on
     * the number to tell the kinds apart.
     */
    public static final int KEY_CALL_STATE = 2;
    public static final int KEY_INSTANT_MESSAGE = 3;
    public static final int KEY_MESSAGE_STATE = 4;
    public static final int KEY_VIDEO_SIZE_CHANGED = 5;
    public static final int KEY_UNINITIALIZED = 6;
    public static final int KEY_ERROR = 7;
    public static final int KEY_CURRENT_ROLE_CHANGE = 8;

    /**
     * 设备类型
     */
    public static final int NOT_CONFIG_TYPE = 0;
    /**
     * Device types run from 0 to 6, with 0 standing for a device whose type is not configured.
     */
    public static final int OUTDOOR_TYPE = 1;
    public static final int MANAGE_TYPE = 2;
    public static final int WALL_TYPE = 3;
    public static final int INDOOR_TYPE = 4;
    public static final int VILLA_TYPE = 5;
    public static final int PHONE_TYPE = 6;

    /**
     * App应用包名
     */
    public static final String XG_BASE = "XG_BASE";
    /**
     * Key name for the app package name setting.
     */
    public static final String KEY_APP_PACKAGE_NAME = "KEY_APP_PACKAGE_NAME";

}
