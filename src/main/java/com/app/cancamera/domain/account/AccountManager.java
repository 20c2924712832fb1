/*
 * Process-wide owner of the single Account, created by startup and reached through get.
 * queryAccount runs on the main thread and decides from the saved login type whether auto-login
 * can go ahead. With stored credentials but no cookie, it logs in through Account and broadcasts
 * the result to the registered login listeners. With a cookie, it marks the manager logged in and
 * fires the login-success feature.
 */
package com.app.cancamera.domain.account;

import android.content.Context;
import android.text.TextUtils;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.ManagedContext;
import com.app.ui.sys.MainThread;

import java.util.LinkedList;
import java.util.List;

public class AccountManager {
	private static final String TAG = AccountManager.class.getSimpleName();
	private static AccountManager mSingleton = null;
	private final Account mAccount;
	private final Context mContext;
	private final List<Account.LoginListener> mAccountLoginListeners = new LinkedList<Account.LoginListener>();
	private final List<Account.LogoutListener> mAccountLogoutListeners = new LinkedList<Account.LogoutListener>();
	/**
	 * Changed only through setAccountLoginStatus and never loaded from storage, so it starts
	 * false.
	 */
	private boolean isLogin = false;
	private AccountManager(Context context) {
		
		mContext = context;
		mAccount = new Account(context);
	}

	/**
	 * The assert checks only when assertions are enabled; otherwise this returns null before
	 * startup.
	 */
	public static AccountManager get() {
		assert(mSingleton != null);
		return mSingleton;
	}

	public static void startup(Context context) {
		assert(mSingleton == null);
		mSingleton = new AccountManager(context);
	}

	
	public boolean hasAccount() {
		return !mAccount.isEmpty();
	}
	
	
	/**
	 * Resets and persists the account before telling logout listeners, so they see cleared fields.
	 */
	private void logout(Context context) {
		if (mAccount != null) {
			mAccount.logout(null);
			notifyAccountLogout(mAccount);
		}
	}
	
	/**
	 * There is no duplicate check here, unlike the logout list, so adding a listener twice
	 * delivers each event twice. If a cookie is already present, the listener is told of success
	 * at once.
	 */
	public void addAccountLoginListener(Account.LoginListener l) {
		mAccountLoginListeners.add(l);
		if (!mAccount.isEmpty()) {
			l.onLoginOk(mAccount);
		}
	}

	public void removeAccountLoginListener(Account.LoginListener l) {
		if (mAccountLoginListeners.contains(l)) {
			mAccountLoginListeners.remove(l);
		}
	}

	public void addAccountLogoutListener(Account.LogoutListener l) {
		if (!mAccountLogoutListeners.contains(l)) {
			mAccountLogoutListeners.add(l);
		}
	}
	
	public void removeAccountLogoutListener(Account.LogoutListener l) {
		if (mAccountLogoutListeners.contains(l)) {
			mAccountLogoutListeners.remove(l);
		}
	}



	public interface QueryAccountListener {
		void onQueryAccountOk(Account account);
		void onQueryAccountError(Account account, String error);
	}

	public void queryAccount(QueryAccountListener listener) {
		queryAccount(CanCameraApp.get().getTopActivity(), listener);
	}

	public void registerAccount(final Account.RegistListener listener){
		MainThread.run(new Runnable() {
            @Override
            public void run() {
                mAccount.register(CanCameraApp.get().getTopActivity(),listener);
            }
        });
	}

	public void queryAccount(final Context context, final QueryAccountListener listener) {
		MainThread.run(new Runnable() {
			@Override
			public void run() {
				// Each early return exits without calling the listener, so the caller gets no
				// callback when stored credentials are missing. A login type other than 0, 1 or 2
				// passes these checks.
				if(mAccount.getLoginType()==Account.LOGIN_TYPE_PHONE){
					if(TextUtils.isEmpty(mAccount.getPhoneNum())||TextUtils.isEmpty(mAccount.getUserPwd())){
						LogUtils.writeLogE(TAG,"用户登录名和密码为空，无法自动登录");
						return;}
				}else if(mAccount.getLoginType()==Account.LOGIN_TYPE_WX){
					if(TextUtils.isEmpty(mAccount.getCurAccessToken())||TextUtils.isEmpty(mAccount.getCurOpenId())){
						LogUtils.writeLogE(TAG,"微信保存为空，无法自动登录");
						return;}
				}else if(mAccount.getLoginType()==0){
					LogUtils.writeLogE(TAG,"登录类型为空，无法自动登录");
					return;
				}
					// No cookie means a real login through the AccountCallback; its result goes to
					// the caller, then to every registered login listener.
					if (mAccount.isEmpty()) {
						mAccount.login(context, new Account.LoginListener() {
							@Override
							public void onLoginOk(Account account) {
								if (listener != null) {
									listener.onQueryAccountOk(account);
								}
								notifyAccountLoginOk(account);
							}

							@Override
							public void onLoginError(Account account, String error) {
								if (listener != null) {
									listener.onQueryAccountError(account, error);
								}
								notifyAccountLoginError(account, error);
							}
						});
					} else {
						// With a cookie the account counts as logged in only when a listener was
						// supplied; a null listener skips the status change and the feature call.
						if (listener != null) {
							AccountManager.get().setAccountLoginStatus(true);
							if(ManagedContext.of(context)!=null&&ManagedContext.of(context).queryFeature(LoginSucessFeature.class)!=null)
							      ManagedContext.of(context).queryFeature(LoginSucessFeature.class).loginSuccess(context);
							listener.onQueryAccountOk(mAccount);
						}
					}

			}
		});
	}
	
	
	public Account getAccount(){
		return mAccount == null ? null : mAccount;
	}
	/**
	 * Passing false wipes the current login and rewrites the stored curAccount entry before the
	 * flag changes.
	 */
	public void setAccountLoginStatus(boolean isLogin){
		if(!isLogin){
			mAccount.resetCurLogin();
		}
		this.isLogin = isLogin;
	}
	public boolean getAccountLoginStatus(){
		return isLogin;
	}
	private void notifyAccountLoginOk(Account account) {
		for (Account.LoginListener l : mAccountLoginListeners) {
			l.onLoginOk(account);
		}
	}

	private void notifyAccountLoginError(Account account, String error) {
		for (Account.LoginListener l : mAccountLoginListeners) {
			l.onLoginError(account, error);
		}
	}

	private void notifyAccountLogout(Account account) {
		for (Account.LogoutListener l : mAccountLogoutListeners) {
			l.onLogoutOk(account);
		}
	}

	@Override
	public String toString() {
		return "AccountManager{" +
				"mAccount=" + mAccount +
				", mContext=" + mContext +
				", mAccountLoginListeners=" + mAccountLoginListeners +
				", mAccountLogoutListeners=" + mAccountLogoutListeners +
				", isLogin=" + isLogin +
				'}';
	}
}
