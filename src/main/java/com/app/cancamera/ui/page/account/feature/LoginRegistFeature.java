/*
 * Contract for account sign-up and sign-in actions, looked up through ManagedContext. register and
 * getCode take the form widgets themselves, so an implementation can read the inputs and drive the
 * code button's timer.
 */
package com.app.cancamera.ui.page.account.feature;

import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.core.app.Feature;

/**
 * 注册和登第
 */

public interface LoginRegistFeature extends Feature {
    public void register(CustomEditTextLayout phoneEdit, CustomEditTextLayout codeEdit, CustomEditTextLayout pwdEdit, CustomTimerTextView btnCode);
    public void getCode(String phone, CustomTimerTextView btnCode);

    public void login(String phone, String password);

    /**
     * 短信登陆
     */
    public void loginViaWechat(String phone, String verify, String openId, String unionId);
    public void checkIfExist();
}
