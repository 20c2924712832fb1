/*
 * Runs the settings page for one camera, identified by its device MAC address. The constructor
 * builds the view and immediately queries the camera switch status, storing it in shared
 * CameraConfig state before the view refreshes its switch. delCamera removes the device after a
 * network check, clears the web store cache and closes pages according to curType. While attached
 * to the stub, pushed messages are filtered to this device and their status is passed to the view
 * to dismiss pending progress dialogs.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.feature.CameraSetFeature;
import com.app.cancamera.ui.page.camera.view.CameraSetView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraSetController extends Controller implements CameraSetFeature, MessageReceiver {
    CameraSetView mCameraSetView;
    UDevice uDevice;
    /**
     * curType holds one of these two values, passed unchanged to delPrevPage after a successful
     * delete.
     */
    public static final int TYPE_MAIN = 1;//摄像头主页
    public static final int TYPE_PLAY = 2;//播放页引导过来
    int curType;
    private static final String TAG = CameraSetController.class.getSimpleName();

    /**
     * uDevice must be a UDevice, or the cast below throws. The view receives the uncast object.
     */
    public CameraSetController(ManagedContextBase mContext, Object uDevice, int frameType) {
        super(mContext);
        mCameraSetView = new CameraSetView(getContext(), uDevice);
        curType = frameType;
        this.uDevice = (UDevice) uDevice;
        setContentView(mCameraSetView);
        // Needs the field assigned on the line above. The query starts here, before the controller
        // is attached.
        getCameraOnOff(this.uDevice.getDevice().getMac());
    }

    @Override
    protected void onAttachToStub() {
        super.onAttachToStub();
        LoginSucessManager.get().addMessageReceiver(this);
    }


    @Override
    public void delCamera(UDevice uDevice) {
        // When offline, only a toast is shown: no progress dialog appears and no request is sent.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
            return;
        } else {
            // Both callbacks dismiss this progress dialog, so it closes on success and on failure.
            CanUiUtils.showProgress(getContext());
            SmartWebStore.get().deleteDevFromFam(uDevice.getDevice().getMac(),
                    uDevice.getParentDevId(), uDevice.getDevice().getType_id(), new ApiWebQueryHandler<Boolean>() {
                        @Override
                        public void onWebQueryError(String result) {
                            ToastUtils.showShortToast(getContext(), "删除失败" + result);
                            CanUiUtils.dissProgress();
                        }

                        @Override
                        public void onWebQueryOk(Boolean data, boolean dataFromCache) {
                            ToastUtils.showShortToast(getContext(), "删除成功");
                            CanUiUtils.dissProgress();
                            // Cleared so later queries are not answered from data cached before
                            // the delete.
                            SmartWebStore.get().cleanCache();
                            ManagedContextBase context = ManagedContext.of(getContext());
                            CanCameraFrameFeature feature = context.queryFeature(CanCameraFrameFeature.class);
                            feature.delPrevPage(curType);
                        }
                    });
        }


    }

    @Override
    public void getCameraOnOff(String deviceid) {
        SmartWebStore.get().getCameraOnOff(deviceid, new ApiWebQueryHandler() {

            @Override
            public void onWebQueryError(String result) {
                LogUtils.writeLogE(TAG, "getCameraOnOff****==onWebQueryError==" + result);
            }

            @Override
            public void onWebQueryOk(Object data, boolean dataFromCache) {
                LogUtils.writeLogE(TAG, "getCameraOnOff****==onWebQueryOk==" + data);
                // Same rule as on the play page: only the string "1" sets the switch on.
                CameraConfig.isCameraSwitch = CameraConfig.CAMERA_OPEN.equals(data);
                mCameraSetView.updateSwitch();
            }
        });
    }

    @Override
    protected void onDetachFromStub() {
        super.onDetachFromStub();
        LoginSucessManager.get().removeMessageReceiver(this);
    }

    @Override
    public void onMessageReceived(String from, String content) {
        try {
            JSONObject obj = new JSONObject(content);
            JSONObject payload = obj.optJSONObject("payload");
            String type = payload.optString("type");
            // Read before the type is known. For type "2" the data is an object, so this yields
            // null and the object is read separately.
            JSONArray data = payload.optJSONArray("data");
            if ("1".equals(type)) {
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonItem = data.optJSONObject(i);
                        String status = jsonItem.optString("status");
                        String endpoint = jsonItem.optString("endpoint");
                        String devid = jsonItem.optString("deviceid");
                        // Items are matched on the device MAC, the same id the constructor uses
                        // for its query.
                        if (devid.equals(uDevice.getDevice().getMac())) {
                            // These five endpoints only dismiss the progress dialog with the
                            // status. They are TF format, left-right flip, up-down flip, indicator
                            // light and microphone. Any other endpoint, apart from about, is
                            // ignored.
                            if (endpoint.equals(CameraConfig.CAMERA_REMOVE_TF_STORE_ENDPOINT)
                                    || endpoint.equals(CameraConfig.CAMERA_LEFTRINGHT_REVERSE_ENDPOINT)
                                    || endpoint.equals(CameraConfig.CAMERA_UPDOWN_REVERSE_ENDPOINT)
                                    || endpoint.equals(CameraConfig.CAMERA_TIPS_LIGHT_ENDPOINT)
                                    || endpoint.equals(CameraConfig.CAMERA_MIKE_SWITCH_ENDPOINT)) {
                                mCameraSetView.dissProgress(endpoint, status);
                            } else if (endpoint.equals(CameraConfig.CAMERA_ABOUT_ENDPOINT)) {
                                // The about status is parsed and cached in CameraSetManager before
                                // the progress dialog is dismissed.
                                CameraSetManager.addSetCamera(new CameraSet(status));
                                mCameraSetView.dissProgress(endpoint, status);
                            }
                        }
                    }
                }

            } else if ("2".equals(type)) {
                // Here data and content are objects. If either is missing, a call throws and the
                // exception is caught below. No device id is compared in this branch.
                JSONObject dataObject = payload.optJSONObject("data");
                JSONObject contentStr = dataObject.optJSONObject("content");
                String endpoint = contentStr.optString("endpoint");
                String status = contentStr.optString("status");
                if (endpoint.equals(CameraConfig.CAMERA_UPGRADE_ENDPOINT)) {
                    mCameraSetView.dissProgress(endpoint, status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when there is no view, otherwise the name entered in the view.
     */
    public String getNewName() {
        if (mCameraSetView == null)
            return "";
        return mCameraSetView.getNewName();
    }
}
