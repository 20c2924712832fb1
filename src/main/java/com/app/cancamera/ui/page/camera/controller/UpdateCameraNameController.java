/*
 * Renames a camera. updateCameraName validates the new name with checkParams, then sends it
 * through SmartWebStore.updateDevice. On success it clears the store cache, records the name in
 * mNewName, and leaves the page through the top activity's back action. getNewName lets a caller
 * read the result afterwards.
 */
package com.app.cancamera.ui.page.camera.controller;

import android.text.TextUtils;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.UpdateCameraNameFeature;
import com.app.cancamera.ui.page.camera.view.UpdateCameraNameView;
import com.app.cancamera.utils.CanTextUtils;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * File descripition:   修改摄像头名字的
 *
 */

public class UpdateCameraNameController extends Controller implements UpdateCameraNameFeature {
    /**
     * Stays an empty string until a rename succeeds.
     */
    public String mNewName = "";

    public UpdateCameraNameController(ManagedContextBase mumContext, UDevice device) {
        super(mumContext);
        // The view is not kept, so this controller never updates it after construction.
        setContentView(new UpdateCameraNameView(getContext(), device));
    }


    public String getNewName() {
        return mNewName;
    }

    /**
     * 检测参数是否正确
     */
    public boolean checkParams(UDevice mCurDevice, String newName) {
        // Checks run in order, and the first failure shows its toast and ends the chain; for
        // example, offline with an empty name shows only the network tip.
        boolean isCheck = true;
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
            isCheck = false;
        } else if (TextUtils.isEmpty(newName)) {
            ToastUtils.showShortToast(getContext(), R.string.camera_name_hint);
            isCheck = false;
        } else if (CanTextUtils.checkSpecialCharactersNotNum(newName, getContext())) {
            // A true result rejects the name; this branch shows no toast of its own.
            isCheck = false;
        } else if (newName.equals(mCurDevice.getDevice().getName())) { //输入名称和设备原名称相同
            ToastUtils.showShortToast(getContext(), R.string.update_camera_name_same_tips);
            isCheck = false;
        }

        return isCheck;
    }

    /**
     * 修改摄像头名字
     */
    @Override
    public void updateCameraName(final UDevice mCurDevice, final String newName) {
        if (checkParams(mCurDevice, newName)) {
            CanUiUtils.showProgress(getContext());
            // newName is passed in both the second and the fourth argument, with the MAC and the
            // site label id taken from the device.
            SmartWebStore.get().updateDevice(mCurDevice.getDevice().getMac(),
                    newName,
                    mCurDevice.getSiteLabel().getId(),
                    newName,
                    new ApiWebQueryHandler() {

                        @Override
                        public void onWebQueryError(String reason) {
                            ToastUtils.showShortToast(getContext(), "修改失败" + reason);
                            CanUiUtils.dissProgress();
                        }

                        @Override
                        public void onWebQueryOk(Object o, boolean hasmore) {
                            ToastUtils.showShortToast(getContext(), "修改成功");
                            SmartWebStore.get().cleanCache();
                            // Set before going back, so a caller reading getNewName after the page
                            // closes sees the new name.
                            mNewName = newName;
                            CanUiUtils.dissProgress();
                            // Leaving the page happens only on success; on error the user stays
                            // and can retry.
                            CanCameraApp.get().getTopActivity().onBackPressed();
                        }
                    });
        }

    }

}
