/*
 * Fetches and shows a family-invite code for one device. The constructor requests it at once
 * through getIPCCode with "3" and the device id, and the code goes to the view's updateCode. The
 * "more than ten" reason toasts and backs out of the page; other errors toast and call showError.
 * The progress is hidden in every case.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.ShareFeature;
import com.app.cancamera.ui.page.camera.view.InviteByQRCodeView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * 邀请家人二维码
 */
public class InviteByQRCodeController extends Controller implements ShareFeature {

	/**
	 * Built in a field initializer, which runs after super(), so getContext() is ready.
	 */
	InviteByQRCodeView inviteByQRCodeView = new InviteByQRCodeView(getContext());

	String deviceId;

	public InviteByQRCodeController(ManagedContextBase mumContext, String deviceId){
		super(mumContext);

		this.deviceId = deviceId;
		setContentView(inviteByQRCodeView);
		// deviceId must be assigned before this call, because the request reads it.
		getInviteCode();
	}

	@Override
	public void getInviteCode() {
		CanUiUtils.showProgress(getContext());
		SmartWebStore.get().getIPCCode("3", deviceId, new ApiWebQueryHandler<String>() {
			@Override
			public void onWebQueryError(String reason) {
				if (reason.equals("Can not be greater than ten")) {
					ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
					CanCameraApp.get().getTopActivity().onBackPressed();
				}else{
					ToastUtils.showShortToast(getContext(), "获取邀请码失败" + reason);
					inviteByQRCodeView.showError();
				}

				CanUiUtils.dissProgress();
			}

			@Override
			public void onWebQueryOk(String content, boolean hasmore) {
				CanUiUtils.dissProgress();
				inviteByQRCodeView.updateCode(content);
			}
		});
	}
}
