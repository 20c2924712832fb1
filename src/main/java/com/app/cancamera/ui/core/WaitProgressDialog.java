/*
 * A non-cancelable full-screen busy indicator that spins one image. The rotation is built once in
 * the constructor, attached and started in show, and cancelled in dismiss.
 */
package com.app.cancamera.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.app.cancamera.R;

public class WaitProgressDialog extends Dialog {
	
	private final ImageView progress;
	 private final RotateAnimation animation;

	public WaitProgressDialog(Context context) {
		super(context, R.style.general__share__full_screen_dialog);

		// The back key cannot close it, so code must call dismiss.
		setCancelable(false);
		setContentView(R.layout.general__wait_progress_dialog_view);

		progress = (ImageView) this
				.findViewById(R.id.general__wait_progress_dialog_view__progress);
		// Rotates about the image's own center, 0 to 360 degrees every 1200 ms at constant speed,
		// repeating forever.
		animation = new RotateAnimation(0.0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1200);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		LinearInterpolator lin=new LinearInterpolator();     //设置动画匀速运动
		animation.setInterpolator(lin);

}

	@Override
	public void show() {
		super.show();
		// This runs after super.show so that isShowing is already true when the animation is
		// attached.
		if(animation != null  && this.isShowing() ){
			progress.setAnimation(animation);
			animation.startNow();
		}

		if(this.isShowing()) {
		}

	}

	AnimationDrawable ad;
	@Override
	public void dismiss() {
		// The animation is cancelled only while showing. super.dismiss runs in either case.
		if(animation != null  && this.isShowing() )
		animation.cancel();
		super.dismiss();

	}
}
