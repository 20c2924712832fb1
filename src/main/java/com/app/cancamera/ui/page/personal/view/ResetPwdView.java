/*
 * Reset-password screen: the user enters a phone number and an SMS code, then continues. The
 * header is built in code and stacked above an inflated content layout. Two text-change listeners
 * enable or disable the next button. The phone listener also drives the get-code timer button.
 * Pressing next validates both inputs, checks that the phone is registered, and only then asks
 * AccountUtils to verify the code with SettingPwdController.TYPE_RESET.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.personal.controller.SettingPwdController;
import com.app.cancamera.utils.ToastUtils;

public class ResetPwdView extends LinearLayout implements View.OnClickListener, CustomEditTextLayout.EditTextChangeListener {
    private CustomEditTextLayout mInputPhoneNum;
    private CustomEditTextLayout mInputCode;
    private CustomTimerTextView mGetCode;
    private final TextView mNext;


    public ResetPwdView(Context context, String originPhoneNum) {
        super(context);
        HeaderView headerView = new HeaderView(getContext());
        headerView.setCenterTitle(R.string.settingpwd_view_reset_pwd_title);
        // Vertical orientation stacks the header above the content, which is added last.
        setOrientation(LinearLayout.VERTICAL);
        addView(headerView);
        // The layout is inflated with no parent, so it gets its size from the MATCH_PARENT params
        // passed to addView at the end.
        LinearLayout layoutContent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.account_reset_pwd_view, null);
        mNext = (TextView) layoutContent.findViewById(R.id.account_reset_pwd_view_next);
        mNext.setOnClickListener(this);
        mInputPhoneNum = (CustomEditTextLayout) layoutContent.findViewById(R.id.account_reset_pwd_view_input_phonenum_layout);
        mInputPhoneNum.setTextColor(R.color.general__color_FFFFFF);
        mInputPhoneNum.setHintTextColor(R.color.general__color_969696);
        mInputCode = (CustomEditTextLayout) layoutContent.findViewById(R.id.account_reset_pwd_view_input_code_layout);
        mInputCode.setTextColor(R.color.general__color_FFFFFF);
        mInputCode.setHintTextColor(R.color.general__color_969696);
        mInputCode.setEditTextChangeListener(this);
        mGetCode = (CustomTimerTextView) layoutContent.findViewById(R.id.account_reset_pwd_view_get_code);
        mGetCode.setOnTextViewOnClickListener(new CustomTimerTextView.OnTextViewClickListener() {
            @Override
            public boolean onClick() {
                // The code is requested only when the phone passes validation. The same boolean is
                // returned to the timer view.
                boolean isOnclick = AccountUtils.checkInputPhoneNum(getContext(), mInputPhoneNum.getInputTxt());
                if (isOnclick)
                    getCode(mInputPhoneNum.getInputTxt());
                return isOnclick;
            }
        });
        // A prefilled number enables the get-code button at once, since no text-change event has
        // fired yet.
        if (!TextUtils.isEmpty(originPhoneNum)) {
            mInputPhoneNum.setText(originPhoneNum);
            mGetCode.setCanOnClick();
        }
        mInputPhoneNum.setEditTextChangeListener(new CustomEditTextLayout.EditTextChangeListener() {
            @Override
            public void onTextChanged(boolean isChange) {
                updateNextStatus();
                // An 11-character number with no code sent enables get-code. An edit after a code
                // was sent resets the timer. Otherwise the button is disabled. For example, typing
                // the 11th digit before any send enables the button, and deleting one digit again
                // disables it.
                if (isChange && !mGetCode.isSend() && mInputPhoneNum.getInputTxt().length() == 11) {
                    mGetCode.setCanOnClick();
                } else if (isChange && mGetCode.isSend()) {
                    mGetCode.setResetStatus();
                } else {
                    mGetCode.setCanNotOnClick();
                }
            }
        });
        addView(layoutContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void getCode(String inputPhone) {
        AccountUtils.getCode(getContext(), inputPhone, mGetCode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_reset_pwd_view_next:
                if (checkPhoneAndCode()) {
                    // The registration lookup runs only after both fields pass local checks. An
                    // unregistered number shows a toast and no code is verified.
                    AccountUtils.checkPhoneNumIsRegistered(getContext(), mInputPhoneNum.getInputTxt(), new AccountUtils.CheckPhoneNumListener() {
                        @Override
                        public void onResult(boolean isRegisted) {
                            if (isRegisted) {
                                // 2: SMS code type for password reset
                                AccountUtils.verifyCode(getContext(), mInputPhoneNum, mInputCode, SettingPwdController.TYPE_RESET, mGetCode);
                            } else {
                                ToastUtils.showShortToast(getContext(), R.string.reset_pwd_phone_no_resgistered);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                break;
        }
    }

    public boolean checkPhoneAndCode() {
        // Short-circuit evaluation: the code is checked only when the phone check passes.
        return AccountUtils.checkInputPhoneNum(getContext(), mInputPhoneNum.getInputTxt())
                && AccountUtils.checkInputCode(getContext(), mInputCode.getInputTxt());
    }

    @Override
    public void onTextChanged(boolean isChange) {
        // Listener for the code field. It only updates the next button.
        updateNextStatus();
    }

    /**
     * Both fields feed AccountUtils.checkParams, so the next button follows whichever field
     * changed last.
     */
    private void updateNextStatus() {
        AccountUtils.setBtnStatus(mNext, AccountUtils.checkParams(mInputPhoneNum.getInputTxt(), mInputCode.getInputTxt()), getContext());
    }
}
