/*
 * Requests a camera token from SmartWebStore when the view calls getCameraToken. On success the
 * token is shown as a QR code in ScanQRcodeView; on failure the view shows its error state.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.SelectWifiFeature;
import com.app.cancamera.ui.page.camera.view.ScanQRcodeView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * File descripition:  获取摄像头token并显示二维码
 *
 */

public class ScanQRCodeController extends Controller implements SelectWifiFeature {
    private static final String TAG = ScanQRCodeController.class.getSimpleName();
    /**
     * Renders the QR code and the error state; name and itemType are given to it at construction.
     */
    ScanQRcodeView scanQRcodeView;


    public ScanQRCodeController(ManagedContextBase mumContext, String name, int itemType) {
        super(mumContext);
        scanQRcodeView = new ScanQRcodeView(getContext(), name, itemType);
        setContentView(scanQRcodeView);

    }

    @Override
    public void getCameraToken() {
        // Uses showControlProgress rather than showProgress; both callbacks close it with
        // dissProgress.
        CanUiUtils.showControlProgress(getContext());
        SmartWebStore.get().getCameraToken(new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                LogUtils.writeLogE("dev_a", "getCameraToken onWebQueryError= " + reason);
                CanUiUtils.dissProgress();
                // The reason is only logged; the view's error display does not receive it.
                scanQRcodeView.showError();
            }

            @Override
            public void onWebQueryOk(String data, boolean hasmore) {
                LogUtils.writeLogE("dev_a", "getCameraToken onWebQueryOk= " + data);
                // The token string is handed to the view as-is to be encoded.
                scanQRcodeView.updateQRcode(data);
                CanUiUtils.dissProgress();
            }
        });
    }
}
