/*
 * A centered update prompt showing a title, version and message, where each row is hidden when its
 * text is null or empty. It has two buttons whose clicks go to OnFinishListener after a fast-click
 * filter. The dialog never dismisses itself, so the listener must close it.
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

public class TipsUpdateDialog extends Dialog implements
		android.view.View.OnClickListener {
	private final TextView mRight;
	private final TextView mLeft;

	public TipsUpdateDialog(Context context, String title, String version, String msg,
							OnFinishListener l, int leftButtonTxt, int rightButtonTxt) {
		super(context, R.style.general__share__common_dialog);
		setContentView(R.layout.general__update_tips_dialog);
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(wl);
		getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.WRAP_CONTENT);
		// Any of title, version or msg may be null or empty, and that row is then removed from the
		// layout.
		setViewText(R.id.general_update_msg1, msg);
		setViewText(R.id.general_update_title, title);
		setViewText(R.id.general_update_version, version);

		mRight= (TextView) this
				.findViewById(R.id.general_update_right);
		// Unlike the text rows, the button labels are always set, so both ids must be valid string
		// resources.
		mRight.setText(rightButtonTxt);

		mLeft= (TextView) this
				.findViewById(R.id.general_update_left);
		mLeft.setText(leftButtonTxt);

		this.findViewById(R.id.general_update_right)
				.setOnClickListener(this);
		this.findViewById(R.id.general_update_left)
				.setOnClickListener(this);

		this.l = l;
	}


	@Override
	public void onClick(View view) {
		// Rapid repeated taps are dropped by isFastClick before they reach the listener.
		if (!CanUiUtils.isFastClick()) {
			switch (view.getId()) {
				case R.id.general_update_left:
					if (l != null)
						l.onLeftOnClick();
					break;
				case R.id.general_update_right:
					if (l != null)
						l.onRightOnClick();
					break;
			}
		}

	}



	/**
	 * A null listener makes both buttons inert.
	 */
	private OnFinishListener l;

	public interface OnFinishListener {
		public void onLeftOnClick();
		public void onRightOnClick();
	}

	@SuppressLint("ResourceAsColor")
	public void setRightTxtColor(int color) {
		mRight.setTextColor(ContextCompat.getColor(getContext(), color));
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so either one sets the view to GONE.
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
