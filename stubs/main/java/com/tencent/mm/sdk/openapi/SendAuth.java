// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no package registry serves. Only
// what this app uses. No WeChat is reached: requests are answered on this device.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Sign-in with WeChat: the request asks for a scope, the response carries a one-time code.
 */
public class SendAuth {
    static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        private static final String KEY_TOKEN = "_wxapi_sendauth_resp_token";
        private static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        /** The one-time code that the app exchanges for an access token. */
        public String token;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_TOKEN, token);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            token = bundle.getString(KEY_TOKEN);
            state = bundle.getString(KEY_STATE);
        }
    }
}
