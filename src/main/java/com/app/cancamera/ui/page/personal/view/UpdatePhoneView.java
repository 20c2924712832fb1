/*
 * Builds the change-phone form and keeps two buttons in step with what is typed: the code button
 * through the phone field's own listener, and confirm through updateConfirmStatus, which both
 * fields trigger. Tapping the code button checks the number and asks AccountUtils to send a code,
 * handing it the timer view. A confirm tap, once past the fast-click guard, checks both entries
 * again and only then passes the number and the code to the feature.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomTimerTextView;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.ui.page.personal.feature.UpdatePhoneNumFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;

/**
 * Change-phone page: the new number, an SMS code sent to it, and a confirm button that hands both
 * to UpdatePhoneNumFeature.
 */
public class UpdatePhoneView extends LinearLayout implements View.OnClickListener, CustomEditTextLayout.EditTextChangeListener {
    private final CustomEditTextLayout mInputPhone;
    private final CustomEditTextLayout mInputCode;
    private final CustomTimerTextView mGetCode;
    private final TextView mConfirm;

    public UpdatePhoneView(Context context) {
        super(context);
        inflate(context, R.layout.personal__update_phone_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.personal__update_phone_view_header);
        headerView.setCenterTitle(R.string.update_phone_title);
        TextView curPhone = (TextView) findViewById(R.id.personal__update_phone_view_cur_phone);
        // Reads the current number from the signed-in account when the view is built, so an
        // account must be present by then, and this text is not refreshed afterwards.
        curPhone.setText(getResources().getString(R.string.update_phone_cur_tips, AccountManager.get().getAccount().getPhoneNum()));
        mInputPhone = (CustomEditTextLayout) findViewById(R.id.personal__update_phone_view_phone);
        mInputPhone.setTextColor(R.color.general__color_FFFFFF);
        mInputPhone.setHintTextColor(R.color.general__color_969696);
        mInputCode = (CustomEditTextLayout) findViewById(R.id.personal__update_phone_view_code);
        mInputCode.setTextColor(R.color.general__color_FFFFFF);
        mInputCode.setHintTextColor(R.color.general__color_969696);
        // The code field reports to this view's own onTextChanged, which only refreshes confirm;
        // the phone field gets its own listener below.
        mInputCode.setEditTextChangeListener(this);
        mGetCode = (CustomTimerTextView) findViewById(R.id.personal__update_phone_view_get_code);
        mGetCode.setOnTextViewOnClickListener(new CustomTimerTextView.OnTextViewClickListener() {
            @Override
            public boolean onClick() {
                // The code is sent, and the countdown starts, only for a well-formed number.
                boolean isOnclick = AccountUtils.checkInputPhoneNum(getContext(), mInputPhone.getInputTxt());
                if (isOnclick) {
                    AccountUtils.getCode(getContext(), mInputPhone.getInputTxt(), mGetCode);
                }
                return isOnclick;
            }
        });
        mInputPhone.setEditTextChangeListener(new CustomEditTextLayout.EditTextChangeListener() {
            @Override
            public void onTextChanged(boolean isChange) {
                updateConfirmStatus();
                // An 11-character number enables the code button; editing the number after a
                // code was sent resets the timer; anything else disables it.
                if (isChange && !mGetCode.isSend() && mInputPhone.getInputTxt().length() == AccountUtils.PHONE_NUM_LENGTH) {
                    mGetCode.setCanOnClick();
                } else if (isChange && mGetCode.isSend()) {
                    mGetCode.setResetStatus();
                } else {
                    mGetCode.setCanNotOnClick();
                }
            }
        });
        mConfirm = (TextView) findViewById(R.id.personal__update_phone_view_confirm);
        mConfirm.setOnClickListener(this);
        // Sets confirm's look from the fields as they are when built, before any listener has
        // fired.
        updateConfirmStatus();
    }

    @Override
    public void onClick(View v) {
        // Taps within the fast-click interval of the last accepted one are dropped here.
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.personal__update_phone_view_confirm:
                    // Both entries are checked again at the tap, whatever confirm's look; if
                    // either check fails, nothing is sent.
                    if (AccountUtils.checkInputPhoneNum(getContext(), mInputPhone.getInputTxt())
                            && AccountUtils.checkInputCode(getContext(), mInputCode.getInputTxt())) {
                        // The feature is looked up from the view's context at each tap, and what
                        // happens after the request is left to it.
                        ManagedContext.of(getContext()).queryFeature(UpdatePhoneNumFeature.class)
                                .updatePhoneNum(mInputPhone.getInputTxt(), mInputCode.getInputTxt());
                    }
                    break;
            }
        }
    }

    /**
     * Called by the code field only; the flag is not used, since confirm's state is worked out
     * from both texts each time.
     */
    @Override
    public void onTextChanged(boolean isHaveContent) {
        updateConfirmStatus();
    }

    private void updateConfirmStatus() {
        // Confirm is enabled only while both the number and the code hold text.
        AccountUtils.setBtnStatus(mConfirm, AccountUtils.checkParams(mInputPhone.getInputTxt(), mInputCode.getInputTxt()), getContext());
    }
}
