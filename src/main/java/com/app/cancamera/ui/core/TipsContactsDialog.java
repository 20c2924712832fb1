/*
 * Centered two-button prompt whose clicks, after the fast-click guard, go to OnFinishListener: the
 * ok view calls onLeftOnClick and the close view onRightOnClick. It never dismisses itself, so the
 * listener decides whether it closes.
 */
package com.app.cancamera.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsContactsDialog extends Dialog implements View.OnClickListener {
    private OnFinishListener l;

    public TipsContactsDialog(Context context, OnFinishListener l) {
        super(context, R.style.general__share__common_dialog);
        setContentView(R.layout.general__connact_tips_dialog);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tips_con_ok).setOnClickListener(this);
        findViewById(R.id.tips_con_close).setOnClickListener(this);
        // A null listener is allowed; both buttons then do nothing.
        this.l = l;
    }


    @Override
    public void onClick(View v) {
        // Taps that CanUiUtils.isFastClick flags as too quick are ignored entirely.
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.tips_con_ok:
                    if (l != null) {
                        l.onLeftOnClick();
                    }
                    break;
                case R.id.tips_con_close:
                    if (l != null) {
                        l.onRightOnClick();
                    }
                    break;
            }
        }
    }

    public interface OnFinishListener {
        void onLeftOnClick();

        void onRightOnClick();
    }
}
