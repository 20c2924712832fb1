/*
 * Shows the infrared night-vision page for one device and listens for pushed device messages while
 * attached. Each message's payload.data entries are matched against the device's parent id, and
 * entries with endpoint "05" pass their status to the view. No payload type check is made, so
 * every message that carries a data array is scanned.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.ui.page.camera.view.RedOutSideSeeView;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红外夜视页面,监听报警通知
 */

public class RedOutSideSeeController extends Controller implements MessageReceiver {
    private final RedOutSideSeeView mIPCView;
    /**
     * The device whose parent id is used to filter incoming entries.
     */
    UDevice mCurUDevice;

    public RedOutSideSeeController(ManagedContextBase mumContext, UDevice device) {
        super(mumContext);
        mIPCView = new RedOutSideSeeView(getContext(), device);
        mCurUDevice = device;
        setContentView(mIPCView);

    }

    @Override
    protected void onAttachToStub() {
        super.onAttachToStub();
        // Paired with the removal in onDetachFromStub, so pushes are handled only while attached.
        LoginSucessManager.get().addMessageReceiver(this);
    }

    @Override
    public void onMessageReceived(String sender, String content) {
        LogUtils.writeLogE("ControllerCameraController", "dev_a dev_b=================onMessageReceived==" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject payloadObject = jsonObject.optJSONObject("payload");
            // If payload is missing, the resulting exception is caught below and the message is
            // dropped.
            JSONArray jsonArray = payloadObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ob = jsonArray.optJSONObject(i);
                    String endpoint = ob.optString("endpoint"); //报警通知05
                    final String devid = ob.optString("deviceid");
                    String status = ob.optString("status");
                    if (mCurUDevice == null) {
                        // A null device ends handling of the whole message.
                        return;
                    }
                    // Matches against the parent device id, not the device's own. An entry for
                    // another device is skipped.
                    if (!mCurUDevice.getParentDevId().equals(devid)) {
                        LogUtils.writeLogE("ControllerCameraController", "dev_b=================11111111111111111");
                        continue;
                    }
                    if ("05".equals(endpoint)) {
                        // The raw status string is passed to the view unchanged.
                        mIPCView.dissProgress(status);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are printed, and the message is ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachFromStub() {
        super.onDetachFromStub();
        // Unregisters so that a detached page stops receiving pushes.
        LoginSucessManager.get().removeMessageReceiver(this);
    }
}
