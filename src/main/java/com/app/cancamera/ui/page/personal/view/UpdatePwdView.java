/*
 * Builds the change-password form, keeps confirm's look in step with both fields through
 * updateConfirmStatus, and on a confirm tap runs checkParams, then updatePwd. updatePwd shows the
 * progress dialog and calls the web store; its handler closes the dialog on either outcome and
 * shows a toast, and on success saves the new password to the account before going back.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.Account;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.AccountUtils;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;

/**
 * Change-password page: the current password, the new one, and a confirm button that sends both
 * to the server. On success the saved password becomes the new one and the page closes.
 */
public class UpdatePwdView extends LinearLayout implements View.OnClickListener, CustomEditTextLayout.EditTextChangeListener {
    private final CustomEditTextLayout mOldPwd;
    private final CustomEditTextLayout mNewPwd;
    private final TextView mConfirm;

    public UpdatePwdView(Context context) {
        super(context);
        inflate(context, R.layout.personal__update_pwd_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.personal__update_pwd_view_header);
        headerView.setCenterTitle(R.string.update_pwd_title);
        mOldPwd = (CustomEditTextLayout) findViewById(R.id.personal__update_pwd_view_old_pwd);
        mOldPwd.setTextColor(R.color.general__color_FFFFFF);
        mOldPwd.setHintTextColor(R.color.general__color_969696);
        mOldPwd.setEditTextChangeListener(this);
        mNewPwd = (CustomEditTextLayout) findViewById(R.id.personal__update_pwd_view_new_pwd);
        mNewPwd.setTextColor(R.color.general__color_FFFFFF);
        mNewPwd.setHintTextColor(R.color.general__color_969696);
        // Both fields share this view's onTextChanged, so typing in either one refreshes confirm.
        mNewPwd.setEditTextChangeListener(this);
        mConfirm = (TextView) findViewById(R.id.personal__update_pwd_view_confirm);
        mConfirm.setOnClickListener(this);
        // Sets confirm's look from the fields as they are when built, before any edit.
        updateConfirmStatus();
    }

    @Override
    public void onClick(View v) {
        // Taps within the fast-click interval of the last accepted one are dropped.
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.personal__update_pwd_view_confirm:
                    if (checkParams()) {
                        updatePwd(mOldPwd.getInputTxt(), mNewPwd.getInputTxt());
                    }
                    break;
            }
        }
    }

    /**
     * The old password only has to be filled in; the new one must pass the same rules as a
     * password set at registration.
     */
    private boolean checkParams() {
        // Trimming makes an old password of spaces only count as empty, though the untrimmed text
        // is what gets sent.
        if (TextUtils.isEmpty(mOldPwd.getInputTxt().trim())) {
            ToastUtils.showShortToast(getContext(), R.string.account_view_login_check_pwd_tips);
            return false;
        }
        return AccountUtils.checkInputPwd(getContext(), mNewPwd.getInputTxt(), AccountUtils.CHECK_PWDOPEN_TYPE_OTHER);
    }

    /**
     * newPwd is final because the success handler, which runs later, saves it to the account.
     */
    private void updatePwd(String oldPwd, final String newPwd) {
        CanUiUtils.showProgress(getContext());
        // The handler comes first and the old and new passwords follow, in that order.
        SmartWebStore.get().upDatePsw(new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                // The failure text and the server's reason are joined with no separator added
                // here.
                ToastUtils.showShortToast(getContext(), getResources().getString(R.string.update_pwd_fail_tips) + reason);
            }

            @Override
            public void onWebQueryOk(Boolean result, boolean hasmore) {
                CanUiUtils.dissProgress();
                // The saved password is what the next automatic login sends, so it must follow.
                Account account = AccountManager.get().getAccount();
                account.setUserPwd(newPwd);
                account.save();
                ToastUtils.showShortToast(getContext(), R.string.update_pwd_sucess_tips);
                // Presses back on whichever activity is on top when the reply arrives.
                CanCameraApp.get().getTopActivity().onBackPressed();
            }
        }, oldPwd, newPwd);
    }

    @Override
    public void onTextChanged(boolean isHaveContent) {
        // The flag is ignored; confirm's state comes from both texts each time.
        updateConfirmStatus();
    }

    private void updateConfirmStatus() {
        // Confirm is enabled only while both fields hold text.
        AccountUtils.setBtnStatus(mConfirm, AccountUtils.checkParams(mOldPwd.getInputTxt(), mNewPwd.getInputTxt()), getContext());
    }
}
