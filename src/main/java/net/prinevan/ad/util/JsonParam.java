/*
 * String constants naming the JSON fields exchanged with the ad backend. They cover request fields
 * that describe the platform, SDK version, device and app; response fields such as the result code
 * and session id; ad placement, network rotation and refresh settings; and self-served ad material
 * such as text, link and icon. Each value is the literal text used on the wire, so renaming a
 * value changes what is sent or matched. PACKAGE_NAME_KEY and PACKAGE_NAME both hold
 * "packageName".
 */
package net.prinevan.ad.util;

/**
 * 返回json的参数
 */
public class JsonParam {
    
    /**
     * SDK平台 Android
     */
    public static final String SDK_TYPE_KEY = "osType";
    
    /**
     * SDK版本String
     */
    public static final String VERSION_KEY = "version";
    
    /**
     * 响应数据类型 JSON
     */
    public static final String RESPONESE_TYPE_KEY = "responseType";
    /**
     * This is the only response type value defined here, and it pairs with RESPONESE_TYPE_KEY.
     */
    public static final String RESPONESE_TYPE_JSON = "json";

    /**
     * 创建Session json返回的keyword
     */
    public static final String RESULT_CODE = "resultCode";
    
    /**
     * 请求成功的RESULT_CODE_OK
     */
    public static final String RESULT_CODE_OK = "0";
    
    /**
     * -100012 Session过期或失效，获取新的session
     */
    public static final String RESULT_CODE_SESSION_EXP = "-100012";
    
    /**
     * Holds the literal "success". It has no comment and is not paired with any key here, so check
     * its callers before changing it.
     */
    public static final String SUCCESS = "success";
    
    /**
     * 返回的session
     */
    public static final String SESSION_ID = "sessionId";
    
    /**
     * 手机IMEI串号
     */
    public static final String DEVICE_ID_KEY = "deviceId";
    
    /**
     * 插件名
     */
    public static final String PACKAGE_NAME_KEY = "packageName";
    
    /**
     * 应用程序名
     */
    public static final String PACKAGE_NAME = "packageName";
    
    /**
     * 应用程序版本
     */
    public static final String APP_VERSION_KEY = "appVersion";

    /**
     * 操作系统版本
     */
    public static final String OS_VERSION_KEY = "osVersion";

    /**
     * 设备型号
     */
    public static final String DEVICE_MODEL_KEY = "deviceModel";

    /**
     * 语言
     */
    public static final String LANGUAGE_KEY = "language";

    /**
     * 时区
     */
    public static final String TIME_ZONE_KEY = "timezone";

    /**
     * 屏幕尺寸
     */
    public static final String SCREEN_SIZE_KEY = "screenSize";

    /**
     * 运营商
     */
    public static final String CARRIER_KEY = "carrier";

    /**
     * 地理位置 纬度
     */
    public static final String LAT_KEY = "lat";

    /**
     * 地理位置 经度
     */
    public static final String LNG_KEY = "lng";
    
    /**
     * 广告位id
     */
    public static final String AD_ID = "adId";
    
    /**
     * 广告尺寸
     */
    public static final String AD_SIZE = "adSize";
    
    /**
     * The only adSize value defined in this class; it goes under the AD_SIZE key.
     */
    public static final String AD_SIZE_BANNER = "banner";
    
    /**
     * 网络运营商sdk id
     */
    public static final String SDK_KEY = "sdkKey";
    
    /**
     * 网络运营商sdk权重
     */
    public static final String SDK_WEIGHT = "sdkWeight";
    
    /**
     * 失败跳转url
     */
    public static final String FAIL_JUMP = "failJump";
    
    /**
     * 发布者计划ID
     */
    public static final String PLAN_ID = "planId";
    
    /**
     * 广告刷新时间
     */
    public static final String FLUSH_TIME = "flushTime";
    
    /**
     * 广告轮播
     */
    public static final String SDKS = "sdks";
    
    /**
     * 广告网络是否同步 0为异步
     */
    public static final String SDK_SYN = "sdkSyn";
    
    /**
     * The result codes above and these flags are strings, so compare them with equals on the text
     * ("1"), not as numbers.
     */
    public static final String SDKS_TRUE_CODE = "1";
    
    /**
     * Counterpart of SDKS_TRUE_CODE. Under SDK_SYN's own comment, "0" marks asynchronous networks.
     */
    public static final String SDKS_FALSE_CODE = "0";
    
    /**
     * 发布者方式
     */
    public static final String SDK_TYPE = "sdkType";
    
    /**
     * 获取自营广告json广告素材
     */
    /**
     * 广告名称
     */
    public static final String AD_TEXT = "adText";
    
    /**
     * 广告点击链接
     */
    public static final String HREF = "href";
    
    /**
     * 广告图标地址
     */
    public static final String ICON_URL = "iconUrl";
    
    /**
     * 网络广告平台名称
     */
    public static final String NETWORK_SDK = "networkSDK";
    
    /**
     * 自营广告ID
     */
    public static final String ADVERTISING_ID = "advertisingId";
    
    /**
     * 自营广告资源
     */
    public static final String ADVERTISING_TYPE = "advertisingType";
}
