/*
 * Centered invite dialog holding an editable name field, a title and cancel/ok buttons. Cancel
 * dismisses the dialog and then calls onCancel. Ok trims the name field's text and passes it to
 * onOk without dismissing, so the listener decides whether the dialog closes. Both paths are
 * skipped for taps flagged by the fast-click guard, and ok reads nothing when no listener is set.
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

public class TipsInviteDialog extends Dialog implements View.OnClickListener {
    private OnFinishListener l;
    private final TextView mLeft;
    private final TextView mRight;
    CustomEditTextLayout mTipsInviteName;
    CustomEditTextLayout mTipsInvitePhone;
    /**
     * Holds the trimmed name last sent to onOk; it stays null until ok is clicked with a listener
     * set.
     */
    private String mDiaName;

    /**
     * title and rightButtonTxt go through setViewText, so 0 hides them; leftButtonTxt is set
     * directly. friendName becomes the field's starting input.
     */
    public TipsInviteDialog(Context context, int title, String friendName, String friendPhone, OnFinishListener l, int leftButtonTxt, int rightButtonTxt) {
        super(context, R.style.general__share__common_dialog);
        setContentView(R.layout.tips_invite_dialog_view);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLeft = (TextView) findViewById(R.id.tips_invite_dia_view_cancle);
        mLeft.setText(leftButtonTxt);
        mRight = (TextView) findViewById(R.id.tips_invite_dia_view_ok);
        mTipsInviteName = (CustomEditTextLayout) findViewById(R.id.tips_invite_dia_view_friname);
        setFriName(friendName);
        setViewText(R.id.tips_invite_dia_view_title, title);
        setViewText(R.id.tips_invite_dia_view_ok, rightButtonTxt);
        findViewById(R.id.tips_invite_dia_view_ok).setOnClickListener(this);
        findViewById(R.id.tips_invite_dia_view_cancle).setOnClickListener(this);
        this.l = l;
    }


    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.tips_invite_dia_view_cancle:
                    // Dismissal comes before the callback, so onCancel runs with the dialog
                    // already closing.
                    dismiss();
                    if (l != null) {
                        l.onCancel();
                    }
                    break;
                case R.id.tips_invite_dia_view_ok:
                    if (l != null) {
                        // Read at click time, so whatever the user typed since construction is
                        // what onOk receives, without surrounding spaces.
                        mDiaName=mTipsInviteName.getInputTxt().toString().trim();
                        l.onOk(mDiaName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the constructor, this path hides the cancel button when given 0.
     */
    public void setLeftTxt(int leftButtonTxt) {

        setViewText(R.id.tips_invite_dia_view_cancle, leftButtonTxt);

    }

    public void setFriName(String msg) {

        setCustomText(R.id.tips_invite_dia_view_friname, msg);

    }

    @SuppressLint("ResourceAsColor")
    public void setRightTxtColor(int color) {
        // color is a color resource id resolved through ContextCompat and applied to the ok
        // button.
        mRight.setTextColor(ContextCompat.getColor(getContext(),color));
    }
    public String getUpTxt() {

        // Returns the current trimmed content of the name field; the preset friend name counts if
        // left unchanged.
        return mTipsInviteName.getInputTxt().toString().trim();

    }
    public String getDownTxt() {

        return mTipsInvitePhone.getInputTxt().toString().trim();

    }


    private void setViewText(int viewId, int textID) {
        TextView text = (TextView) findViewById(viewId);
        if (textID == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(textID);
            text.setVisibility(View.VISIBLE);
        }
    }
    private void setCustomText(int viewId, String textID) {
        // Writes the given string into the custom field as its content, which is how setFriName
        // seeds the name input.
        CustomEditTextLayout text = (CustomEditTextLayout) findViewById(viewId);
             text.setText(textID);
    }

    public interface OnFinishListener {
        void onCancel();

        void onOk(String name);
    }


}
