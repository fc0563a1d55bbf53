/*
 * Base address and endpoint paths for the ad backend, held as constants only. Each path starts
 * with a slash, so DOMAIN + CREATE_SESSION yields a full URL over plain HTTP. The paths cover
 * session creation, promoted-app installs, ad-network and self-served ad requests, and click
 * reporting.
 */
package net.prinevan.ad.util;

public class InterfaceUrlParam {
    /**
     * 域名
     */
    public static final String DOMAIN = "http://ads.banner-net.example";
    /**
     * 创建session
     */
    public static final String CREATE_SESSION = "/bbmf_boss/application_createSession.action";
    /**
     * 安装推广app
     */
    public static final String INSTALL_APP = "/bbmf_boss/application_installApp.action";
    /**
     * 发布者申请广告
     */
    public static final String REQUEST_ADNETWORK = "/bbmf_boss/application_requestAdNetwork.action";
    /**
     * 获取自营广告
     */
    public static final String GET_ADVERTISING = "/bbmf_boss/application_getAdvertising.action";
    /**
     * 自营广告点击事件
     */
    public static final String CLICK_ADVERTISING = "/bbmf_boss/application_clickAdvertising.action";
    /**
     * 第三方广告点击事件
     */
    public static final String CLICK_ADNETWORK = "/bbmf_boss/application_clickAdNetwork.action";
}
