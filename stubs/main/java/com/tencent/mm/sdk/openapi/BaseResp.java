// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * WeChat's answer to a request, carried to this app in an Intent's extras.
 */
public abstract class BaseResp {
    static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    /** 0 for success, -2 cancelled by the user, -4 denied. */
    public int errCode;
    public String errStr;
    public String transaction;

    /** The kind of request answered: 1 sign-in, 2 share. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
