/*
 * Shows a combined login and registration panel that swaps between two layouts and hands each
 * submission to LoginRegistFeature, looked up through ManagedContext. Text-change callbacks from
 * the input fields keep each submit button's enabled look in step with whether every required
 * field holds non-blank text. The registration phone field also drives the verification-code
 * button: arming it, resetting it after a code was sent, or disabling it. A WeChat login sends an
 * authorization request, shows a progress indicator and queues a five-second message on mHandler;
 * onTimer hides the progress when that message arrives, and detaching from the window cancels it.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.MyAnimation;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.account.controller.AgreementController;
import com.app.cancamera.ui.page.account.controller.LockPhoneController;
import com.app.cancamera.ui.page.account.feature.LoginRegistFeature;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginRegistView extends LinearLayout implements View.OnClickListener,CustomEditTextLayout.EditTextChangeListener,CanHomeTimer{
public LoginRegistView(Context context) {
	super(context);
	inflate(getContext(), R.layout.login_regist_view, this);
	// The handler is created before any init method runs because startTimer and killTimer act only
	// when it is non-null; a delivered message's what value is the timer id handed to onTimer.
	mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				onTimer(msg.what);
			}
		};
	};
	initCommonView();
	initLoginView();
	initRegistView();
	// Runs once per view, after all listeners are set; loginForWX depends on api being assigned
	// here.
	regTowX();
}
@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
}

@Override
protected void onDetachedFromWindow() {	
	super.onDetachedFromWindow();
	// A page that is gone ends its WeChat wait, so its timeout dismisses no other page's progress.
	killTimer(START_WEICHA_TIME_ID);
}

/**
 * Page ids compared against curPage and passed to updateView.
 */
public static final int TYPE_LOGIN = 1;
public static final int TYPE_REGIST = 2;

TextView mTab;
TextView mLoginBtn, mRegistBtn;
RelativeLayout mLayoutLogin, mLayoutRegist;
CustomEditTextLayout mLoginPhone, mLoginPwd,
		mRegistPhone, mRegistCode, mRegistPwd;
CustomTimerTextView mGetCodeBtn;
/**
 * updateView acts only when the requested page differs from this, so calling it with TYPE_LOGIN
 * before any switch changes nothing.
 */
int curPage = TYPE_LOGIN;
MyAnimation myAnimation;
private TextView mLoginForget;
private TextView mLoginWei;
private IWXAPI api;
private void regTowX() {
	// Both calls take the same app id string, so changing one means changing the other.
	api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
	api.registerApp("YOUR_WECHAT_APP_ID");
}
public void initCommonView() {
	mTab = (TextView) findViewById(R.id.login_regist_view_tab);
	mTab.setOnClickListener(this);
	mLayoutLogin = (RelativeLayout) findViewById(R.id.login_regist_view_login_layout);
	mLayoutRegist = (RelativeLayout) findViewById(R.id.login_regist_view_regist_layout);
	findViewById(R.id.login_regist_view_del).setOnClickListener(this);
	myAnimation = new MyAnimation();
}

public void initLoginView() {
	mLoginPhone = (CustomEditTextLayout) findViewById(R.id.login_view_phone);
	mLoginPhone.setTextColor(R.color.general__color_FFFFFF);
	mLoginPhone.setHintTextColor(R.color.general__color_969696);
	// The login fields share this view as listener, so onTextChanged recomputes the login button
	// on every edit.
	mLoginPhone.setEditTextChangeListener(this);
	mLoginPwd = (CustomEditTextLayout) findViewById(R.id.login_view_pwd);
	mLoginPwd.setEditTextChangeListener(this);
	mLoginPwd.setTextColor(R.color.general__color_FFFFFF);
	mLoginPwd.setHintTextColor(R.color.general__color_969696);
	mLoginBtn = (TextView) findViewById(R.id.login_view_login);
	mLoginBtn.setOnClickListener(this);
	mLoginForget = (TextView) findViewById(R.id.login_view_forget_pwd);
	mLoginForget.setOnClickListener(this);
	mLoginWei = (TextView) findViewById(R.id.account_view_login_start_feeling);
	mLoginWei.setOnClickListener(this);
	findViewById(R.id.login_view_weixin_icon).setOnClickListener(this);
}

