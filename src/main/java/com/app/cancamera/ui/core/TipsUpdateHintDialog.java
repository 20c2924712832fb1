/*
 * A centered single-button update notice with a title and two message lines, each hidden when its
 * text is null or empty. Its one button forwards to OnFinishListener.onRightOnClick after a
 * fast-click filter. The dialog does not dismiss itself.
 */
package com.app.cancamera.ui.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsUpdateHintDialog extends Dialog implements
		android.view.View.OnClickListener {
	private final TextView mRight;

	public TipsUpdateHintDialog(Context context, String title, String msg1, String msg2,
								OnFinishListener l, int rightButtonTxt) {
		super(context, R.style.general__share__common_dialog);
		setContentView(R.layout.general__update_hint_tips_dialog);
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(wl);
		getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.WRAP_CONTENT);
		// Passing null or "" for any of these removes that row, for example leaving only msg1
		// beneath the title.
		setViewText(R.id.general__tips_dialog_view__msg1, msg1);
		setViewText(R.id.general__tips_dialog_view__msg2, msg2);
		setViewText(R.id.general_update_hint_dialog_view__title, title);

		mRight= (TextView) this
				.findViewById(R.id.general_update_hint_dialog_view__ok);
		// The button text must be a valid string resource id, because it is set without the empty
		// check.
		mRight.setText(rightButtonTxt);

		this.findViewById(R.id.general_update_hint_dialog_view__ok)
				.setOnClickListener(this);

		this.l = l;
	}


	@Override
	public void onClick(View view) {
		if (!CanUiUtils.isFastClick()) {
			switch (view.getId()) {
				// The only clickable view, so the listener needs just one callback.
				case R.id.general_update_hint_dialog_view__ok:
					if (l != null)
						l.onRightOnClick();
					break;
			}
		}

	}



	private OnFinishListener l;

	public interface OnFinishListener {
		public void onRightOnClick();
	}

	/**
	 * color is a color resource id resolved against the dialog's context.
	 */
	@SuppressLint("ResourceAsColor")
	public void setRightTxtColor(int color) {
		mRight.setTextColor(ContextCompat.getColor(getContext(), color));
	}

	/**
	 * Hides the view for null or empty text and shows it otherwise, which resets any earlier GONE.
	 */
	private void setViewText(int viewId, String textID) {
		TextView textView = (TextView) this.findViewById(viewId);
		if (TextUtils.isEmpty(textID)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(textID);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
