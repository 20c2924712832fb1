/*
 * Centered message dialog with a title, a message and two buttons; all text comes from resource
 * ids except the message, which is a plain string. Clicks that pass the fast-click guard go to
 * OnFinishListener, ok to onLeftOnClick and cancel to onRightOnClick, and the dialog does not
 * dismiss itself. Setters let the caller change the message, the left label and the right label's
 * color after construction.
 */
package com.app.cancamera.ui.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private OnFinishListener l;
    private final TextView mMsg;
    private final TextView mRight;

    public TipsDialog(Context context, int title, String msg, OnFinishListener l, int leftButtonTxt, int rightButtonTxt) {
        super(context, R.style.general__share__common_dialog);
        setContentView(R.layout.general__register_tips_dialog);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMsg = (TextView) findViewById(R.id.general__tips_dialog_view__msg);
        mMsg.setText(msg);
        // The right label is set straight from its resource id, so unlike the title and left
        // button it is not hidden when 0 is passed.
        mRight = ((TextView) findViewById(R.id.general_tips_dialog_view__cancle));
        mRight.setText(rightButtonTxt);
        setViewText(R.id.general_tips_dialog_view__title, title);
        setViewText(R.id.general_tips_dialog_view__ok, leftButtonTxt);
        findViewById(R.id.general_tips_dialog_view__ok).setOnClickListener(this);
        findViewById(R.id.general_tips_dialog_view__cancle).setOnClickListener(this);
        this.l = l;
    }


    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.general_tips_dialog_view__ok:
                    if (l != null) {
                        l.onLeftOnClick();
                    }
                    break;
                case R.id.general_tips_dialog_view__cancle:
                    if (l != null) {
                        l.onRightOnClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Goes through setViewText, so 0 hides the left button and any other id shows it again.
     */
    public void setLeftTxt(int leftButtonTxt) {

        setViewText(R.id.general_tips_dialog_view__ok, leftButtonTxt);

    }

    public void setMsg(String msg) {

        mMsg.setText(msg);

    }

    @SuppressLint("ResourceAsColor")
    public void setRightTxtColor(int color) {
        mRight.setTextColor(ContextCompat.getColor(getContext(),color));
    }

    private void setViewText(int viewId, int textID) {
        TextView text = (TextView) findViewById(viewId);
        // A resource id of 0 means no text: the view is taken out of layout with GONE rather than
        // left empty.
        if (textID == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(textID);
            text.setVisibility(View.VISIBLE);
        }
    }

    public interface OnFinishListener {
        void onLeftOnClick();

        void onRightOnClick();
    }


}
