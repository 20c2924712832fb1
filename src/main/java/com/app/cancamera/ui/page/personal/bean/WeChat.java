/*
 * A plain holder for one sign-in answer, filled through setters; only the access token and the
 * open id can be read back, through their getters.
 */
package com.app.cancamera.ui.page.personal.bean;

/**
 * The WeChat sign-in token answer: access and refresh tokens, open id, lifetime and scope.
 */
public class WeChat {
    private String access_token;
    private String refresh_token;
    private String openid;
    /**
     * Lifetime kept as a long; it stays 0 until setExpires_in is called, and a getter returns null
     * for a field never set.
     */
    private long expires_in;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
