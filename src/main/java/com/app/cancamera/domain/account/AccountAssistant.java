/*
 * Acts as the AccountCallback that Account delegates to, installing itself during startup, which
 * must happen once, on the main thread. Login requests are queued as listeners. The notify methods
 * deliver one result to every queued listener and then empty the queue.
 */
package com.app.cancamera.domain.account;

import android.content.Context;
import android.os.Looper;

import java.util.LinkedList;

public class AccountAssistant implements AccountCallback {
	private static AccountAssistant mSingleton = null;
	private final LinkedList<Account.LoginListener> mLoginListenerList = new LinkedList<Account.LoginListener>();

	private AccountAssistant(Context context, AccountManager account) {
		Account.setAccountCallback(this);
	}

	public static void startup(Context context, AccountManager accountManager) {
		assert(Thread.currentThread() == Looper.getMainLooper().getThread());
		assert(mSingleton == null);

		mSingleton = new AccountAssistant(context, accountManager);
	}


	@Override
	public void login(Context context, Account account, Account.LoginListener l) {
		mLoginListenerList.add(l);
		
		// A caller arriving while earlier listeners are still queued only adds itself and returns.
		if (mLoginListenerList.size() > 1) {
			return;
		}
	}
	

	@Override
	public void register(Context context,Account account, Account.RegistListener l) {
		throw new UnsupportedOperationException();
	}

	private final void notifyLoginOk(Account account) {
		// Clearing after delivery means each queued listener hears at most one result.
		for (Account.LoginListener l : mLoginListenerList) {
			l.onLoginOk(account);
		}
		mLoginListenerList.clear();
	}

	private final void notifyLoginError(Account account, String error) {
		for (Account.LoginListener l : mLoginListenerList) {
			l.onLoginError(account, error);
		}
		mLoginListenerList.clear();
	}
}
