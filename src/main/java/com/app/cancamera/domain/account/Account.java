/*
 * Holds the signed-in user's credentials, cookie, login type, current family and location ids,
 * third-party token and three avatar paths, and persists them as a JSON string in a private shared
 * preferences file. The constructor loads the saved curAccount entry. saveCurAccount writes that
 * entry back with the icons, while save writes a copy keyed by phone number. Login and
 * registration are handed to a static AccountCallback, which must be installed before they are
 * called. A non-empty cookie is what marks the account as present.
 */
package com.app.cancamera.domain.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.cancamera.utils.LogUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class Account {
	/**
	 * Values of mLoginType; 0 means no login type is recorded.
	 */
	public final static int LOGIN_TYPE_PHONE = 1;
	public final static int LOGIN_TYPE_WX = 2;
	private static String ACCOUNT_INFO_FILE="account";
	/**
	 * Shared by every Account; AccountAssistant installs itself here on startup.
	 */
	private static AccountCallback mAccountCallback = null;
	private Context mContext;
	private String mPwd = "";
	private String mName = "";
	private String mCookie = "";
	private boolean mAccountType = false;
	private String mPhoneNum = "";
	private String mVerifyCode = "";
	private String mCurFamilyId = "";
	private String mCurSiteLableId = "";
	private String mId = "";
	/**
	 * Indexed by Icon.TYPE_LARGE, TYPE_MIDDLE and TYPE_SMALL; init and saveCurAccount expect
	 * exactly three entries.
	 */
	private Icon[] icons = new Icon[]{new Icon("",0),new Icon("",0),new Icon("",0)};
	private String mCurOpenId = "";
	private String mCurAccessToken = "";
	private int mLoginType = 0;
	
	public Account(Context context) {
		super();
		mContext = context;
		init();
	}
	public int getLoginType() {
		return mLoginType;
	}
	public void setLoginType(int mLoginType) {
		this.mLoginType = mLoginType;
	}
	public void setCurOpenId(String curOpenId) {
		mCurOpenId = curOpenId;
	}
	
	public String getCurOpenId() {
		return mCurOpenId;
	}
	
	public String getCurAccessToken() {
		return mCurAccessToken;
	}
	public void setCurAccessToken(String curAccessToken) {
		mCurAccessToken = curAccessToken;
	}
	public String getCurFamilyId() {
		return mCurFamilyId;
	}
	public void setCurFamilyId(String mCurFamilyId) {
		this.mCurFamilyId = mCurFamilyId;
	}
	public String getCurSiteLableId() {
		return mCurSiteLableId;
	}
	public void setCurSiteLableId(String mCurSiteLableId) {
		this.mCurSiteLableId = mCurSiteLableId;
	}
	/**
	 * Returns the live array, so callers can change paths in place.
	 */
	public Icon[] getIcons() {
		return icons;
	}
	public void setIcons(Icon[] icons) {
		this.icons = icons;
	}
	/**
	 * Returns the small icon's path, or an empty string when that slot is null.
	 */
	public String getIconDownPath(){
		String mIcon="";
		if(icons[Icon.TYPE_SMALL]!=null)
		   mIcon = icons[Icon.TYPE_SMALL].getDownPath();
		return mIcon;
	}
	public String getmId() {
		return mId;
	}
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String mPhoneNum) {
		this.mPhoneNum = mPhoneNum;
	}

	public String getVerifyCode() {
		return mVerifyCode;
	}

	public void setVerifyCode(String mVerifyCode) {
		this.mVerifyCode = mVerifyCode;
	}

	public void setUserName(String username) {
		this.mName = username;
	}

	public String getUsername() {
		return mName;
	}

	public void setUserPwd(String pwd) {
		this.mPwd = pwd;
	}

	public String getUserPwd() {
		return mPwd;
	}

	public void setCookie(String cookie) {
		this.mCookie = cookie;
	}

	public String getCookie() {
		return mCookie;
	}

	/**
	 * Persisted under the key type.
	 */
	public boolean getAccountType() {
		return mAccountType;
	}

	public void setAccountType(boolean type) {
		this.mAccountType = type;
	}

	/**
	 * Clears credentials, login type, token and icon paths, but keeps the phone number, id,
	 * verification code and family and location ids. It then persists through save, so the stored
	 * entry is keyed by the phone number that was kept.
	 */
	public void reset() {
		this.mPwd = "";
		this.mName = "";
		this.mCookie = "";
		this.mAccountType = false;
		this.mLoginType = 0;
		this.mCurAccessToken="";
		this.mCurOpenId="";
		try{
			// A null slot, possible after setIcons, throws here and is caught so that save still
			// runs.
			icons[Icon.TYPE_SMALL].setDownPath("");;
			icons[Icon.TYPE_MIDDLE].setDownPath("");
			icons[Icon.TYPE_LARGE].setDownPath("");
		}catch(Exception e){
			e.printStackTrace();;
		}
		save();
	}
	/**
	 * Presence is judged by the cookie alone; an account with a name and phone number but no
	 * cookie counts as empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(getCookie());
	}
	/**
	 * Unlike isEmpty, this checks the username and phone number and ignores the cookie.
	 */
	public boolean isLogined(){
		LogUtils.writeLogE("dev_log","getPhoneNum()="+getPhoneNum());
		LogUtils.writeLogE("dev_log","getUsername()="+getUsername());
	    if (TextUtils.isEmpty(getUsername())||TextUtils.isEmpty(getPhoneNum())) {
	    	return false;
		}else{
			return true;
		}
	}
	/**
	 * Dereferences the static callback, so AccountAssistant.startup or setAccountCallback must run
	 * first.
	 */
	public void register(Context context, RegistListener l) {
		assert l != null;
		mAccountCallback.register(context,this, l);
	}

	public void login(Context context, LoginListener l) {
		assert l != null;
		mAccountCallback.login(context, this, l);
	}

	/**
	 * The listener is not called; AccountManager notifies its own logout listeners after this.
	 */
	public void logout(LogoutListener l) {
		reset();
	}
	
	public static AccountCallback getAccountCallback() {
		return mAccountCallback;
	}

	public static void setAccountCallback(AccountCallback accountCallback) {
		mAccountCallback = accountCallback;
	}

	public interface RegistListener {
		void onRegistOk(String username, String pwd,String cookie);
		void onRegistError(String error);
	}

	public interface LoginListener {
		void onLoginOk(Account account);
		void onLoginError(Account account, String error);
	}
	
	public interface LogoutListener {
		void onLogoutOk(Account account);
		void onLogoutError(Account account, String error);
	}
	
	public interface SetAccountPWDListener {
		void onSetPwdOk(Account account);
		void onSetPwdError(Account account, String error);
	}
	
	public interface GetAccountListener{
		/***
		 * 获取账号信息成功
		 * @param account
		 * @param name
		 * @param pwd
		 */
		public void onGetAcctountOk(Account account,String name,String pwd);
		 /***
		  * 获取账号信息失败
		  * @param error
		  */
		public void onGetAccountError(String error);
	}
	

	/**
	 * Missing keys fall back to empty strings or 0. A malformed stored string throws before any
	 * field is assigned, and the exception is caught, so every field keeps its initial value.
	 */
	private void init() {
		SharedPreferences shared = mContext.getSharedPreferences(ACCOUNT_INFO_FILE, Context.MODE_PRIVATE);
		try {
			String accountStr = shared.getString("curAccount", "");
			LogUtils.writeLogE("dev_log","init accountStr empty="+TextUtils.isEmpty(accountStr));
			if(!TextUtils.isEmpty(accountStr)){
				JSONObject accountObj = new JSONObject(accountStr);
				mName = accountObj.optString("name", "");
				mPwd = accountObj.optString("pwd", "");
				mCookie = accountObj.optString("cookie", "");
				mAccountType = accountObj.optBoolean("type", false);
				mPhoneNum = accountObj.optString("phoneNum","");
				mId = accountObj.optString("id");
				mCurFamilyId = accountObj.optString("famId");
				mCurSiteLableId = accountObj.optString("locId");
				mCurAccessToken = accountObj.optString("curAccessToken");
				mCurOpenId = accountObj.optString("curOpenId");
				mLoginType = accountObj.optInt("loginType");
				//设置头像
			    String[] downPaths=accountObj.optString("icon").split(",");
			    if(downPaths.length!=0&&downPaths.length==3){
			    	  icons[Icon.TYPE_LARGE].setDownPath(downPaths[0]);
			    	  icons[Icon.TYPE_MIDDLE].setDownPath(downPaths[1]);
			    	  icons[Icon.TYPE_SMALL].setDownPath(downPaths[2]);
			    }		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike reset, this also clears the phone number, verification code, id and family and
	 * location ids. It keeps the login type and persists through saveCurAccount.
	 */
	public void resetCurLogin(){
		this.mPwd = "";
		this.mName = "";
		this.mCookie = "";
		this.mAccountType = false;
		this.mPhoneNum ="";
		this.mVerifyCode ="";
		this.mId = "";
		this.mCurFamilyId = "";
		this.mCurSiteLableId = "";
		this.mCurAccessToken = "";
		this.mCurOpenId = "";
		// Paths are cleared only when the array still has exactly three slots, the layout
		// saveCurAccount reads.
		if(this.icons.length==3){
			for(Icon ic:icons){
				ic.setDownPath("");
			}
		}
		saveCurAccount();
	}
	
	/**
	 * Deletes the entry that save wrote under a phone number key.
	 */
	public void removeAccount(String phoneNumber){
		SharedPreferences uiSetting =mContext.getSharedPreferences(ACCOUNT_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiSetting.edit();
		editor.remove(phoneNumber);
		editor.commit();
	}
	/***
	 * 保存当前登录用户信息
	 */
	public void saveCurAccount(){
		try {
			// The icon string joins paths in large, middle, small order, matching what init
			// splits.
			JSONObject accObject = new JSONObject();
			accObject.put("name",mName);
			accObject.put("pwd",this.mPwd);
			accObject.put("cookie",this.mCookie);
			accObject.put("type",this.mAccountType);
			accObject.put("phoneNum", this.mPhoneNum);
			accObject.put("id",this.mId);
			StringBuilder sb = new StringBuilder();
			sb.append(this.icons[Icon.TYPE_LARGE].getDownPath()).append(",");
			sb.append(this.icons[Icon.TYPE_MIDDLE].getDownPath()).append(",");
			sb.append(this.icons[Icon.TYPE_SMALL].getDownPath());
			accObject.put("icon",sb.toString());
			accObject.put("famId", this.mCurFamilyId);
			accObject.put("locId",this.mCurSiteLableId);
			accObject.put("curOpenId", this.mCurOpenId);
			accObject.put("curAccessToken", this.mCurAccessToken);
			accObject.put("loginType", this.mLoginType);
			
			SharedPreferences uiSetting =mContext.getSharedPreferences(ACCOUNT_INFO_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = uiSetting.edit();
			// clear() removes every key in the file first, so afterwards only curAccount is stored
			// and any entry written by save is gone.
			editor.clear();
			editor.putString("curAccount", accObject.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}
	/**
	 * Writes the same fields as saveCurAccount, minus the icons, with the phone number as key. The
	 * editor is cleared first, so this also removes curAccount, and the next init starts from
	 * empty fields.
	 */
	public void save(){
		try {
			JSONObject accObject = new JSONObject();
			accObject.put("name",mName);
			accObject.put("pwd",this.mPwd);
			accObject.put("cookie",this.mCookie);
			accObject.put("type",this.mAccountType);
			accObject.put("phoneNum", this.mPhoneNum);
			accObject.put("id",this.mId);
			accObject.put("famId", this.mCurFamilyId);
			accObject.put("locId",this.mCurSiteLableId);
			accObject.put("curOpenId", this.mCurOpenId);
			accObject.put("curAccessToken", this.mCurAccessToken);
			accObject.put("loginType", this.mLoginType);
			SharedPreferences uiSetting =mContext.getSharedPreferences(ACCOUNT_INFO_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = uiSetting.edit();
			editor.clear();
			editor.putString(this.mPhoneNum, accObject.toString());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}
	@Override
	public String toString() {
		return "Account{" +
				"mContext=" + mContext +
				", mPwd='" + mPwd + '\'' +
				", mName='" + mName + '\'' +
				", mCookie='" + mCookie + '\'' +
				", mAccountType=" + mAccountType +
				", mPhoneNum='" + mPhoneNum + '\'' +
				", mVerifyCode='" + mVerifyCode + '\'' +
				", mCurFamilyId='" + mCurFamilyId + '\'' +
				", mCurSiteLableId='" + mCurSiteLableId + '\'' +
				", mId='" + mId + '\'' +
				", icons=" + Arrays.toString(icons) +
				", mCurOpenId='" + mCurOpenId + '\'' +
				", mCurAccessToken='" + mCurAccessToken + '\'' +
				'}';
	}
}
