// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

/**
 * A request this app sends to WeChat.
 */
public abstract class BaseReq {
    /** Set by the caller to match the response to its request. */
    public String transaction;

    /** The kind of request: 1 sign-in, 2 share. */
    public abstract int getType();
}
