/*
 * Base activity for camera control screens that fetches a stream address and reacts to device push
 * messages. On create it registers itself with LoginSucessManager as a message receiver and reads
 * id, name and shareId from the launching intent; on destroy it unregisters. getCameraOnOff
 * queries the switch state and then calls getPlayURL, which stores the returned address in
 * CameraConfig and passes the RTMP URL to setPlayURL, which calls the subclass's play(). Push
 * messages for this camera call play() when playback resumes, or dissProgress for the flip and
 * clarity endpoints.
 */
package com.app.cancamera.ui.page.camera.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseControlActivity extends ManagedActivity implements MessageReceiver {
	public final static String TAG = BaseControlActivity.class.getSimpleName();
	/**
	 * Value sent to switch the camera on; setCameraOnOff reports the on state by comparing onoff
	 * with it.
	 */
	public final static String CAMERA_OPEN = "1";// 播放
	public final static String CAMERA_CLOSE = "0";
	/**
	 * Endpoint codes found in push messages; onMessageReceived compares them as strings, so the
	 * leading zero matters.
	 */
	public final static String CAMERA_QINGXIDU_ENDPOINT = "08";
	public final static String CAMERA_UPDOWN_REVERSE_ENDPOINT = "03";
	public final static String CAMERA_LEFTRINGHT_REVERSE_ENDPOINT = "02";
	public final static String CAMERA_START_PLAY_ENDPOINT = "06";// 收到恢复播放后,启动解码

	public final static int CAMERA_TIMEID_QINGXIDU = 21;
	public final static int CAMERA_TIMEID_UPDOWN_REVERSE = 22;
	public final static int CAMERA_TIMEID_LEFTRIGHT_REVERSE = 23;

	public final static long TIME_PROGRESS_SHOW_TIMEOUT = 5000;
	/**
	 * Camera id from the intent, compared with each pushed item's deviceid; it becomes null if the
	 * intent lacks the extra.
	 */
	String id = "";
	String name = "";
	String shareID = "";
	/**
	 * Most recent RTMP URL from setPlayURL; empty until one arrives.
	 */
	String mRTMPUrl = "";
	/**
	 * Cleared when a resume-play message arrives, just before play() is called.
	 */
	boolean isReTryPlayStatus = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered here and removed in onDestroy; the two calls must stay paired or the manager
		// keeps a reference to a finished activity.
		LoginSucessManager.get().addMessageReceiver(this);
		LogUtils.writeLogD(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// A missing extra sets the field to null, replacing the empty default.
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			name = getIntent().getStringExtra("name");
			shareID = getIntent().getStringExtra("shareId");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginSucessManager.get().removeMessageReceiver(this);
	}

	/**
	 * Subclasses implement playback; called from setPlayURL and when the device reports playback
	 * resumed.
	 */
	abstract void play();

	/**
	 * Called with the endpoint code of a flip or clarity message for this camera.
	 */
	abstract void dissProgress(String endpoint);

	public interface OnSetCameraOnOffLisener {
		void onSuccess(boolean isCarameOn);

		void onFail();

	}

	/**
	 * Same request flow as BaseCameraView's version but without touching CameraConfig; the
	 * listener is told the camera is on only when onoff is "1", and only the permission error
	 * reaches onFail.
	 */
	public void setCameraOnOff(final String onoff, String id, final OnSetCameraOnOffLisener mSetCameraOnOffLisener) {

		// 1代表打开 0代表关闭
		CanUiUtils.showProgress(this);
		SmartWebStore.get().setCameraOnOff(id, onoff, new ApiWebQueryHandler<String>() {
			@Override
			public void onWebQueryOk(String result, boolean hasRead) {
				CanUiUtils.dissProgress();
				LogUtils.writeLogE(TAG, "onWebQueryOk============setCameraOnOff result:" + result);
				if (mSetCameraOnOffLisener != null) {
					mSetCameraOnOffLisener.onSuccess(onoff.equals(CAMERA_OPEN));
				}

			}

			@Override
			public void onWebQueryError(String msg) {
				LogUtils.writeLogE(TAG, "onWebQueryError============setCameraOnOff err:" + msg);
				if ("permission dedied".equals(msg)) {
					ToastUtils.showShortToast(BaseControlActivity.this, "只有机主才能操作。");
					if (mSetCameraOnOffLisener != null) {
						mSetCameraOnOffLisener.onFail();
					}
				}
				CanUiUtils.dissProgress();
			}

		});

	}

	/**
	 * The URL is stored before play() runs so that play() can read it from mRTMPUrl.
	 */
	public void setPlayURL(String url) {
		mRTMPUrl = url;
		play();
	}

	/**
	 * The query result is only logged; on success it always continues to getPlayURL with the id
	 * field, not devId. On error no play URL is requested.
	 */
	public void getCameraOnOff(String devId, final String shareId) {
		SmartWebStore.get().getCameraOnOff(devId, new ApiWebQueryHandler() {

			@Override
			public void onWebQueryOk(Object result, boolean hasRead) {
				LogUtils.writeLogE(TAG, "getCameraOnOff****==onWebQueryOk==" + result);
				getPlayURL(id, shareId);
			}

			@Override
			public void onWebQueryError(String msg) {
				LogUtils.writeLogE(TAG, "getCameraOnOff****==onWebQueryError==" + msg);
			}
		});

	}

	public void getPlayURL(String devId, String shareId) {

		SmartWebStore.get().getPlayURL(devId, shareId, "", new ApiWebQueryHandler<CameraPlayAddress>() {
			@Override
			public void onWebQueryOk(CameraPlayAddress result, boolean hasRead) {
				// A null result or an empty RTMP address leaves playback untouched, but any
				// non-null result is still stored in CameraConfig.curCameraPlayAddress even when
				// its RTMP field is empty.
				if (result == null) {
					LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryOk rtmp_url:" + "地址为空");
				} else {
					CameraConfig.curCameraPlayAddress = result;
					LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryOk rtmp_url:" + result.getRtmp());
					if (!TextUtils.isEmpty(result.getRtmp())) {
						setPlayURL(result.getRtmp());
					}
				}

			}

			@Override
			public void onWebQueryError(String msg) {
				LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryError:" + msg);
			}

		});

	}

	/**
	 * 处理设备推送消息：payload.data 中每项含 deviceid、endpoint、status
	 */
	@Override
	public void onMessageReceived(String sender, String content) {
		LogUtils.writeLogE(TAG, "wuyh=================onMessageReceived==" + content);
		try {
			JSONObject o = new JSONObject(content);
			JSONObject payload = o.optJSONObject("payload");
			// A message without a payload object throws here and the catch below swallows it, so
			// that message is ignored.
			JSONArray datas = payload.optJSONArray("data");
			if (datas != null) {
				for (int i = 0; i < datas.length(); i++) {
					JSONObject jso = datas.optJSONObject(i);
					String status = jso.optString("status");
					String endpoint = jso.optString("endpoint");
					String devid = jso.optString("deviceid");
					// A null id ends processing of the whole message, not just this item.
					if (id == null) {
						return;
					}
					// Items for other devices are skipped, so one message can carry updates for
					// several cameras.
					if (!id.equals(devid)) {
						LogUtils.writeLogE(TAG, "zhujie=================11111111111111111");
						continue;
					}

					// Example: an item whose deviceid equals id, with endpoint "06" and status
					// "01", clears the retry flag and calls play(); any other status on "06" is
					// ignored.
					if (CAMERA_START_PLAY_ENDPOINT.equals(endpoint) && "01".equals(status)) {
						// 启动解码
						LogUtils.writeLogW(TAG, "*******播放" + mRTMPUrl);
						isReTryPlayStatus = false;
						play();
					}

					// Endpoints "02", "03" and "08" go to dissProgress whatever their status
					// value.
					if (CAMERA_LEFTRINGHT_REVERSE_ENDPOINT.equals(endpoint) || CAMERA_UPDOWN_REVERSE_ENDPOINT.equals(endpoint) || CAMERA_QINGXIDU_ENDPOINT.equals(endpoint)) {
						dissProgress(endpoint);
					}
				}
			}
		} catch (Exception e) {
			// Any parse error drops the rest of the message, while items already handled keep
			// their effect.
			e.printStackTrace();
		}
	}

}
