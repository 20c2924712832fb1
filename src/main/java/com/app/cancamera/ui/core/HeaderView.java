/*
 * Builds the shared page title bar from one layout: a back button, left, centre and right titles,
 * a centre frame for custom content, two right icons (the first with a badge) and an upgrade
 * marker. Every optional part starts hidden and is revealed by the setter that fills it, so
 * callers configure only what they need. A back tap first asks an optional OnBackListener and
 * otherwise injects a system Back key press. The left title and the back button share a slot:
 * setting a left title hides the back button, and setBackVisible swaps them back.
 */
package com.app.cancamera.ui.core;

import android.app.Instrumentation;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;
import com.app.ui.utils.UiUtils;

/**
 * 页面统一的标题部分
 * 
 */
public class HeaderView extends FrameLayout {

	/**
	 * Return true to consume the tap; returning false lets the default Back key injection run.
	 */
	public interface OnBackListener {
		boolean onBack();
	}

	private ImageView mBackView;

	/** 右边部分 */
	private TextView mRightTitleView;
	/** 进入消息界面的按钮 */
	private HeaderMessageTipsView mRightIconView1;
	/** 右边第二个icon */
	private ImageView mRightIconView2;

	/** 左边部分 */
	private TextView mLeftTitleView;

	private TextView mCenterTitleView;
	private FrameLayout mCenterFrame;

	private ImageView mUpgradeTips;

