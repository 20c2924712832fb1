/*
 * Shows the nickname editing page and, as UpdateAccountNameFeature, sends a new name to the server
 * once local checks pass. On success the top activity is backed out of; on failure the server
 * reason is shown and the page stays.
 */
package com.app.cancamera.ui.page.personal.controller;

import android.text.TextUtils;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.personal.feature.UpdateAccountNameFeature;
import com.app.cancamera.ui.page.personal.view.UpdateNameView;
import com.app.cancamera.utils.CanTextUtils;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * Describ: 修改用户昵称
 */
public class UpdateNameController extends Controller implements UpdateAccountNameFeature{

    public UpdateNameController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(new UpdateNameView(getContext()));
    }


    @Override
    public void updateAccountName(String newName) {
        // When checkParams returns false, no progress dialog or request is started.
        if(checkParams(newName)){
            CanUiUtils.showProgress(getContext());
            SmartWebStore.get().updateAccountName(newName, new ApiWebQueryHandler<String>() {
                @Override
                public void onWebQueryError(String reason) {
                    ToastUtils.showShortToast(getContext(), "修改失败："+reason );
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(String s, boolean hasmore) {
                    ToastUtils.showShortToast(getContext(), "修改成功" );
                    // Backing out of the top activity closes this page after the name is saved.
                    CanCameraApp.get().getTopActivity().onBackPressed();
                    CanUiUtils.dissProgress();
                }
            });
        }
    }

    /**
     * Returns true only when the network is up, the name is non-empty, passes
     * checkSpecialCharactersNotNum and differs from the current username. For example, with the
     * network up and the name equal to the stored username, the same-name tip is shown and false
     * is returned. A failed character check returns false without a tip from this method.
     */
    public boolean checkParams(String newName){
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);

        }else if (TextUtils.isEmpty(newName)) {
            ToastUtils.showShortToast(getContext(), R.string.input_name_tips);

        } else if (!CanTextUtils.checkSpecialCharactersNotNum(newName , getContext())) {
            if(newName.equals(AccountManager.get().getAccount().getUsername())){
                ToastUtils.showShortToast(getContext(), R.string.update_name_same_tips);
            }else{
                return true;
            }
        }
        return false;
    }
}
