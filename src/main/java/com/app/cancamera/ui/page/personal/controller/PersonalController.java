/*
 * Shows the personal page and, through the upload step it overrides from UpdatePhotoController,
 * sends a new head picture to the server for a logged-in account. On success the returned large,
 * medium and small image URLs are written into the account's icon slots and the account is saved.
 * Then the page view and the UpdateAccountHeadFeature found in the managed context are told to
 * refresh. When the account is not logged in, nothing is sent and no message is shown.
 */
package com.app.cancamera.ui.page.personal.controller;

import com.app.cancamera.domain.account.Account;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.Icon;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.account.controller.UpdatePhotoController;
import com.app.cancamera.ui.page.account.feature.UpdateAccountHeadFeature;
import com.app.cancamera.ui.page.personal.view.PersonalView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PersonalController extends UpdatePhotoController{
    /**
     * Kept as a field so the upload callback can refresh the shown icon once the account has been
     * saved.
     */
    PersonalView personalView;

    public PersonalController(ManagedContextBase mumContext) {
        super(mumContext);

        personalView = new PersonalView(getContext());
        setContentView(personalView);
    }


    /**
     * Sends the inherited fileName together with id behind a progress dialog; the remaining
     * arguments are passed through as fixed values.
     */
    @Override
    protected void uploadHead(String id) throws FileNotFoundException {

        if(AccountManager.get().getAccountLoginStatus()){
            CanUiUtils.showProgress(getContext());
            SmartWebStore.get().upLoadIcon(new ApiWebQueryHandler<JSONObject>() {
                @Override
                public void onWebQueryError(String reason) {
                    CanUiUtils.dissProgress();
                    // The server's reason is appended to the failure text, and the account is left
                    // unchanged.
                    ToastUtils.showShortToast(getContext(), "上传头像失败"+reason);
                }

                @Override
                public void onWebQueryOk(JSONObject json, boolean hasmore) {

                    CanUiUtils.dissProgress();
                    Account account = AccountManager.get().getAccount();
                    JSONObject image_urls = json.optJSONObject("image_urls");
                    Icon[] icons = account.getIcons();
                    // Each size is set in its own try, so an exception for one size (for example a
                    // null image_urls object from optJSONObject, or a missing icon slot) is
                    // swallowed and the other sizes are still tried.
                    try {
                        icons[Icon.TYPE_LARGE].setDownPath(image_urls.optString("large"));

                    } catch (Exception e) {
                    }
                    try {
                        icons[Icon.TYPE_MIDDLE].setDownPath(image_urls.optString("medium"));

                    } catch (Exception e) {

                    }
                    try {
                        icons[Icon.TYPE_SMALL].setDownPath(image_urls.optString("small"));

                    } catch (Exception e) {
                    }
                    // The icon array is written back and saved, both as the stored account and as
                    // the current account, before the two refresh calls below.
                    account.setIcons(icons);
                    account.save();
                    account.saveCurAccount();
                    personalView.updateIcon();
                    ManagedContext.of(getContext()).queryFeature(UpdateAccountHeadFeature.class).updateIcon();
                    CanUiUtils.dissProgress();
                }

            },fileName,id,"1","","");
        }
    }

}
