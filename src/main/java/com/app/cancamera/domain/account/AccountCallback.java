/*
 * Receives Account's registration and login requests, with the account itself passed along.
 */
package com.app.cancamera.domain.account;

import android.content.Context;

public interface AccountCallback {
	void register(Context context,Account account,Account.RegistListener l);

	void login(Context context,Account account,Account.LoginListener l);
	
}
