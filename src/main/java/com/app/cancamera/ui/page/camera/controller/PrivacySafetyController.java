/*
 * Backs the privacy settings page of one camera. The view calls openCameraPrivacy,
 * closeCameraPrivacy and changeOnlineTips, and each sends one request through SmartWebStore. On
 * success, each copies the new setting into the shared CameraConfig.curCameraPlayAddress, where
 * other screens can read it. While attached, the controller is also registered with
 * LoginSucessManager as a MessageReceiver. Pushed JSON messages for this page's device are parsed
 * there, and microphone-switch entries are forwarded to the view. Registration is added on attach
 * and removed on detach, which ties push handling to the page being shown.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.feature.PrivacySafetyFeature;
import com.app.cancamera.ui.page.camera.view.PrivacySafetyView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头隐私模式设置
 */

public class PrivacySafetyController extends Controller implements PrivacySafetyFeature, MessageReceiver {
    public static final String TAG = PrivacySafetyController.class.getSimpleName();

    /**
     * The view also carries the device id (mView.id) that incoming pushes are filtered by.
     */
    PrivacySafetyView mView;

    public PrivacySafetyController(ManagedContextBase mumContext, UDevice uDevice) {
        super(mumContext);
        mView = new PrivacySafetyView(getContext(), uDevice);
        setContentView(mView);
    }


    @Override
    protected void onAttachToStub() {
        super.onAttachToStub();
        // Registration happens after the base attach, and is undone in onDetachFromStub.
        LoginSucessManager.get().addMessageReceiver(this);
    }

    @Override
    protected void onDetachFromStub() {
        super.onDetachFromStub();
        // Without this removal, the receiver would keep getting pushes after the page has left.
        LoginSucessManager.get().removeMessageReceiver(this);
    }

    @Override
    public void openCameraPrivacy(String start, String end, String devID, String type) {
        CanUiUtils.showProgress(getContext());
        // The store takes devID first and places start and end before type, a different order from
        // this method's parameters.
        SmartWebStore.get().openCameraPrivacy(devID, start, end, type, new ApiWebQueryHandler() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "修改失败" + reason);
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Object o, boolean hasmore) {
                CanUiUtils.dissProgress();
                // The shared config changes only after the server accepts the change; on error it
                // keeps its old values.
                CameraConfig.curCameraPlayAddress.setOpenPrivacy(true);
                CameraConfig.curCameraPlayAddress.setPrivacyStartTime(start);
                CameraConfig.curCameraPlayAddress.setPrivacyEndTime(end);
            }
        });
    }

    @Override
    public void closeCameraPrivacy(String devID) {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().closeCameraPrivacy(devID, new ApiWebQueryHandler() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "修改失败" + reason);
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Object o, boolean hasmore) {
                CanUiUtils.dissProgress();
                CameraConfig.curCameraPlayAddress.setOpenPrivacy(false);
                // Closing resets both privacy times and the server timer to empty strings, rather
                // than leaving the old window in place.
                CameraConfig.curCameraPlayAddress.setPrivacyEndTime("");
                CameraConfig.curCameraPlayAddress.setServerTimer("");
                CameraConfig.curCameraPlayAddress.setPrivacyStartTime("");
            }
        });
    }


    @Override
    public void changeOnlineTips(String devID, String status) {
        // The network check happens before showing progress, so an offline tap shows only the
        // no-network tip.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
        } else {
            CanUiUtils.showProgress(getContext());
            SmartWebStore.get().changeCameraOnlineTips(devID, status, new ApiWebQueryHandler<String>() {
                @Override
                public void onWebQueryError(String reason) {
                    ToastUtils.showShortToast(getContext(), "修改失败" + reason);
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(String s, boolean hasmore) {
                    CanUiUtils.dissProgress();
                    // The status string is stored exactly as it was sent.
                    CameraConfig.curCameraPlayAddress.setOnlineTips(status);
                }
            });

        }
    }

    @Override
    public void onMessageReceived(String sender, String content) {
        try {
            // Expected shape: {"payload":{"type":"1","data":[{"status","endpoint","deviceid"},
            // ...]}}. A missing payload throws inside the try block, and the message is dropped.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject payloadObject = jsonObject.optJSONObject("payload");
            String type = payloadObject.optString("type");
            // Only payload type "1" is processed; any other type is ignored.
            if ("1".equals(type)) {
                JSONArray jsonArray = payloadObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ob = jsonArray.optJSONObject(i);
                        String status = ob.optString("status");
                        String endpoint = ob.optString("endpoint"); //17:麦克风开关
                        final String devid = ob.optString("deviceid");
                        // An entry for another device is skipped.
                        if (mView == null) {
                            // A null view ends handling of the whole message, not just of this
                            // entry.
                            return;
                        }
                        if (!mView.id.equals(devid)) {
                            LogUtils.writeLogE(TAG, "dev_a=================11111111111111111");
                            continue;
                        }
                        // Only microphone-switch entries reach the view, with both endpoint and
                        // status; other endpoints for this device are skipped.
                        if (endpoint.equals(CameraConfig.CAMERA_MIKE_SWITCH_ENDPOINT)) {

                            mView.dissProgress(endpoint, status);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only printed; the message is otherwise ignored.
            e.printStackTrace();
        }
    }
}
