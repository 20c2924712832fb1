/*
 * Phone-binding screen where the user enters a phone number and a code, requests the code through
 * LoginRegistFeature, and submits. Submitting checks the code with SmartWebStore and then asks
 * whether the number is registered. A registered number leads to loginViaWechat, or to a toast
 * when isRegister is set. An unregistered number pushes a SettingPwdController to set a password.
 * isRegister also decides which of the skip and back controls is visible. Skipping asks for
 * confirmation in a TipsDialog, then calls loginViaWechat with only the current account's
 * username.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.TipsDialog;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.account.feature.LoginRegistFeature;
import com.app.cancamera.ui.page.personal.controller.SettingPwdController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.bumptech.glide.Glide;

public class LockPhoneView extends LinearLayout implements View.OnClickListener {

    private CustomEditTextLayout mPhoneEdit;
    private CustomEditTextLayout mCodeEdit;
    private TextView mSubmitButton;
    private TextView mIgnoreButton;
    /**
     * Set at construction. True hides the skip control, shows the back control, and makes an
     * already-registered number end in a toast instead of a login.
     */
    private final boolean isRegister;
    private CustomTimerTextView mCodeButton;
    private Context context;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it; a new dialog is built
     * on each skip tap.
     */
    private TipsDialog tipsDialog;

    public LockPhoneView(Context context, boolean isRegister) {
        super(context);
        this.context = context;
        this.isRegister = isRegister;
        inflate(context, R.layout.lock_phone_view, this);
        mPhoneEdit = (CustomEditTextLayout) findViewById(R.id.lock_phone_view_phone);
        mPhoneEdit.setTextColor(R.color.general__color_FFFFFF);
        mPhoneEdit.setHintTextColor(R.color.general__color_969696);
        mPhoneEdit.setEditTextChangeListener(new CustomEditTextLayout.EditTextChangeListener() {
            @Override
            public void onTextChanged(boolean isChange) {
                // Runs first on every edit, so the submit styling tracks the phone field as well
                // as the code field.
                updateRegistBtnStatus();
                // The code button is enabled only for an edited entry of exactly 11 characters
                // while no code has been sent. Editing after a send resets the button, and every
                // other case disables it. Example: with nothing sent, 10 characters leave it
                // disabled and the 11th enables it.
                if (isChange && !mCodeButton.isSend() && mPhoneEdit.getInputTxt().length() == 11) {
                    mCodeButton.setCanOnClick();
                } else if (isChange && mCodeButton.isSend()) {
                    mCodeButton.setResetStatus();
                }else {
                    mCodeButton.setCanNotOnClick();
                }
            }
        });
        mCodeEdit = (CustomEditTextLayout) findViewById(R.id.lock_phone_view_btn_code);
        mCodeEdit.setTextColor(R.color.general__color_FFFFFF);
        mCodeEdit.setHintTextColor(R.color.general__color_969696);
        mCodeEdit.setEditTextChangeListener(new CustomEditTextLayout.EditTextChangeListener() {
            @Override
            public void onTextChanged(boolean isChange) {
                updateRegistBtnStatus();
            }
        });
        mSubmitButton = (TextView) findViewById(R.id.lock_phone_view_login);
        mSubmitButton.setOnClickListener(this);

        mIgnoreButton = (TextView) findViewById(R.id.lock_phone_view_jump);
        mIgnoreButton.setOnClickListener(this);

        mSubmitButton.setOnClickListener(this);
        mCodeButton = (CustomTimerTextView) findViewById(R.id.lock_phone_view_code);
        mCodeButton.setOnTextViewOnClickListener(new CustomTimerTextView.OnTextViewClickListener() {
            @Override
            public boolean onClick() {
                // The validation result gates the code request and is also returned to the timer
                // view. getCode receives the button itself so it can drive the countdown.
                boolean isOnClick = AccountUtils.checkInputPhoneNum(getContext(), mPhoneEdit.getInputTxt());
                if (isOnClick) {
                    ManagedContext.of(getContext())
                            .queryFeature(LoginRegistFeature.class)
                            .getCode(mPhoneEdit.getInputTxt(), mCodeButton);
                }
                return isOnClick;
            }
        });
        // 如果是登陆就显示跳过，如果是注册就不显示跳过
        findViewById(R.id.lock_phone_view_jump).setVisibility(isRegister ? GONE : VISIBLE);
        // 如果是注册就显示关闭 如果是登录就不显示
        findViewById(R.id.lock_phone_view_back).setVisibility(isRegister ? VISIBLE : GONE);
        findViewById(R.id.lock_phone_view_back).setOnClickListener(this);
        // 显示头像的icon
        ImageView lockIcon = (ImageView) findViewById(R.id.lock_phone_view_icon);
        // Reads the current account from AccountManager at construction, shows a placeholder until
        // the icon arrives, and rounds the image with GlideRoundTransform.
        Glide.with(getContext()).load(AccountManager.get().getAccount().getIconDownPath()).placeholder(R.drawable.touxiang).transform(new GlideRoundTransform(getContext())).into(lockIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_phone_view_back:
                CanCameraApp.get().getTopActivity().onBackPressed();
                break;
            case R.id.lock_phone_view_login:
                // Both checks must pass before progress is shown; registCheckParams itself also
                // requires a network.
                if (registCheckParams() && CanUiUtils.checkNetWork(context)) {
                    CanUiUtils.showProgress(context);
                    // The code is passed before the phone. On failure, whatever the reason, the
                    // same wrong-code toast shows and progress is hidden.
                    SmartWebStore.get().registerVerifyCode(context, mCodeEdit.getInputTxt(), mPhoneEdit.getInputTxt(), new ApiWebQueryHandler<String>() {
                        @Override
                        public void onWebQueryError(String reason) {
                            ToastUtils.showShortToast(context, R.string.verity_code_error_tips);
                            CanUiUtils.dissProgress();
                        }

                        @Override
                        public void onWebQueryOk(String result, boolean hasmore) {
                            // 验证码输入成功
                            CanUiUtils.dissProgress();

                            mCodeButton.setResetStatus();
                            AccountUtils.checkPhoneNumIsRegistered(context, mPhoneEdit.getInputTxt(), new AccountUtils.CheckPhoneNumListener() {
                                @Override
                                public void onResult(boolean isRegisted) {
                                    if (isRegisted) {
                                        // 如果已經注冊過，如果手機登陆的話，就直接登陆
                                        if (isRegister) {
                                            ToastUtils.showShortToast(context, R.string.account_view_register_result_hint3);
                                        } else {
                                            // Passes the phone and the entered code as first and
                                            // third arguments, with empty strings as second and
                                            // fourth.
                                            ManagedContext.of(context)
                                                    .queryFeature(LoginRegistFeature.class)
                                                    .loginViaWechat(mPhoneEdit.getInputTxt(), "", mCodeEdit.getInputTxt(), "");
                                        }
                                    } else {
                                        // 如果沒有注冊過
                                        ManagedContextBase contextBase = ManagedContext.of(LockPhoneView.this.getContext());
                                        CanCameraFrameFeature feature = contextBase.queryFeature(CanCameraFrameFeature.class);
                                        // Pushed through the frame feature in TYPE_SET mode,
                                        // carrying phone, code and the isRegister flag onward.
                                        feature.pushPageSmoothly(new SettingPwdController(contextBase, SettingPwdController.TYPE_SET, mPhoneEdit.getInputTxt(), mCodeEdit.getInputTxt(),isRegister));
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    });
                }
                break;
            case R.id.lock_phone_view_jump:

                // The left button only closes the dialog. The right button closes it and then
                // calls loginViaWechat with three empty strings and the current account's username
                // as the last argument.
                tipsDialog = new TipsDialog(context, R.string.lock_phone_view_hint_title, getResources().getString(R.string.lock_phone_view_hint_msg), new TipsDialog.OnFinishListener() {
                    @Override
                    public void onLeftOnClick() {
                        tipsDialog.dismiss();
                    }

                    @Override
                    public void onRightOnClick() {
                        tipsDialog.dismiss();
                        ManagedContext.of(getContext())
                                .queryFeature(LoginRegistFeature.class)
                                .loginViaWechat("", "", "", AccountManager.get().getAccount().getUsername());
                    }
                }, R.string.lock_phone_view_hint_left, R.string.lock_phone_view_hint_right);
                tipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
                tipsDialog.show();
                break;
        }

    }

    /**
     * Checks network, then phone, then code, and stops at the first failure, so at most one
     * failing check runs.
     */
    public boolean registCheckParams() {
        return CanUiUtils.checkNetWork(getContext()) && (AccountUtils.checkInputPhoneNum(getContext(), mPhoneEdit.getInputTxt()) && AccountUtils.checkInputCode(getContext(), mCodeEdit.getInputTxt()));
    }

    public void updateRegistBtnStatus() {
        // Submit styling depends only on both fields being non-blank after trimming, so input of
        // spaces alone counts as empty. Format is checked only when submit is tapped, through
        // registCheckParams.
        CanUiUtils.setBtnStatusImg(mSubmitButton, !TextUtils.isEmpty(mPhoneEdit.getInputTxt().trim()) && !TextUtils.isEmpty(mCodeEdit.getInputTxt().trim()), getContext());
    }
}
