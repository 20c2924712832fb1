// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

/**
 * Receives what IWXAPI.handleIntent finds in an Intent from WeChat.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
