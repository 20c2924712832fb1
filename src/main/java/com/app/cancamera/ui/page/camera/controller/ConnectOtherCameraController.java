/*
 * Accepts a camera-sharing invite code. AgreeOtherInvite sends the code through SmartWebStore. On
 * failure, three exact server reason strings map to specific toasts, and any other reason gets a
 * generic toast with the raw reason appended. On success it toasts, clears the store cache and
 * backs out of the top activity.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.ConnectOtherFeature;
import com.app.cancamera.ui.page.camera.view.ConnectOtherCameraView;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * 连接其他界面
 */
public class ConnectOtherCameraController extends Controller implements ConnectOtherFeature {

	/**
	 * Field initializers run after super() returns, so getContext() is already available when this
	 * view is built.
	 */
	ConnectOtherCameraView connectOtherCameraView = new ConnectOtherCameraView(getContext());
	public ConnectOtherCameraController(ManagedContextBase mumContext){
		super(mumContext);
		setContentView(connectOtherCameraView);

	}

	@Override
	public void AgreeOtherInvite(String code) {

		SmartWebStore.get().AgreeInvite(code, new ApiWebQueryHandler() {
			@Override
			public void onWebQueryError(String reason) {

				// Reasons are matched exactly and case-sensitively; any other wording falls
				// through to the generic toast.
				if (reason.equals("Can not be greater than ten")) {
					ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
				}else if (reason.equals("You have invited already")){
					ToastUtils.showShortToast(getContext(), "您已经可以看这个摄像头了！");
				}else if (reason.equals("invalid code or code has expired")){
					ToastUtils.showShortToast(getContext(), "分享码已失效");
				}else{
					ToastUtils.showLongToast(getContext(), "邀请码错误或已过期" + reason);
				}

			}

			@Override
			public void onWebQueryOk(Object content, boolean hasmore) {
				ToastUtils.showLongToast(getContext(), "接受邀请成功");
				SmartWebStore.get().cleanCache();
				CanCameraApp.get().getTopActivity().onBackPressed();

			}
		});
	}
}
