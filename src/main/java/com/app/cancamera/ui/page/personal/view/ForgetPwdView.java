/*
 * Builds the forgot-password screen from its layout, sets the header title and listens for taps on
 * the next button. Its onClick override receives those taps.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.HeaderView;

public class ForgetPwdView extends LinearLayout implements View.OnClickListener{
    private final HeaderView perHead;

    public ForgetPwdView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search this view.
        inflate(context, R.layout.forget_pwd_view, this);
        perHead = (HeaderView) findViewById(R.id.forgetpwd_view_head);
        perHead.setCenterTitle(R.string.forget_pwd_title);
        CustomEditTextLayout mInputPhone = (CustomEditTextLayout) findViewById(R.id.forgetpwd_view_register_input_phone_layout);
        CustomEditTextLayout mInputCode = (CustomEditTextLayout) findViewById(R.id.forgetpwd_view_register_input_code_layout);
        TextView mNext = (TextView) findViewById(R.id.forgetpwd_view_next);
        mNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
    }
}
