/*
 * Shows the phone-change page and, as UpdatePhoneNumFeature, sends the new number and verification
 * code to the server when the network is up. Success closes the page through the top activity's
 * back press, and failure turns the server reason into a tip.
 */
package com.app.cancamera.ui.page.personal.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.personal.feature.UpdatePhoneNumFeature;
import com.app.cancamera.ui.page.personal.view.UpdatePhoneView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * Describ: 修改用户手机号
 */
public class UpdatePhoneController extends Controller implements UpdatePhoneNumFeature {

    public UpdatePhoneController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(new UpdatePhoneView(getContext()));
    }


    @Override
    public void updatePhoneNum(String phoneNum,String code) {
        // Without a network only the tip is shown; no progress dialog or request is started.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);

        } else {
            CanUiUtils.showProgress(getContext());
            // The handler is raw, so the success value arrives as an Object and is not used.
            SmartWebStore.get().changePhoneNum(phoneNum,code, new ApiWebQueryHandler() {
                @Override
                public void onWebQueryError(String reason) {
                    CanUiUtils.dissProgress();
                    LogUtils.writeLogD("gao","reason:"+reason);

                    // Only the exact reason "invalid argument" gets the register hint string; any
                    // other reason shows a toast saying the code was wrong.
                    if("invalid argument".equals(reason)){
                        ToastUtils.showShortToast(getContext(), R.string.account_view_register_result_hint2);
                    }else{
                        ToastUtils.showShortToast(getContext(), "更换手机号失败,验证码错误");
                    }
                }

                @Override
                public void onWebQueryOk(Object o, boolean hasmore) {
                    CanUiUtils.dissProgress();
                    ToastUtils.showShortToast(getContext(), "修改成功" );
                    CanCameraApp.get().getTopActivity().onBackPressed();
                }
            });
        }
    }
}
