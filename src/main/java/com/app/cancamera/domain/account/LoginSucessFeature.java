/*
 * Hook that AccountManager.queryAccount finds through a context and calls when a stored cookie is
 * found.
 */
package com.app.cancamera.domain.account;

import android.content.Context;

import com.app.core.app.Feature;

public interface LoginSucessFeature extends Feature {
	/**
	 * 登录成功
	 */
	public void loginSuccess(Context context);
	
	/**
	 *  登录cookie过期
	 */
	public void loginCookieDue();
}