	private OnBackListener mListener;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.general__header_view, this);
		mBackView = (ImageView) findViewById(R.id.general__header_view__back);
		mRightTitleView = (TextView) findViewById(R.id.general__header_view__right_title);
		mRightIconView1 = (HeaderMessageTipsView) findViewById(R.id.general__header_view__right_icon_1);
		mRightIconView2 = (ImageView) findViewById(R.id.general__header_view__right_icon_2);
		mLeftTitleView = (TextView) findViewById(R.id.general__header_view__left_title);
		mCenterTitleView = (TextView) findViewById(R.id.general__header_view__center_title);
		mCenterFrame = (FrameLayout) findViewById(R.id.general__header_view__center_frame);
		mUpgradeTips = (ImageView) findViewById(R.id.general__header_view__back_upgrade_tips);
		mBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that CanUiUtils.isFastClick flags are ignored entirely, listener included.
				if (!CanUiUtils.isFastClick()) {
					if (mListener == null || !mListener.onBack()) {
						// The key goes out on a new thread because
						// Instrumentation.sendKeyDownUpSync blocks until the event is handled and
						// cannot run on the main thread. Any exception is swallowed, so a failed
						// injection leaves the screen as it was.
						new Thread() {
							@Override
							public void run() {
								try {
									Instrumentation inst = new Instrumentation();
									inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
								} catch (Exception e) {
								}
							}

						}.start();
					}
				}
			}
		});
		// The back button keeps its layout visibility; everything else stays hidden until its
		// setter runs.
		mRightIconView1.setVisibility(View.GONE);
		mRightIconView2.setVisibility(View.GONE);
		mRightTitleView.setVisibility(View.GONE);
		mCenterTitleView.setVisibility(View.GONE);
		mLeftTitleView.setVisibility(GONE);
	}

	public void setCenterLayout() {
		// The centre frame's parent must be a RelativeLayout, or this cast fails. The width scales
		// 600 out of a 1080-pixel design width to the real screen; a 720-pixel screen gives 720 /
		// 1080 * 600 = 400.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCenterFrame.getLayoutParams();
		lp.width = (int) ((UiUtils.getScreenWidth(getContext()) / 1080.0) * 600);
		mCenterFrame.setLayoutParams(lp);
	}

	/**
	 * 设置点击左上角返回键的监听器
	 * 
	 * @param l
	 */
	public void setOnBackListener(OnBackListener l) {
		mListener = l;
	}

	/**
	 * 设置左上角的返回键不可见
	 */
	public void setHideBackIcon() {
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
		// shift.
		mBackView.setVisibility(INVISIBLE);
	}

	public void setOnBackRes(int id) {
		mBackView.setImageResource(id);
	}

	public ImageView getmBackView() {
		return mBackView;
	}

	/**
	 * 设置中央部分的显示内容
	 * 
	 * @param view
	 */
	public void setCenterView(View view) {
		// Any earlier custom view is removed first, so the frame holds one view, centred at its
		// own wrap-content size.
		mCenterFrame.removeAllViews();
		mCenterFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * 右边的消息数量显示
	 * 
	 * @param num
	 */
	public void setMessageNum(String num) {
		mRightIconView1.setShowNum(num);
		// This also reveals the first right icon, so calling it alone is enough to make the badge
		// area appear.
		mRightIconView1.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置中央部分的显示文字
	 * 
	 * @param txt
	 */
	public View setCenterTitle(String txt) {
		mCenterTitleView.setText(txt);
		mCenterTitleView.setVisibility(View.VISIBLE);
		return mCenterTitleView;
	}

	/**
	 * 设置左边部分的显示文字，注意：设置后，会隐藏返回键
	 * 
	 * @param txt
	 */
	public void setLeftTitle(String txt) {
		mLeftTitleView.setText(txt);
		mLeftTitleView.setVisibility(View.VISIBLE);
		// The back button is hidden with GONE, so the left title takes its place until
		// setBackVisible restores it.
		mBackView.setVisibility(View.GONE);
	}

	/**
	 * 设置左边部分的显示文字，注意：设置后，会隐藏返回键
	 * 
	 * @param resId
	 */
	public void setLeftTitle(int resId) {
		mLeftTitleView.setText(resId);
		mLeftTitleView.setVisibility(View.VISIBLE);
		mBackView.setVisibility(View.GONE);
	}

	public void setBackVisible() {
		mBackView.setVisibility(View.VISIBLE);
		mLeftTitleView.setVisibility(View.GONE);
	}

	/**
	 * 设置中央部分的显示文字
	 * 
	 * @param resId
	 */
	public View setCenterTitle(int resId) {
		return setCenterTitle(getResources().getString(resId));
	}

	/**
	 * 设置右边部分的文字
	 * 
	 * @param txt
	 */
	public View setRightTitle(String txt) {
		mRightTitleView.setText(txt);
		mRightTitleView.setVisibility(View.VISIBLE);
		return mRightTitleView;
	}

	/**
	 * 设置右边部分的文字
	 * 
	 * @param text
	 */
	public View setRightTitle(int text) {
		mRightTitleView.setText(text);
		mRightTitleView.setVisibility(View.VISIBLE);
		return mRightTitleView;
	}

	/**
	 * 设置右边tab的可见属性
	 * 
	 * @param visibility
	 */
	public void setRightVisible(int visibility) {
		// This affects only the right text; the two right icons keep their own visibility.
		mRightTitleView.setVisibility(visibility);
	}

	/**
	 * 返回右边tab上的字符串
	 * 
	 * @return
	 */
	public String getRightTitle() {
		return mRightTitleView.getText().toString();
	}

	public View setRightIcon1(int iconId) {
		mRightIconView1.setmShowImage(iconId);
		mRightIconView1.setVisibility(View.VISIBLE);
		// Passing "0" hides the badge, so a newly set icon starts without a count.
		setMessageNum("0");
		return mRightIconView1;
	}

	/**
	 * 设置右侧第一个iconView的可见性
	 * 
	 * @param visibility
	 */
	public void setmRightIcon1Visiblty(int visibility) {
		mRightIconView1.setVisibility(visibility);
	}

	public View setRightIcon2(int iconId) {
		mRightIconView2.setImageResource(iconId);
		mRightIconView2.setVisibility(View.VISIBLE);
		return mRightIconView2;
	}

	/**
	 * 设置右边消息按钮点击事件
	 * 
	 * @param l
	 */
	public void setRightIconOnclickListener(OnClickListener l) {
		mRightIconView1.setOnClickListener(l);
	}

	/**
	 * 设置右边第二个按钮点击事件
	 * 
	 * @param l
	 */
	public void setRightIconOnclickListener2(OnClickListener l) {
		mRightIconView2.setOnClickListener(l);
	}

	/**
	 * 设置右边文字点击事件
	 * 
	 * @param l
	 */
	public void setRightTitleOnclickListener(OnClickListener l) {
		mRightTitleView.setOnClickListener(l);
	}

	/**
	 * 设置左边文字的点击事件
	 * 
	 * @param l
	 */
	public void setLeftTitleOnclickListener(OnClickListener l) {
		mLeftTitleView.setOnClickListener(l);
	}

	/**
	 * 设置版本更新tips显示与隐藏
	 * 
	 * @param visibility
	 */
	public void setUpgradeTipsVisibility(int visibility) {
		mUpgradeTips.setVisibility(visibility);
	}
}
