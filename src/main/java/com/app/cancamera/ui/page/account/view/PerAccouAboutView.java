/*
 * Shows the about page: a header, an entry that opens the local agreement page, the app version
 * label that starts an upgrade check when tapped, and an upgrade badge. The badge follows
 * WebConfig.isHasUpgrade and is refreshed at construction, each time the view becomes VISIBLE, and
 * when the "app.upgrade.cancamera" broadcast arrives. The broadcast receiver is registered on
 * attach and unregistered on detach through the same stored context.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraEnv;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.ota.OtaDialog;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.controller.AgreementController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class PerAccouAboutView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so registering and unregistering the receiver go through the same context object.
	 */
	Context mContext;
	public PerAccouAboutView(Context context) {
		super(context);
		mContext=context;
		inflate(context, R.layout.peraccou_about_view, this);
		perHead = (HeaderView) findViewById(R.id.peraccou_about_view_header);
		perHead.setCenterTitle(R.string.peraccou_about_view_title);
		findViewById(R.id.peraccou_about_view_into).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String agreementUrl = "file:///android_asset/zhjtrz.html";
						ManagedContextBase mc = ManagedContext.of(PerAccouAboutView.this.getContext());
						CanCameraFrameFeature frameFeature = mc
								.queryFeature(CanCameraFrameFeature.class);
						AgreementController registLoginController = new AgreementController(
								mc, agreementUrl);
						frameFeature.pushPageSmoothly(registLoginController);
					}
				});
		mVer = (TextView) findViewById(R.id.peraccou_about_view_num);
		// The label is the cur_ver string followed directly by the version info, with no separator
		// added.
		mVer.setText(getContext().getString(R.string.cur_ver)+ CanCameraEnv.get().getAppVersionInfo());
		mVer.setOnClickListener(this);
		mUpgradeTips = (ImageView) findViewById(R.id.peraccou_about_view_num_upgrade_tips);
		// Read once here; later changes show up only through onVisibilityChanged or the broadcast
		// receiver.
		mUpgradeTips.setVisibility(WebConfig.isHasUpgrade ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			mUpgradeTips.setVisibility(WebConfig.isHasUpgrade ? View.VISIBLE
					: View.GONE);
		}
	}

	private final HeaderView perHead;
	TextView mVer;
	ImageView mUpgradeTips;
	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped so one tap starts at most one upgrade check.
		if(CanUiUtils.isFastClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.peraccou_about_view_num:
			OtaDialog.checkAppUpgrade(getContext());
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh receiver replaces the field on each attach, and detach unregisters whichever one
		// the field holds.
		upgradeAppReceiver = new UpgradeAppReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app.upgrade.cancamera");
		mContext.registerReceiver(upgradeAppReceiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(upgradeAppReceiver);
	}

	UpgradeAppReceiver upgradeAppReceiver;

	class UpgradeAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compared against the same action string the filter registers, then the badge is
			// recomputed from the flag rather than from intent data.
			if (intent.getAction().equals("app.upgrade.cancamera")) {
				mUpgradeTips.setVisibility(WebConfig.isHasUpgrade ? View.VISIBLE
						: View.GONE);
			}
		}

	}
}
