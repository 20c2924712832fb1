/*
 * Drives the home screen: shows the account guide on first launch, keeps a page stack above
 * MainView, and fills the view with the camera list and the home publicity list from
 * SmartWebStore. While attached it listens to LoginSucessManager messages, and some status pushes
 * clear the store cache and fetch the camera list again. Every camera list reply, success or
 * error, leads into a publicity fetch.
 */
package com.app.cancamera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.MainFeature;
import com.app.cancamera.ui.page.account.controller.AccountGuideController;
import com.app.cancamera.ui.page.account.feature.UpdateAccountHeadFeature;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.ui.common.LinearPagesController;
import com.app.ui.common.PagesController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainController extends LinearPagesController implements
		CanCameraFrameFeature, MainFeature, UpdateAccountHeadFeature,
		MessageReceiver {
	public static final String TAG = MainController.class.getSimpleName();
	/**
	 * The shared preferences file and key that record whether the account guide was shown.
	 */
	static String INIT_FILE = "first";
	static String INIT_FILE_KEY = "isFirstOpenKey";

	/**
	 * True while a camera list request is pending; both callbacks clear it, and so does the branch
	 * that sends no request.
	 */
	boolean isRequesting = false;

	private final MainView mView;

	public MainController(ManagedContextBase mumContext) {
		super(mumContext);
		mView = new MainView(getContext());
		setHomeView(mView);

		SharedPreferences sp = getContext().getSharedPreferences(INIT_FILE,
				Context.MODE_PRIVATE);
		// Only on the first launch is the guide pushed over the home view; the stored flag makes
		// later launches skip it.
		if (!sp.getBoolean(INIT_FILE_KEY, false)) {
			ManagedContextBase contextBase = ManagedContext.of(getContext());
			CanCameraFrameFeature feature = contextBase
					.queryFeature(CanCameraFrameFeature.class);
			Controller controller = new AccountGuideController(contextBase);
			feature.pushPageSmoothly(controller);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(INIT_FILE_KEY, true);
			editor.commit();
		}
		LoginSucessManager.get().updateContext(getContext());
	}

	@Override
	protected void onAttachToStub() {
		super.onAttachToStub();
		LoginSucessManager.get().addMessageReceiver(this);
	}

	@Override
	protected void onDetachFromStub() {
		super.onDetachFromStub();
		LoginSucessManager.get().removeMessageReceiver(this);
	}

	@Override
	public boolean pushPageSmoothly(Controller page) {

		// A page of the same class as the current top replaces it, because the previous top is
		// removed after the push, so duplicates do not pile up.
		if (getTopPage() != null
				&& (getTopPage().getClass() == page.getClass())) {
			return pushPageSmoothly(page, null, 1);
		}
		return pushPageSmoothly(page, null);
	}

	@Override
	public boolean pushPageSmoothly(Controller page, Runnable onFinish,
			int delPrePage) {
		boolean ret = pushPageSmoothly(page, onFinish);
		// After the push, index count-2 is the page just under the new top, e.g. 3 pages plus a
		// push give 4, and delPrePage 1 removes index 2, the old top; the loop stops when one page
		// is left.
		for (int i = 0; i < delPrePage
				&& getPageCount() > 1; i++) {
			PagesController.PageHolder pageHolder = getPageHolder(getPageCount() - 2);
			if (pageHolder != null) {
				removeHolder(pageHolder);
			}
		}
		return ret;
	}
	
	@Override
	public boolean delPrevPage(int pageNum) {

		// Removes the top page pageNum times, then shows the new top page, or the home view when
		// no page remains; it always returns false.
		for (int i = 0; i < pageNum; i++) {
			PagesController.PageHolder pageHolder = getPageHolder(getPageCount() - 1);
			if (pageHolder != null) {
				removeHolder(pageHolder);
			}
		}

		View v = getPageCount() == 0 ? getHomeView() : getTopPage()
				.getContentView();
		v.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void getCameraList() {
		// A call made while a request is pending is dropped, not queued.
		if (!isRequesting) {
			isRequesting = true;
			// Only a logged-in account with a non-empty current family id fetches the list.
			if (AccountManager.get().getAccountLoginStatus()
					&& !AccountManager.get().getAccount().getCurFamilyId()
							.equals("")) {
				CanUiUtils.showProgress(getContext());

				SmartWebStore.get().getDevListFromFamily(2,
						new ApiWebQueryHandler() {
							@Override
							public void onWebQueryError(String reason) {
								// Only error reason "4" clears the shown list; other errors keep
								// the previous list.
								if ("4".equals(reason)) {
									mView.updateCameraList(null);
								}
								CanUiUtils.dissProgress();
								isRequesting = false;
								getHomePublicityList();
							}

							@Override
							public void onWebQueryOk(Object list, boolean hasmore) {
								// Progress is left to getHomePublicityList, whose callbacks both
								// call dissProgress.
								mView.updateCameraList((ArrayList) list);
								isRequesting = false;
								getHomePublicityList();
							}
						});
			} else {
				CanUiUtils.dissProgress();
				isRequesting = false;
			}
		}
	}

	@Override
	public void deleteShareCamera(String code) {
		// With no network connection only a tip toast is shown and no request is sent.
		if (!NetWorkUtils.isNetworkConnected(getContext())) {
			ToastUtils.showShortToast(getContext(),
					R.string.account_no_netwrok_tips);
		} else {
			CanUiUtils.showProgress(getContext());
			SmartWebStore.get().cancelIPCShare(code,
					new ApiWebQueryHandler<Boolean>() {
						@Override
						public void onWebQueryError(String reason) {
							ToastUtils
									.showShortToast(getContext(), "删除失败" + reason);
							CanUiUtils.dissProgress();
						}

						@Override
						public void onWebQueryOk(Boolean success, boolean hasmore) {
							ToastUtils.showShortToast(getContext(), "删除成功");
							// The cache is cleared before the list is fetched again; if a list
							// request is already pending, that fetch is dropped.
							SmartWebStore.get().cleanCache();
							getCameraList();
						}
					});
		}
	}

	@Override
	public void getHomePublicityList() {
		// A list cached in CameraConfig is shown at once and later replaced by the fetched one; on
		// error the cached list stays.
		if (CameraConfig.mHomePublicityList != null) {
			mView.updatePulicityList(CameraConfig.mHomePublicityList);
		}
		CanUiUtils.showProgress(getContext());
		SmartWebStore.get().getHomeVideoImage(
				new ApiWebQueryHandler<HomePublicityList>() {

					@Override
					public void onWebQueryError(String reason) {
						CanUiUtils.dissProgress();
					}

					@Override
					public void onWebQueryOk(HomePublicityList list,
							boolean hasmore) {
						mView.updatePulicityList(list);
						CanUiUtils.dissProgress();
					}
				});
	}

	@Override
	public void updateIcon() {
		mView.updateIcon();
	}

	@Override
	public void onMessageReceived(String sender, String data) {
		try {
			// Only payload types 3 and 1 are handled; a missing payload throws JSONException,
			// which is printed and ignored.
			JSONObject object = new JSONObject(data);
			JSONObject msg = object.getJSONObject("payload");
			String funId = "";
			String stateId = "";

			if (msg.optInt("type") == 3) {
				if (msg.has("data")) {
					JSONObject datas = msg.optJSONObject("data");
					if (datas.has("type")) {
						// Action types 7 and 8 with content are reported to the view
						String type = datas.optString("type");
						if( ("7".equals(type) || "8".equals(type) ) && datas.has("content") ) {
							mView.showCameraDeleted(type);
						}
					}
				}
			} else if (msg.optInt("type") == 1) {
				// Only the last endpoint/status pair decides the refresh
				JSONArray array = msg.getJSONArray("data");
				// With an empty array, funId and stateId stay empty, so neither refresh below
				// runs.
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					funId = json.optString("endpoint");
					stateId = json.optString("status");
				}
				// A refresh happens when the endpoint equals
				// CameraConfig.CAMERA_ONLINE_IFFLINE_ENDPOINT and the status is "FD" or
				// CameraConfig.CAMERA_ONLINE_FE.
				if (CameraConfig.CAMERA_ONLINE_IFFLINE_ENDPOINT.equals(funId)
						&& ("FD".equals(stateId) || CameraConfig.CAMERA_ONLINE_FE.equals(stateId))) {
					SmartWebStore.get().cleanCache();
					getCameraList();
				}

				// Endpoint "09" leads to the same cache clear and fetch, whatever its status.
				if ("09".equals(funId)) {
					SmartWebStore.get().cleanCache();
					getCameraList();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
