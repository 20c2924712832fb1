/*
 * Base view for a camera player that reads identifying data from the object it plays and tracks a
 * play status. The constructor accepts three kinds of object: a UDevice gives the id and name of
 * its device, a ShareCamera also gives a share code and family id and marks the view as shared,
 * and a HomePublicityList marks it as a demo. setCameraOnOff sends the switch request with a
 * progress dialog showing, and on success updates the shared CameraConfig flags before telling the
 * listener.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.device.ShareCamera;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;

public class BaseCameraView  extends LinearLayout{
	public final static String TAG = BaseCameraView.class.getSimpleName();

 	/**
 	 * Device id; for a UDevice this is the device's MAC. It stays empty for demo objects and for
 	 * any other object type.
 	 */
 	public String id = "";
	public String name = "";
	public String shareID = "";
	public String shareFamID = "";
	public boolean isShare = false;
	public boolean isDemo = false;
	/**
	 * Object passed to the constructor, kept as given.
	 */
	Object mPlayObj ;
	public BaseCameraView(Context context,Object obj) {
		super(context);
		mPlayObj  = obj;
		if (obj instanceof UDevice) {
			id = ((UDevice) obj).getDevice().getMac();
			name = ((UDevice) obj).getDevice().getName();
			isShare = false;
			isDemo = false;
		} else if (obj instanceof ShareCamera) {
			id = ((ShareCamera) obj).getDevID();
			name = ((ShareCamera) obj).getDevName();
			shareID = ((ShareCamera) obj).getShareCode();
			shareFamID = ((ShareCamera) obj).getFamID ();
			isShare = true;
			isDemo = false;
		} else if (obj instanceof HomePublicityList) {
			isDemo = true;
			isShare = false;
		}
	}
	
	
	
	// 播放状态
	public int STATUS_CAMERA_OFF = 0x01;// 摄像机关闭
	public int STATUS_LOAGING = 0x02;// 加载中
	public int STATUS_TIMEOUT = 0x03;// 超时
	public int STATUS_SHARE_PRIVACY_PAUSE_PLAY = 0x04;// 分享或机主隐私暂停播放
	public int STATUS_PLAYING = 0x05;// 播放中
	public int STATUS_OFFLINE=0x06;//摄像机离线
	public int STATUS_DEMO_PLAY_END=0x07;
	/**
	 * Starts in the loading state and holds one of the status codes above.
	 */
	public int mPlayStatus = STATUS_LOAGING;

	/**
	 * The id parameter shadows the id field, so the request targets whatever device the caller
	 * passes. The result arrives later through the handler.
	 */
	public void  setCameraOnOff(final String onoff, String id, final OnSetCameraOnOffLisener mSetCameraOnOffLisener) {
	 
	 
		// 1代表打开 0代表关闭
		CanUiUtils.showProgress(getContext());
		SmartWebStore.get().setCameraOnOff(id, onoff, new ApiWebQueryHandler<String>() {
			@Override
			public void onWebQueryOk(String result, boolean hasRead) {
				CanUiUtils.dissProgress();
				LogUtils.writeLogE(TAG, "onWebQueryOk============setCameraOnOff result:" + result);
				// Any onoff other than CameraConfig.CAMERA_OPEN records the switch as off; the
				// play-refresh flag is set on every success.
				CameraConfig.isCameraSwitch = onoff.equals(CameraConfig.CAMERA_OPEN);
				CameraConfig.needToRefreashPlay = true;
				
				if (mSetCameraOnOffLisener != null) {
					mSetCameraOnOffLisener.onSuccess(onoff.equals(CameraConfig.CAMERA_OPEN));
				}
			}

			@Override
			public void onWebQueryError(String msg) {
				LogUtils.writeLogE(TAG, "onWebQueryError============setCameraOnOff err:" + msg);
				// Only this exact error message shows the owner-only toast and calls the
				// listener's onFail; any other error just hides the progress dialog with no
				// callback.
				if ("permission dedied".equals(msg)) {
					ToastUtils.showShortToast(getContext(), "只有机主才能操作。");
					if (mSetCameraOnOffLisener != null) {
						mSetCameraOnOffLisener.onFail();
					}
				}
				CanUiUtils.dissProgress();
			}

		});

	}
	/**
	 * Callback for setCameraOnOff: onSuccess receives whether the camera is now on, and onFail is
	 * reached only for the permission error.
	 */
	public interface OnSetCameraOnOffLisener {
		void onSuccess(boolean isCarameOn);

		void onFail();

	}
}
