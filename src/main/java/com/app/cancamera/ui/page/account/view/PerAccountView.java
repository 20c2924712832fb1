/*
 * Account home page. It shows the user's name, id and avatar, or hint texts when logged out, plus
 * an upgrade badge and buttons that push other pages through CanCameraFrameFeature. Login state is
 * read from AccountManager in the constructor, again when the view becomes visible, and on every
 * click. Because of that, a login or logout made on a pushed page is picked up later.
 * updateAccount and updateIcon refill the header, and onClick sends each tapped id to its
 * controller with pushPageSmoothly.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.cancamera.ui.page.account.controller.PerAccouAboutController;
import com.app.cancamera.ui.page.account.controller.PerAccouSetController;
import com.app.cancamera.ui.page.account.controller.PerAccountHelpController;
import com.app.cancamera.ui.page.account.controller.PerAccoutMsgController;
import com.app.cancamera.ui.page.account.controller.VideoPhotoController;
import com.app.cancamera.ui.page.personal.controller.PersonalController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.bumptech.glide.Glide;

public class PerAccountView extends LinearLayout implements View.OnClickListener {
	private final HeaderView perHead;
	private ImageView mPerHead;
	private final TextView accountName;
	private final TextView accountId;
	/**
	 * Cached login flag, read again from AccountManager before each use rather than kept from the
	 * constructor.
	 */
	private boolean logined;
	private ImageView mUpgradeTips;

	public PerAccountView(Context context) {
		super(context);
		inflate(context, R.layout.peraccount_view, this);
		perHead = (HeaderView) findViewById(R.id.peraccount_view_header);
		perHead.setCenterTitle(R.string.peraccount_view_title);
		perHead.setRightIcon1(R.drawable.icon_duanxinxiaoxi);
		perHead.setRightIconOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagedContextBase ctx = ManagedContext.of(getContext());
				CanCameraFrameFeature frameFeature = ctx
						.queryFeature(CanCameraFrameFeature.class);
				frameFeature.pushPageSmoothly(new PerAccoutMsgController(ctx));
			}
		});
		mPerHead = (ImageView) findViewById(R.id.peraccount_view_icon);
		updateIcon();
		findViewById(R.id.peraccount_view_account_icon).setOnClickListener(this);
		findViewById(R.id.peraccount_view_video_photo).setOnClickListener(this);
		findViewById(R.id.peraccount_view_helpdetail).setOnClickListener(this);
		accountName = (TextView) findViewById(R.id.peraccount_view_account_name);
		accountId = (TextView) findViewById(R.id.peraccount_view_account_id);
		logined = AccountManager.get().getAccountLoginStatus();
		updateAccount(logined);
		findViewById(R.id.peraccount_view_set).setOnClickListener(this);
		findViewById(R.id.peraccount_view_about).setOnClickListener(this);
		mUpgradeTips = (ImageView) findViewById(R.id.peraccount_view_about_upgrade_tips);
		// WebConfig.isHasUpgrade is a static flag, read here and again in onVisibilityChanged, so
		// the badge follows changes made to it while this page is hidden.
		mUpgradeTips.setVisibility(WebConfig.isHasUpgrade ? View.VISIBLE : View.GONE);
	}

	/**
	 * Logged in: the account's username and id. Logged out: the layout's hint strings instead.
	 */
	private void updateAccount(boolean logined) {
		if (logined) {
			accountName.setText(AccountManager.get().getAccount().getUsername());
			accountId.setText(AccountManager.get().getAccount().getId());
		} else {
			accountName.setText(R.string.peraccount_hint_name);
			accountId.setText(R.string.peraccount_hint_id);
		}
	}

	/**
	 * Loads the current account's icon path into mPerHead with Glide, shows the default avatar
	 * while loading and rounds it with GlideRoundTransform. It does not check login state; the
	 * caller runs it at construction and on each return to visible.
	 */
	public void updateIcon() {
		Glide.with(getContext()).load(AccountManager.get().getAccount().getIconDownPath())
				.placeholder(R.drawable.touxiang)
				.transform(new GlideRoundTransform(getContext())).into(mPerHead);
	}

	/**
	 * Refreshes only on a change to VISIBLE, so account, avatar and badge changes made while the
	 * page was hidden show up when it reappears.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		logined = AccountManager.get().getAccountLoginStatus();
		if (visibility == View.VISIBLE) {
			updateAccount(logined);
			updateIcon();
			mUpgradeTips.setVisibility(WebConfig.isHasUpgrade ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (CanUiUtils.isFastClick()) {
			return;
		}
		// Read again so the account button picks the profile page or the login page based on the
		// state at tap time.
		logined = AccountManager.get().getAccountLoginStatus();
		ManagedContextBase ctx = ManagedContext.of(getContext());
		CanCameraFrameFeature frameFeature = ctx
				.queryFeature(CanCameraFrameFeature.class);
		switch (v.getId()) {
		case R.id.peraccount_view_account_icon:
			if (logined) {
				frameFeature.pushPageSmoothly(new PersonalController(ctx));
			} else {
				frameFeature.pushPageSmoothly(new LoginRegistController(ctx));
			}
			break;
		case R.id.peraccount_view_video_photo:
			// Opens the video/photo page with the video tab chosen.
			frameFeature.pushPageSmoothly(new VideoPhotoController(ctx, VideoPhotoView.TAB_VIDEO));
			break;
		case R.id.peraccount_view_helpdetail:
			// The help page needs a network connection; without one a toast is shown and no page
			// is pushed.
			if (!NetWorkUtils.isNetworkConnected(getContext())) {
				ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
				break;
			}
			frameFeature.pushPageSmoothly(new PerAccountHelpController(ctx));
			break;
		case R.id.peraccount_view_set:
			frameFeature.pushPageSmoothly(new PerAccouSetController(ctx));
			break;
		case R.id.peraccount_view_about:
			frameFeature.pushPageSmoothly(new PerAccouAboutController(ctx));
			break;

		default:
			break;
		}
	}
}