public void initRegistView() {
	mRegistPwd = (CustomEditTextLayout) findViewById(R.id.regist_view_pwd);
	mRegistPwd.setEditTextChangeListener(this);
	mRegistPwd.setTextColor(R.color.general__color_FFFFFF);
	mRegistPwd.setHintTextColor(R.color.general__color_969696);
	mRegistBtn = (TextView) findViewById(R.id.regist_view_regist);
	mRegistBtn.setOnClickListener(this);
	mRegistCode = (CustomEditTextLayout) findViewById(R.id.regist_view_code);
	mRegistCode.setTextColor(R.color.general__color_FFFFFF);
	mRegistCode.setHintTextColor(R.color.general__color_969696);
	mRegistCode.setEditTextChangeListener(this);
	mGetCodeBtn = (CustomTimerTextView) findViewById(R.id.regist_view_get_code);
	// The boolean returned is the click outcome handed back to CustomTimerTextView; a code request
	// is sent only when AccountUtils accepts the phone number.
	mGetCodeBtn.setOnTextViewOnClickListener(new CustomTimerTextView.OnTextViewClickListener() {
		@Override
		public boolean onClick() {
			boolean isOnClick=AccountUtils.checkInputPhoneNum(getContext(),mRegistPhone.getInputTxt());
			if(isOnClick){
				ManagedContext.of(getContext()).queryFeature(
						LoginRegistFeature.class).getCode(
						mRegistPhone.getInputTxt(), mGetCodeBtn);
			}
			return isOnClick;
		}
	});
	mRegistPhone = (CustomEditTextLayout) findViewById(R.id.regist_view_phone);
	mRegistPhone.setTextColor(R.color.general__color_FFFFFF);
	mRegistPhone.setHintTextColor(R.color.general__color_969696);
	// This field gets its own listener instead of this view, because besides the register button
	// it also controls the code button.
	mRegistPhone.setEditTextChangeListener(new CustomEditTextLayout.EditTextChangeListener() {
		@Override
		public void onTextChanged(boolean isChange) {
			updateRegistBtnStatus();
			// Three cases: an edit with no code sent yet and exactly 11 characters enables the
			// button; any edit after a code was sent resets it, whatever the length; everything
			// else, such as 10 characters or a callback with isChange false, disables it.
			if(isChange&&!mGetCodeBtn.isSend()&&mRegistPhone.getInputTxt().length()==11){
				mGetCodeBtn.setCanOnClick();
			}else if(isChange&&mGetCodeBtn.isSend()){
				mGetCodeBtn.setResetStatus();
			}else{
				mGetCodeBtn.setCanNotOnClick();
			}
		}
	});
	findViewById(R.id.regist_view_protocol_tips_link).setOnClickListener(this);
}

/**
 * Both layouts get the same animation before visibility flips, and the tab then shows the label of
 * the other page, so on the login page it reads as the register label.
 */
public void updateView(int page) {
	if (curPage != page) {
		curPage = page;
		if (curPage == TYPE_LOGIN) {
			mLayoutRegist.startAnimation(myAnimation);
			mLayoutLogin.startAnimation(myAnimation);
			mLayoutRegist.setVisibility(View.GONE);
			mLayoutLogin.setVisibility(View.VISIBLE);
			mTab.setText(R.string.regist);
		} else {
			mLayoutLogin.startAnimation(myAnimation);
			mLayoutRegist.startAnimation(myAnimation);
			mLayoutLogin.setVisibility(View.GONE);
			mLayoutRegist.setVisibility(View.VISIBLE);
			mTab.setText(R.string.login);
		}
	}
}

public void setLoginPhone(String phone) {
	mLoginPhone.setText(phone);
}

