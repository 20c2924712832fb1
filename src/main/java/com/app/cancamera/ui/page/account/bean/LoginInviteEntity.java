package com.app.cancamera.ui.page.account.bean;

/**
 * A camera share invitation waiting for the user at login: its code and the inviter's phone.
 */
public class LoginInviteEntity {
    private String code;
    private String phone;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
