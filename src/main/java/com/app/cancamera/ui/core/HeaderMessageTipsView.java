/*
 * A header icon with an optional count badge, made of a text view over a background image. The
 * badge starts hidden and is shown or hidden by setShowNum, while the icon is set on its own.
 */
package com.app.cancamera.ui.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;

public class HeaderMessageTipsView extends LinearLayout {

	public TextView mShowTxt;
	public ImageView mShowTxtBg;
	public ImageView mShowImage;

	public HeaderMessageTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.general__title_num_view, this);
		mShowTxt = (TextView) findViewById(R.id.general__title_num_view_num);
		mShowTxtBg = (ImageView) findViewById(R.id.general__title_num_view_num_bg);
		mShowImage = (ImageView) findViewById(R.id.general__title_num_view_icon);
		mShowTxt.setVisibility(GONE);
		mShowTxtBg.setVisibility(GONE);
	}

	/**
	 * 设置数字
	 * 
	 * @param num
	 */
	public void setShowNum(String num) {
		// Only the exact string "0" hides the badge. Any other value, null included, shows it. The
		// text is cleared to empty, so the badge appears without the number.
		if (!"0".equals(num)) {
			mShowTxt.setVisibility(View.VISIBLE);
			mShowTxtBg.setVisibility(View.VISIBLE);
			mShowTxt.setText("");
		} else {
			mShowTxt.setVisibility(GONE);
			mShowTxtBg.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图标
	 * 
	 * @param imageID
	 */
	public void setmShowImage(int imageID) {
		mShowImage.setImageResource(imageID);
	}

	/**
	 * 设置ImageView，并隐藏TextView
	 * 
	 * @param imageID
	 */
	public void setShowImageHideText(int imageID) {
		mShowImage.setImageResource(imageID);
		mShowTxt.setVisibility(GONE);
		mShowTxtBg.setVisibility(GONE);
	}

}
