// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * The IWXAPI that WXAPIFactory makes. It plays the WeChat side too: a request is accepted at once
 * and its answer is sent the way WeChat sends it, by starting this app's wxapi.WXEntryActivity
 * with the response in the Intent's extras. The phone's WeChat holds one account, made at its first
 * sign-in and kept: each sign-in answer carries a fresh one-time code for it ("account.nonce"), by
 * which the WeChat web sign-in knows the account again.
 */
class WXApiStandIn implements IWXAPI {
    private final Context mContext;
    private String mAppId;

    WXApiStandIn(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    /**
     * The stand-in is WeChat, so it is always there.
     */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.token = account() + "." + UUID.randomUUID().toString().replace("-", "");
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            if (message == null || message.mediaObject == null) {
                return false;
            }
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = 0;
        resp.transaction = req.transaction;

        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String pkg = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
        return true;
    }

    /** The id of the account that this phone's WeChat is signed in with. */
    private String account() {
        SharedPreferences kept = mContext.getSharedPreferences("wechat_account", Context.MODE_PRIVATE);
        if (!kept.contains("id")) {
            kept.edit().putString("id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return kept.getString("id", "");
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case SendAuth.TYPE:
                resp = new SendAuth.Resp();
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
