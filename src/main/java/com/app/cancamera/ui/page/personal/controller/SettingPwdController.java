/*
 * Drives a password page that runs in one of two modes. In TYPE_SET mode the new password either
 * binds a phone to a WeChat account or completes a WeChat login. Any other type resets a forgotten
 * password using the phone number and code passed in. The complete button validates the input and
 * reaches wechatLockPhone or loginViaWechat through queryFeature, or calls resetPwd directly.
 * Successful binding, login and name update all end in setUserNameForNull, which closes the
 * progress dialog and calls delPrevPage(2); outside WeChat it first refreshes account info from
 * the server.
 */
package com.app.cancamera.ui.page.personal.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessFeature;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.account.controller.UpdatePhotoController;
import com.app.cancamera.ui.page.account.feature.LoginRegistFeature;
import com.app.cancamera.ui.page.account.feature.WeChatLockPhoneFeature;
import com.app.cancamera.ui.page.personal.feature.UpdateAccountNameFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class SettingPwdController extends UpdatePhotoController implements
        View.OnClickListener,
        CustomEditTextLayout.EditTextChangeListener,
        WeChatLockPhoneFeature,
        UpdateAccountNameFeature,
        LoginRegistFeature
{
    public static final int TYPE_SET = 0x01;//设置密码
    public static final int TYPE_RESET = 0x02;//修改密码
    private final TextView mComplete;
    public CustomEditTextLayout mInputPwd;
    private final TextView mTipstxt;
    /**
     * Picks both the header title and the request the complete button sends; any value other than
     * TYPE_SET takes the reset path.
     */
    int openType = TYPE_SET;
    String mPhoneNum;
    /**
     * Verification code from the previous step, sent with the phone and password in every request
     * this page makes.
     */
    String mCode;
    /**
     * Chooses lock-phone over WeChat login on submit in set mode, and decides whether
     * setUserNameForNull skips the account-info refresh.
     */
    private final boolean fromWeChat;

    /**
     * Builds a vertical layout with the header above the inflated form; the listeners attached
     * here tie the button state to the text and make the button submit.
     */
    public SettingPwdController(ManagedContextBase mumContext, int type, String phoneNum, String code,boolean formWechat) {
        super(mumContext);
        openType = type;
        mPhoneNum = phoneNum;
        mCode = code;
        fromWeChat = formWechat;
        HeaderView headerView = new HeaderView(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(headerView);
        // Inflated without a parent, so the MATCH_PARENT layout params are supplied when it is
        // added below.
        LinearLayout layoutContent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.account_setting_pwd_view, null);
        mComplete = (TextView) layoutContent.findViewById(R.id.setting_pwd_view_complete);

        mComplete.setOnClickListener(this);
        mInputPwd = (CustomEditTextLayout) layoutContent.findViewById(R.id.setting_pwd_view_input_pwd_layout);

        mInputPwd.setEditTextChangeListener(this);
        mInputPwd.setTextColor(R.color.general__color_FFFFFF);
        mInputPwd.setHintTextColor(R.color.general__color_969696);

        mTipstxt = (TextView) findViewById(R.id.setting_pwd_view_tips);
        layout.addView(layoutContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        /**
         * 1.设置密码，
         * <p>
         * 2.忘记密码，修改密码
         */
        if (openType == TYPE_SET) {
            headerView.setCenterTitle(R.string.settingpwd_view_title);
            mInputPwd.setHint(R.string.set_psw_hint);
            mInputPwd.setVisibility(View.VISIBLE);
        } else {
            // In reset mode only the title changes; the input keeps the hint and visibility it
            // gets from the layout.
            headerView.setCenterTitle(R.string.settingpwd_view_reset_pwd_title);
        }

        setContentView(layout);
    }

    /**
     * 点击事件的处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the complete button is handled, and nothing is sent when checkInputPwd returns
        // false.
        switch (v.getId()) {
            case R.id.setting_pwd_view_complete:
                //                检测密码输入是否合法
                boolean isValid = AccountUtils.checkInputPwd(getContext(), mInputPwd.getInputTxt(), AccountUtils.CHECK_PWDOPEN_TYPE_OTHER);
                if (isValid) {
                    /**
                     * 发送请求设置密码
                     */
                    if (openType == TYPE_SET) {
                        if(fromWeChat){
                            // In set mode with fromWeChat, the phone, the typed password and the
                            // code go to the WeChat lock-phone feature.
                            ManagedContext.of(getContext()).queryFeature(WeChatLockPhoneFeature.class).wechatLockPhone(mPhoneNum, mInputPwd.getInputTxt(), mCode);
                        }else{
                            LogUtils.writeLogE("gao", "phone:" + mPhoneNum + "--name:" + AccountManager.get().getAccount().getUsername());
                            // Otherwise the current account's username is passed as the name for
                            // the WeChat login.
                            ManagedContext.of(getContext()).queryFeature(LoginRegistFeature.class).loginViaWechat( mPhoneNum,mInputPwd.getInputTxt(), mCode,AccountManager.get().getAccount().getUsername());
                        }

                    } else {

                        resetPwd();
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone, new password and code to the forgot-password request behind a progress
     * dialog; a failure shows the server reason and keeps the page.
     */
    public void resetPwd() {
        CanUiUtils.showProgress(R.string.account_view_wait_tips, getContext());

        SmartWebStore.get().forgetAccountPwd(mPhoneNum, mInputPwd.getInputTxt(), mCode, new ApiWebQueryHandler<Boolean>() {

            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), getResources().getString(R.string.reset_fail_tips) + reason);
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                //                成功回到之前的界面
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), R.string.reset_sucess_tips);

                // After a successful reset the user is sent to the login page.
                AccountUtils.startLoginView(getContext(), AccountUtils.PAGE_LOGIN, 3);
            }
        });

    }

    @Override
    public void onTextChanged(boolean isChange) {
        // The complete button is enabled only while the input is non-empty, whatever isChange
        // says; TextUtils.isEmpty also treats null as empty.
        AccountUtils.setBtnStatus(mComplete, !TextUtils.isEmpty(mInputPwd.getInputTxt()), getContext());
    }

    /**
     * Binds the phone and password to the WeChat account. A failure is shown with the server's
     * reason, and the page stays.
     */
    @Override
    public void wechatLockPhone(String phone, String pwd, String code) {
        SmartWebStore.get().wechatLockPhone(phone, pwd, code, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "绑定失败：" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {

                ToastUtils.showShortToast(getContext(), "绑定成功");

                // After binding, the current username is sent as the account name and the WeChat
                // picture path is uploaded; neither request is waited for, and only the name
                // request shows toasts.
                SmartWebStore.get().updateAccountName(AccountManager.get().getAccount().getUsername(), new ApiWebQueryHandler<String>() {
                    @Override
                    public void onWebQueryError(String reason) {
                        ToastUtils.showShortToast(getContext(), "修改失败：" + reason);
                    }

                    @Override
                    public void onWebQueryOk(String s, boolean hasmore) {
                        ToastUtils.showShortToast(getContext(), "修改成功");
                    }
                });

                SmartWebStore.get().UploadWeiXinPhotoUrl(AccountManager.get().getAccount().getIconDownPath(), AccountManager.get().getAccount().getId(), new ApiWebQueryHandler<Boolean>() {
                    @Override
                    public void onWebQueryError(String reason) {
                    }

                    @Override
                    public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {

                    }
                });

                // Runs right after the two requests above are started, not after they finish.
                setUserNameForNull();
            }
        });
    }

    /**
     * Shows progress and sends the new name; on success setUserNameForNull closes the progress and
     * leaves, while on failure the progress is closed here and the page stays.
     */
    @Override
    public void updateAccountName(String name) {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().updateAccountName(name, new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "修改失败：" + reason);
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(String s, boolean hasmore) {
                ToastUtils.showShortToast(getContext(), "修改成功");
                setUserNameForNull();
            }
        });
    }

    /**
     * Does nothing in this controller; this page's login goes through loginViaWechat.
     */
    @Override
    public void login(String name, String pwd) {

    }

    /**
     * Signs in with phone, password, code and name. On success it marks the account logged in,
     * notifies LoginSucessFeature if the context has one, and then leaves through
     * setUserNameForNull.
     */
    @Override
    public void loginViaWechat(String phone,String pwd, String code, String name) {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().wechatLogin(phone,pwd, code, name, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "微信登陆失败" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "登陆成功");
                // Set before the login listener is called, so a listener that reads the status
                // already sees true.
                AccountManager.get().setAccountLoginStatus(true);
                // queryFeature can return null here, so loginSuccess is called only when such a
                // feature is present.
                if (ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class) != null) {
                    ManagedContext.of(getContext()).queryFeature(LoginSucessFeature.class).loginSuccess(getContext());
                }
                setUserNameForNull();

            }
        });
    }

    /**
     * With fromWeChat it closes the progress and calls delPrevPage(2) at once. Otherwise it first
     * fetches account info; only on success does it call delPrevPage(2), and on failure it shows a
     * network-error tip and stays.
     */
    public void setUserNameForNull() {
        if(fromWeChat){
            CanUiUtils.dissProgress();
            ManagedContext.of(getContext()).queryFeature(CanCameraFrameFeature.class).delPrevPage(2);
        }else {
            SmartWebStore.get().getAccountInfo(getContext(), new ApiWebQueryHandler<String>() {
                @Override
                public void onWebQueryError(String reason) {
                    CanUiUtils.dissProgress();
                    ToastUtils.showShortToast(getContext(), "网络故障，请重新设置");
                }

                @Override
                public void onWebQueryOk(String s, boolean hasmore) {
                    CanUiUtils.dissProgress();
                    if(fromWeChat){
                        CanCameraApp.get().getTopActivity().onBackPressed();
                    }else {
                        ManagedContext.of(getContext()).queryFeature(CanCameraFrameFeature.class).delPrevPage(2);
                    }
                }
            });
        }
    }

    /**
     * Empty here, like getCode and register below, so calls to these LoginRegistFeature members on
     * this controller have no effect.
     */
    @Override
    public void checkIfExist() {

    }

    @Override
    public void getCode(String phoneNum, CustomTimerTextView getCode) {

    }

    @Override
    public void register(CustomEditTextLayout phoneNum, CustomEditTextLayout code, CustomEditTextLayout pwd, CustomTimerTextView getCode) {

    }
}
