/*
 * Fetches a camera token for the Wi-Fi setup page. getCameraToken shows a blocking progress and
 * requests the token. On success the string goes to the view's updateToken. A failure is only
 * logged, and the progress is hidden on both paths.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.SelectWifiFeature;
import com.app.cancamera.ui.page.camera.view.ConnectWiFiSetView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 *
 *连接设备的页面
 */
public class ConnectWiFiSetController extends Controller implements SelectWifiFeature{

	private final ConnectWiFiSetView connectIPCView;

	public ConnectWiFiSetController(ManagedContextBase mumContext, int openType){
		super(mumContext);
		connectIPCView = new ConnectWiFiSetView(getContext(), openType);
		setContentView(connectIPCView);
	}

	@Override
	public void getCameraToken() {

		CanUiUtils.showControlProgress(getContext());
		SmartWebStore.get().getCameraToken(new ApiWebQueryHandler<String>() {
			@Override
			public void onWebQueryError(String reason) {
				LogUtils.writeLogE("camdev", "getCameraToken onWebQueryError= " + reason);
				CanUiUtils.dissProgress();
			}

			@Override
			public void onWebQueryOk(String content, boolean hasmore) {
				LogUtils.writeLogE("camdev", "getCameraToken onWebQueryOk= " + content);
				connectIPCView.updateToken(content);
				CanUiUtils.dissProgress();
			}
		});
	}
}
