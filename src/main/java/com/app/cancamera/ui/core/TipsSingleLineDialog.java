/*
 * A centered two-button tip dialog with a main message and an optional second message line. Button
 * clicks go to OnFinishListener after a fast-click filter. Clicks never dismiss the dialog, so the
 * listener or caller must do that. The "ok" view is the left button and the "cancle" view is the
 * right one.
 */
package com.app.cancamera.ui.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsSingleLineDialog extends Dialog implements
		android.view.View.OnClickListener {
	private final TextView mMsg;
	private final TextView mMsg1;
	private final TextView mRight;
	/**
	 * A leftButtonTxt of 0 hides the left button through setViewText. rightButtonTxt is passed
	 * straight to setText, so it must be a real string resource.
	 */
	public TipsSingleLineDialog(Context context, String msg,
								OnFinishListener l, int leftButtonTxt, int rightButtonTxt) {
		super(context, R.style.general__share__common_dialog);
		setContentView(R.layout.general__singleline_tips_dialog);
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(wl);
		getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.WRAP_CONTENT);
		mMsg = (TextView) this
				.findViewById(R.id.general__linetips_dialog_view__msg);
		mMsg.setText(msg);
		// This second line becomes visible only after a setMsg1 call.
		mMsg1 =  (TextView) this
				.findViewById(R.id.general__linetips_dialog_view__msg1);
		mRight= (TextView) this
				.findViewById(R.id.general_tips_dialog_view__cancle);

		mRight.setText(rightButtonTxt);
		setViewText(R.id.general_tips_dialog_view__ok, leftButtonTxt);

		this.findViewById(R.id.general_tips_dialog_view__ok)
				.setOnClickListener(this);
		this.findViewById(R.id.general_tips_dialog_view__cancle)
				.setOnClickListener(this);
		this.l = l;

	}

	public void setMsg1(int txt){
		mMsg1.setText(txt);
		mMsg1.setVisibility(View.VISIBLE);
	}

	public void setMsg1(String txt){
		mMsg1.setText(txt);
		mMsg1.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the divider between the buttons, so the remaining button does not show a stray
	 * line.
	 */
	public void dissRightButton(){
		mRight.setVisibility(View.GONE);
		findViewById(R.id.general_tips_dialog_view__btn_line).setVisibility(View.GONE);
	}

	public void dissLeftButton(){
		findViewById(R.id.general_tips_dialog_view__ok).setVisibility(View.GONE);
		findViewById(R.id.general_tips_dialog_view__btn_line).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View view) {
		// isFastClick filters out rapid repeated taps, so a double tap does not reach the listener
		// twice.
		if (!CanUiUtils.isFastClick()) {
			switch (view.getId()) {
				case R.id.general_tips_dialog_view__ok:
					if (l != null)
						l.onLeftOnClick();
					break;
				case R.id.general_tips_dialog_view__cancle:
					if (l != null)
						l.onRightOnClick();
					break;
			}
		}

	}



	/**
	 * May be null, in which case both buttons do nothing.
	 */
	private OnFinishListener l;

	public interface OnFinishListener {
		public void onLeftOnClick();
		public void onRightOnClick();
	}

	public void setLeftTxt(int leftButtonTxt) {
		setViewText(R.id.general_tips_dialog_view__ok, leftButtonTxt);
	}

	public void setMsg(String msg) {
		mMsg.setText(msg);
	}

	/**
	 * color is a color resource id, resolved through ContextCompat, not an ARGB value.
	 */
	@SuppressLint("ResourceAsColor")
	public void setRightTxtColor(int color) {
		mRight.setTextColor(ContextCompat.getColor(getContext(), color));
	}

	/**
	 * A textID of 0 hides the view instead of setting text, which is how a caller drops a button.
	 */
	private void setViewText(int viewId, int textID) {
		TextView textView = (TextView) this.findViewById(viewId);
		if (textID == 0) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(textID);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
