/*
 * Screen for editing the account name. The header's right button submits the name through
 * UpdateAccountNameFeature. A submission goes through only when the fast-click guard passes and
 * checkParams accepts the input. The name sent is trimmed.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.personal.feature.UpdateAccountNameFeature;
import com.app.cancamera.utils.CanTextUtils;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class UpdateNameView extends LinearLayout implements View.OnClickListener {
    /**
     * Upper bound checked in checkParams against the untrimmed input.
     */
    public static final int NAME_MAX_LENGTH = 16;
    public static final int NAME_MIN_LENGTH = 4;//暂时没有限制最小长度

    private final HeaderView perHead;
    private final CustomEditTextLayout mNewName;

    public UpdateNameView(Context context) {
        super(context);
        inflate(context, R.layout.update_name_view, this);
        perHead = (HeaderView) findViewById(R.id.update_name_view_header);
        perHead.setCenterTitle(R.string.update_name_title);
        perHead.setRightTitle(R.string.set_ok);
        mNewName = (CustomEditTextLayout) findViewById(R.id.update_name_view_name);
        mNewName.setTextColor(R.color.general__color_FFFFFF);
        mNewName.setHintTextColor(R.color.general__color_969696);
        mNewName.setOnClickListener(this);
        perHead.setRightTitleOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is trimmed after validation. For example, "  abc  " passes the
                // length check at 7 characters and is submitted as "abc".
                if (!CanUiUtils.isFastClick() && checkParams()) {
                    ManagedContextBase contextBase = ManagedContext.of(getContext());
                    contextBase.queryFeature(UpdateAccountNameFeature.class).updateAccountName(mNewName.getInputTxt().trim());
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            int id = v.getId();
            switch (id) {

            }
        }
    }

    /**
     * Checks run in order. Empty input shows a toast and fails. More than 16 characters shows a
     * toast and fails, so 17 characters is rejected. Otherwise the input passes only if
     * CanTextUtils finds no special characters.
     */
    public boolean checkParams() {
        if (TextUtils.isEmpty(mNewName.getInputTxt())) {
            ToastUtils.showShortToast(getContext(), R.string.input_name_tips);
            return false;
        } else if (mNewName.getInputTxt().length() > NAME_MAX_LENGTH) {
            ToastUtils.showShortToast(getContext(), R.string.update_account_name_hint);
            return false;
        }
        else {
            return !CanTextUtils.checkSpecialCharacters(mNewName.getInputTxt(), getContext());
        }
    }
}
