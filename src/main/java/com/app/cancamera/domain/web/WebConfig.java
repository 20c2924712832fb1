package com.app.cancamera.domain.web;

/**
 * Server addresses and the app-wide switches that several screens share. The compiled-in
 * addresses are placeholders; CanCameraApp.onCreate replaces them with the saved settings.
 */
public class WebConfig {
    /**
     * Base URL of the API server. Paths are joined to it with a single slash.
     */
    public static String SERVER_URL_HTTPS = "https://api.appserver.example/";
    /**
     * Where the address configuration (/v2/url/config) is asked for. It does not follow the saved
     * setting.
     */
    public static String SERVER_DEFAULT_URL_HTTPS = "https://api.appserver.example/";
    /**
     * The app upgrade check; OtaDialog.checkAppUpgrade asks this URL for the newest package.
     */
    public static String UDATE_URL_HTTP = "http://upgrade.appserver.example";
    /**
     * Base of the WeChat web API; ApiHttpClient.getWeChatToken puts it in place of the fixed host.
     */
    public static String WECHAT_URL_HTTPS = "https://api.weixin.qq.com";
    /**
     * The "ability" sent when asking for a live play address.
     */
    public static final String PLAY_FORMAT_M3U8 = "m3u8";

    /**
     * Set after a WeChat sign-in; the login page hides itself the next time it shows.
     */
    public static boolean isHide = false;
    /**
     * Set when the upgrade server offers a newer version code than this app's.
     */
    public static boolean isHasUpgrade = false;
    /**
     * Set by each login; the share invitations are fetched while it is set.
     */
    public static boolean isFirstLogin = false;
    /**
     * The home banner shows until the user closes it.
     */
    public static boolean isShowBanner = true;
    /**
     * Debug mode, toggled from the camera settings: play error codes are shown.
     */
    public static boolean isStartDebug = false;
}
