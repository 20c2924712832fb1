/*
 * Waits for scanned QR-code messages and turns a valid one into the next step of camera setup.
 * While the page is attached it listens to LoginSucessManager. Each message is parsed as JSON, and
 * only ver 1 with command 1 yields the payload device_id. The lowercased id is used to fetch the
 * type of a not-yet-added device. A type id of "501" pushes a ConnIPCSuccController for that id
 * with the stored open type; any other type is ignored.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.view.ConnectIPCWiFiView;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import org.json.JSONObject;

/**
 * 绑定设备
 */
public class ConnectIPCWiFiController extends Controller  implements MessageReceiver {
	private static final String TAG = ConnectIPCWiFiController.class.getSimpleName();
    private final ConnectIPCWiFiView connectIPCWiFiView;

    /**
     * Open type forwarded unchanged to the ConnIPCSuccController pushed on success.
     */
    int mOpenType = 0;

	public ConnectIPCWiFiController(ManagedContextBase mumContext, int openType){
		super(mumContext);
        mOpenType = openType;
		connectIPCWiFiView = new ConnectIPCWiFiView(getContext(), openType);
		setContentView(connectIPCWiFiView);
	}

    @Override
    protected void onAttachToStub() {
        super.onAttachToStub();

        /*监听广播是否已经扫描二维码成功*/
        LoginSucessManager.get().addMessageReceiver(this);
    }

    /**
     * Unregisters on detach, pairing with onAttachToStub, so messages are only handled while the
     * page is attached.
     */
    @Override
    protected void onDetachFromStub() {
        super.onDetachFromStub();

        LoginSucessManager.get().removeMessageReceiver(this);
    }

    @Override
    public void onMessageReceived(String sender, final String data) {

        LogUtils.writeLogE(TAG, "camdev===============sender = "+sender+", data = "+data);
        final String deviceId = parseData(data);
        // parseData returns null for unparsable or non-matching messages, and those are dropped
        // without any feedback.
        if(deviceId != null){
            // The id is lowercased before the lookup; ConnIPCSuccController is still given the id
            // as parsed.
            SmartWebStore.get().getNoAddDeviceInfo(deviceId.toLowerCase(), new ApiWebQueryHandler<String>() {

                @Override
                public void onWebQueryError(String reason) {

                    ToastUtils.showShortToast(getContext(), "获得设备信息失败" + reason);

                }

                @Override
                public void onWebQueryOk(String devTypeID, boolean hasmore) {

                    // Any type id other than "501" ends the flow with no toast or page change.
                    if(devTypeID.equals("501")){

                        ManagedContextBase contextBase = ManagedContext.of(getContext());
                        CanCameraFrameFeature frameFeature = contextBase.queryFeature(CanCameraFrameFeature.class);
                        ConnIPCSuccController con = new ConnIPCSuccController(contextBase, deviceId, mOpenType);
                        frameFeature.pushPageSmoothly(con, null, 4);

                    }

                }
            });

        }
    }

    /**
     * 解析摄像头的二维码信息
     */
    private String parseData(String data){

        // Returns null unless ver and command are both 1. optInt yields 0 for missing keys, so
        // such messages fail the check. A missing payload throws and is caught, also giving null.
        // A payload without device_id gives an empty string, which passes the caller's null check.
        String devID = null;
        try {
            LogUtils.writeLogE(TAG, "camdev============data = "+data);
            JSONObject obj = new JSONObject(data);
            int ver = obj.optInt("ver");
            int command = obj.optInt("command");
            if (ver == 1 &&
                    command == 1) {
                JSONObject json = obj.getJSONObject("payload");
                devID = json.optString("device_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return devID;
    }

}
