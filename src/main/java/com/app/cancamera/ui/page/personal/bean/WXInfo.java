/*
 * A plain holder for one user's profile fields, filled through its setters; the class itself
 * offers no way to read them back.
 */
package com.app.cancamera.ui.page.personal.bean;

/**
 * The WeChat user profile: open id, nickname, sex, language, place and head image.
 */
public class WXInfo {
    private String openid;
    private String nickname;
    /**
     * Kept as a number, so it reads 0 until setSex is called, while each text field starts as
     * null.
     */
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private String unionid;

    /**
     * Each setter stores the value as given, with no check for null or empty text.
     */
    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
