// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * This app's link to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Sends a request to WeChat; the answer comes back to this app's wxapi.WXEntryActivity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands the request or response carried by an Intent from WeChat to handler; false when the
     * Intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