@Override
public void onClick(View v) {
	// Rapid repeat taps are dropped before any action, so a double tap cannot send two login or
	// register requests.
	if(CanUiUtils.isFastClick()){
		return;
	}
	switch (v.getId()) {
	case R.id.login_regist_view_del:
		CanCameraApp.get().getTopActivity().onBackPressed();
		break;
	case R.id.login_regist_view_tab:
		// The tab always toggles to whichever page is not current.
		updateView(curPage == TYPE_LOGIN ? TYPE_REGIST : TYPE_LOGIN);
		break;
	case R.id.login_view_forget_pwd:
		// The trimmed login phone is forwarded to the reset flow; an empty string is passed along
		// as is.
		AccountUtils.startResetPwd(getContext(),mLoginPhone.getInputTxt().trim());
		break;
	case R.id.login_view_login:
		// Only network availability is checked here; phone and password go to the feature
		// untrimmed, exactly as typed.
		if(CanUiUtils.checkNetWork(getContext())){
			ManagedContext.of(getContext())
			.queryFeature(LoginRegistFeature.class)
			.login(mLoginPhone.getInputTxt(), mLoginPwd.getInputTxt());
		}
		break;
	case R.id.regist_view_regist:
		// Submits only when registCheckParams passes every check.
		if(registCheckParams()){
			ManagedContext.of(getContext())
			.queryFeature(LoginRegistFeature.class)
			.register(mRegistPhone, mRegistCode, mRegistPwd, mGetCodeBtn);
		}
		break;
	case R.id.account_view_login_start_feeling:
			loginForWX();
		break;
	case R.id.login_view_weixin_icon:
		loginForWX();
	break;
	case R.id.regist_view_protocol_tips_link:
		// Opens the agreement page from the app's assets as a new page pushed onto the frame.
		String agreementUrl="file:///android_asset/zhjtrz.html";
		ManagedContextBase mc = ManagedContext.of(getContext());
		CanCameraFrameFeature frameFeature = mc
				.queryFeature(CanCameraFrameFeature.class);
		AgreementController registLoginController = new AgreementController(
				mc,agreementUrl);
		frameFeature.pushPageSmoothly(registLoginController);
	break;
	default:
		break;

	}
}
private void loginForWX() {
	// Without the WeChat app installed only a toast appears; no progress indicator or timer
	// starts.
	if (!api.isWXAppInstalled()) {	
		ToastUtils.showShortToast(getContext(), "没有安装微信,请先安装微信!");

	} else {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
		CanUiUtils.showProgress(getContext());
		// If no result ends the wait first, onTimer hides the progress shown just above after
		// START_WEICHAT_TIMEOUT, 5000 ms.
		startTimer(START_WEICHA_TIME_ID,  START_WEICHAT_TIMEOUT);
	}
}
@Override
protected void onVisibilityChanged(View changedView, int visibility) {
	super.onVisibilityChanged(changedView, visibility);
	LogUtils.writeLogE("gao", "onVisibilityChanged");
	if(visibility==View.VISIBLE){
		if (WebConfig.isHide) {
			ManagedContext.of(getContext()).queryFeature(LoginRegistFeature.class).checkIfExist();
			WebConfig.isHide=false;
		}
	}
	if(visibility==View.GONE){
		CanUiUtils.dissProgress();
	}
}
	public static final int START_WEICHA_TIME_ID = 100;
	/**
	 * 5 * 1000 gives 5000 ms, the delay paired with START_WEICHA_TIME_ID in loginForWX.
	 */
	public static final int START_WEICHAT_TIMEOUT = 5 * 1000;// 5秒
	/**
	 * Pushes LockPhoneController built with the given flag as a new page, then logs the current
	 * account's username.
	 */
	public void showBind(boolean way){
		ManagedContextBase mc = ManagedContext.of(getContext());
		CanCameraFrameFeature frameFeature = mc
				.queryFeature(CanCameraFrameFeature.class);
		LockPhoneController lockPhoneController = new LockPhoneController(
				mc,way);
		frameFeature.pushPageSmoothly(lockPhoneController,  null,2);
		LogUtils.writeLogE("gao", "Name:"+AccountManager.get().getAccount().getUsername());
	}
	/**
	 * The checks short-circuit in the order network, phone, code, password, so the first one that
	 * fails stops the rest from running.
	 */
	public boolean registCheckParams() {
		return CanUiUtils.checkNetWork(getContext())&&
				AccountUtils.checkInputPhoneNum(this.getContext(),
				mRegistPhone.getInputTxt())
				&& AccountUtils.checkInputCode(this.getContext(),
						mRegistCode.getInputTxt())
				&& AccountUtils.checkInputPwd(this.getContext(),
						mRegistPwd.getInputTxt(),
						AccountUtils.CHECK_PWDOPEN_TYPE_LOGIN);
	}
	/**
	 * Shared by the login fields and the registration code and password fields; the argument is
	 * ignored and the state is recomputed from current text, and which button updates depends on
	 * curPage, not on which field changed.
	 */
	public void onTextChanged(boolean isContentEmpty) {
		if (curPage == TYPE_LOGIN) {// 登录按钮
			// Enabled only when both phone and password are non-empty after trimming, so input of
			// only spaces counts as empty.
			CanUiUtils.setBtnStatusImg(
					mLoginBtn,
					(TextUtils.isEmpty(mLoginPhone.getInputTxt().trim())
							|| TextUtils
									.isEmpty(mLoginPwd.getInputTxt().trim())) ? false
							: true, getContext());
		} else
			updateRegistBtnStatus();
	}
	/**
	 * All three registration fields must be non-empty after trimming for the register button to
	 * look enabled.
	 */
	public void updateRegistBtnStatus() {
		CanUiUtils
				.setBtnStatusImg(
						mRegistBtn,
						(!TextUtils.isEmpty(mRegistPhone.getInputTxt().trim())
								&& !TextUtils.isEmpty(mRegistCode.getInputTxt()
										.trim()) && !TextUtils
								.isEmpty(mRegistPwd.getInputTxt().trim())),
						getContext());
	}
	@Override
	public void startTimer(int timerId, long delayMills) {
		if(mHandler!=null){
			// Each call queues its own message, so two calls before one fires leave two pending;
			// removeMessages in killTimer drops every pending message with that id.
			mHandler.sendEmptyMessageDelayed(timerId, delayMills);
		}
	}

	@Override
	public void killTimer(int timerId) {
		if(mHandler!=null){
			mHandler.removeMessages(timerId);
		}
	}

	@Override
	public void onTimer(int timerId) {
		// Only START_WEICHA_TIME_ID has an action; other ids are ignored.
		switch (timerId) {
		case START_WEICHA_TIME_ID:
			CanUiUtils.dissProgress();
			break;
			default:
				break;
		}
	}
	/**
	 * Assigned in the constructor before any timer can be started.
	 */
	Handler mHandler;
}
