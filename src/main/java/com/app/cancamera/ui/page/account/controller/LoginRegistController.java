/*
 * Drives the combined login and registration page, acting as the LoginRegistFeature its view
 * calls. Each action shows a progress indicator, sends a SmartWebStore request and reacts in the
 * callbacks. Simple outcomes get toasts, repeated login failures or an already registered phone
 * get the shared TipsDialog, and success closes the page with a back press on the top activity.
 * Registration chains a second request, an automatic login, and the progress stays up across both.
 * checkIfExist either logs in through loginViaWechat or asks the view to show binding.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessFeature;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.TipsDialog;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.account.feature.LoginRegistFeature;
import com.app.cancamera.ui.page.account.view.LoginRegistView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * @ClassName: LoginRegistController
 */
public class LoginRegistController extends Controller implements LoginRegistFeature {
    /**
     * Created by a field initializer, which runs after super(mumContext) returns and before
     * setContentView in the constructor body.
     */
    private final LoginRegistView mView = new LoginRegistView(getContext());
    /**
     * Rebuilt on every failed login and every phone-exists error; the button listeners read this
     * field, so they dismiss whichever dialog it holds when clicked.
     */
    TipsDialog mDialog;

    public LoginRegistController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(mView);
    }

    @Override
    public void login(String name, String pwd) {
        //判断有网没网
        if(!NetWorkUtils.isNetworkConnected(getContext())){
            // When offline, the method stops after this toast, before any progress indicator or
            // request.
            ToastUtils.showShortToast(getContext(),R.string.no_network);
            return;
        }
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().accountLogin(getContext(), name, pwd, new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();//reason 为登录失败次数
                // Because "10" is tested first, it never reaches the count handling below, and no
                // dialog is built for it.
                if("10".equals(reason)){ //表示该账号已在别处登陆
                    ToastUtils.showShortToast(getContext(),"该账号已在别处登录");
                }else{
                    if(mDialog!=null){
                        mDialog =null;
                    }
                    // The dialog is built for every other reason, even when it ends up unshown.
                    // Left dismisses and switches the view to TYPE_LOGIN; right dismisses and
                    // opens password reset for the name just tried.
                    mDialog = new TipsDialog(getContext(), 0, getResources().getString(R.string.account_view_login_error_tips1), new TipsDialog.OnFinishListener() {
                        @Override
                        public void onLeftOnClick() {
                            mDialog.dismiss();
                            mView.updateView(LoginRegistView.TYPE_LOGIN);
                        }

                        @Override
                        public void onRightOnClick() {
                            mDialog.dismiss();
                            AccountUtils.startResetPwd(getContext(),name);
                        }
                    },R.string.account_view_login_error_select1,R.string.account_view_login_error_select2);
                    mDialog.setRightTxtColor(R.color.general__color__1e88e5);
                    try {
                        // A reason that is not a number throws NumberFormatException, which the
                        // catch below turns into a timeout toast.
                        int loginErrorTime = Integer.parseInt(reason);
                        // Fewer than 3 failures, including 0 and negative values, get a toast only
                        // and the dialog stays hidden.
                        if(loginErrorTime<3){
                            ToastUtils.showShortToast(getContext(), R.string.account_view_login_error);
                        }else if(loginErrorTime==3||loginErrorTime==4){
                            // The message embeds the remaining attempts as 5 minus the count: 3
                            // failures show 2 and 4 failures show 1.
                            mDialog.setMsg(getResources().getString(R.string.account_view_login_error_tips1)+(5-loginErrorTime)
                                    +getResources().getString(R.string.account_view_login_error_tips3));
                            mDialog.setLeftTxt(R.string.account_view_login_error_select3);
                            mDialog.show();
                        }else if(loginErrorTime>=5){
                            // At 5 or more failures the left button text is set to select1 and the
                            // message switches to tips2.
                            mDialog.setLeftTxt(R.string.account_view_login_error_select1);
                            mDialog.setMsg(getResources().getString(R.string.account_view_login_error_tips2));
                            mDialog.show();
                        }
                    }catch (Exception e){
                        ToastUtils.showShortToast(getContext(),"网络超时，请重试！");
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onWebQueryOk(String s, boolean hasmore) {
                // Success shows a toast, dismisses the progress and closes the page through the
                // top activity's back press.
                ToastUtils.showShortToast(getContext(), "登录成功");
                CanUiUtils.dissProgress();
                //清除页面
                CanCameraApp.get().getTopActivity().onBackPressed();
            }
        });
    }

    @Override
    public void loginViaWechat(String phone, String pwd, String code, String name) {
        // On error it toasts the reason. On success it dismisses the progress, marks the account
        // logged in, notifies any registered LoginSucessFeature and closes the page.
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().wechatLogin(phone, pwd, code,name, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(),"微信登陆失败"+reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(),"登陆成功");
                // Set before the optional LoginSucessFeature is called and before the page is
                // closed.
                AccountManager.get().setAccountLoginStatus(true);
                if(ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class)!=null){
                    ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class).loginSuccess(getContext());
                }
                CanCameraApp.get().getTopActivity().onBackPressed();
            }
        });
    }

    @Override
    public void checkIfExist() {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().checkIfExist(new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(),"获取微信注册状态失败"+reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                // A true result logs in through loginViaWechat with an empty phone, password and
                // code and the current account's username; a false result is passed to showBind.
                if(aBoolean){
                    loginViaWechat("","","",AccountManager.get().getAccount().getUsername());
                }else{
                    mView.showBind(aBoolean);
                }
            }
        });
    }

    @Override
    public void getCode(String phoneNum, CustomTimerTextView getCodeBtn) {
        AccountUtils.getCode(getContext(),phoneNum,getCodeBtn);
    }

    @Override
    public void register(final CustomEditTextLayout phoneNum, final CustomEditTextLayout code, final CustomEditTextLayout pwd, final CustomTimerTextView getCode) {
        // The error branch dismisses this progress indicator. On success it is dismissed only
        // after the follow-up auto-login finishes, so it stays up across both requests.
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().accountRegister(phoneNum.getInputTxt(), pwd.getInputTxt(), code.getInputTxt(), new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                // A null or empty reason is treated as a connection failure, and handling stops
                // here.
                if(reason==null ||reason.equals("")|| reason.equals(null)){
                    ToastUtils.showShortToast(getContext(),"网络连接失败");
                    return;
                }
                // When the phone is already registered, a dialog offers to log in with that phone
                // or to register again.
                if("phone exists".equals(reason)){
                    if(mDialog!=null){
                        mDialog =null;
                    }
                    mDialog = new TipsDialog(getContext(), R.string.account_view_register_result_title, getResources().getString(R.string.account_view_register_result_hint), new TipsDialog.OnFinishListener() {
                        @Override
                        public void onLeftOnClick() {
                            mDialog.dismiss();
                            // Switches to login with the typed phone prefilled. setLoginPhone
                            // reads the field before resetStatus clears it, so these calls must
                            // stay in this order.
                            mView.updateView(LoginRegistView.TYPE_LOGIN);
                            mView.setLoginPhone(phoneNum.getInputTxt());
                            resetStatus();
                        }

                        @Override
                        public void onRightOnClick() {
                            mDialog.dismiss();
                            // Stays on registration and clears the form for a fresh attempt.
                            mView.updateView(LoginRegistView.TYPE_REGIST);
                            resetStatus();
                        }

                        // Shared by both buttons: it resets the code countdown button and empties
                        // the phone, code and password fields.
                        private void resetStatus() {
                            getCode.setResetStatus();
                            phoneNum.setText("");
                            code.setText("");
                            pwd.setText("");
                        }
                    },R.string.account_view_register_result_dialog_left,R.string.account_view_register_result_dialog_right);
                    //来个调赚颜色的方法
                    mDialog.setRightTxtColor(R.color.general__color__1e88e5);
                    mDialog.show();
                }else if("invalid code".equals(reason)){
                    // A wrong code clears only the code field and keeps the phone and password.
                    ToastUtils.showShortToast(getContext(),"验证码输入有误，请重新输入");
                    code.setText("");
                }else{
                    // Any other reason is shown to the user as it is.
                    ToastUtils.showShortToast(getContext(),reason);
                }
            }

            // After registration succeeds, this starts an automatic login with the phone and
            // password of AccountManager's current account, not the input fields. The page closes
            // only if that login succeeds.
            @Override
            public void onWebQueryOk(String s, boolean hasmore) {
                //注册成功后自动登录
                SmartWebStore.get().accountLogin(getContext(), AccountManager.get().getAccount().getPhoneNum(),AccountManager.get().getAccount().getUserPwd(), new ApiWebQueryHandler<String>() {
                    @Override
                    public void onWebQueryError(String reason) {
                        // A failed auto-login leaves the page open with a toast; the registration
                        // itself is not undone here.
                        ToastUtils.showShortToast(getContext(),"自动登录失败");
                        CanUiUtils.dissProgress();
                    }

                    @Override
                    public void onWebQueryOk(String s, boolean hasmore) {
                        ToastUtils.showShortToast(getContext(),"注册成功");
                        CanUiUtils.dissProgress();
                        CanCameraApp.get().getTopActivity().onBackPressed();
                    }
                });
            }
        });
    }

}
