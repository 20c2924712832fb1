/*
 * Centered login prompt with a number line, a message line and ok/close buttons. The caller fills
 * or hides the two text lines through setters after construction. Clicks that pass the fast-click
 * guard go to onOkClick or onCloseClick, and the dialog leaves dismissal to the listener.
 */
package com.app.cancamera.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsLoginDialog extends Dialog implements View.OnClickListener {
    private OnFinishListener l;
    private TextView mNumText;
    private TextView mMsgText;

    public TipsLoginDialog(Context context, OnFinishListener l) {
        super(context, R.style.general__share__common_dialog);
        setContentView(R.layout.general__login_tips_dialog);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tips_con_ok).setOnClickListener(this);
        findViewById(R.id.tips_con_close).setOnClickListener(this);
        // Both text views are cached once so the setters can change them without looking them up
        // again.
        mNumText = (TextView) findViewById(R.id.tips_log_num);
        mMsgText = (TextView) findViewById(R.id.tips_log_msg);
        this.l = l;
    }


    @Override
    public void onClick(View v) {

        // Rapid repeat taps flagged by isFastClick are dropped, so each callback fires once per
        // deliberate tap.
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.tips_con_ok:
                    if (l != null) {
                        l.onOkClick();
                    }
                    break;
                case R.id.tips_con_close:
                    if (l != null) {
                        l.onCloseClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setmNumText(String mNumText) {
        this.mNumText.setText(mNumText);
    }

    public void setmMsgText(String mMsgText) {
        this.mMsgText.setText(mMsgText);
    }

    public void setNumTextGone(){
        // GONE takes the number line out of layout instead of leaving blank space; setmNumText
        // only changes its text, so it stays hidden.
        this.mNumText.setVisibility(View.GONE);
    }

    public interface OnFinishListener {
        void onOkClick();

        void onCloseClick();
    }
}
