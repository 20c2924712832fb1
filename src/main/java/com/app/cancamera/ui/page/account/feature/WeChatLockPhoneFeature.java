/*
 * Feature contract with one call that takes phone, verify and password strings.
 */
package com.app.cancamera.ui.page.account.feature;

import com.app.core.app.Feature;

public interface WeChatLockPhoneFeature extends Feature {

    public void wechatLockPhone(String phone, String verify, String password);
}
