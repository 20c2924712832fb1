/*
 * Page controller for the phone-lock view, in register or non-register mode, acting as that view's
 * LoginRegistFeature. Its working path is loginViaWechat, which sends the phone, password, code
 * and name to SmartWebStore and reports a failure by toast. On success it marks the account logged
 * in, notifies any LoginSucessFeature and closes the page with a back press from the top activity.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessFeature;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.account.feature.LoginRegistFeature;
import com.app.cancamera.ui.page.account.view.LockPhoneView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * @ClassName: LockPhoneController
 */
public class LockPhoneController extends Controller implements LoginRegistFeature {
    LockPhoneView lockPhoneView;
    /**
     * Fixed per instance; it is passed to the view and read in loginViaWechat to decide whether
     * account info is fetched after login.
     */
    private final boolean isRegister;

    public LockPhoneController(ManagedContextBase mumContext, boolean isRegister) {
        super(mumContext);
        this.isRegister = isRegister;
        lockPhoneView = new LockPhoneView(getContext(),isRegister);
        setContentView(lockPhoneView);
    }

    @Override
    public void login(String name, String pwd) {

    }

    @Override
    public void loginViaWechat(String phone, String pwd, String code, String name) {
        // Both callbacks, error and success, dismiss this progress indicator as their first step.
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().wechatLogin(phone, pwd, code,name,new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(),"微信登陆失败"+reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(),"登陆成功");
                // The login flag is set before the feature is notified and the page is closed, so
                // both of those steps run after AccountManager already reports logged in.
                AccountManager.get().setAccountLoginStatus(true);
                // Account info is requested only when isRegister is false.
                if(!isRegister){
                    SmartWebStore.get().getAccountInfo(getContext(), new ApiWebQueryHandler<String>() {
                        @Override
                        public void onWebQueryError(String reason) {
                        }

                        @Override
                        public void onWebQueryOk(String s, boolean hasmore) {
                        }
                    });
                }
                // The feature is optional: it is looked up in the managed context and called only
                // when one is registered.
                if(ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class)!=null){
                    ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class).loginSuccess(getContext());
                }
                CanCameraApp.get().getTopActivity().onBackPressed();
            }
        });
    }

    @Override
    public void checkIfExist() {

    }

    @Override
    public void getCode(String phoneNum, CustomTimerTextView getCode) {
        // Delegates sending the verification code and driving the countdown button to
        // AccountUtils.
        AccountUtils.getCode(getContext(),phoneNum,getCode);
    }

    @Override
    public void register(CustomEditTextLayout phoneNum, CustomEditTextLayout code, CustomEditTextLayout pwd, CustomTimerTextView getCode) {

    }

}
