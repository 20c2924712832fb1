/*
 * Shows the help view and, as a PerAccontHelpFeature, loads help content on request. queryIPCHelp
 * fetches a URL from SmartWebStore and hands it to the view, hiding the list on failure. onBack
 * checks the view's web back status first.
 */
package com.app.cancamera.ui.page.account.controller;

import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.account.feature.PerAccontHelpFeature;
import com.app.cancamera.ui.page.account.view.PerAccouHelpView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

/**
 * @ClassName: PerAccountHelpController
 */
public class PerAccountHelpController extends Controller implements PerAccontHelpFeature {
    private final PerAccouHelpView accouHelpView = new PerAccouHelpView(getContext());

    public PerAccountHelpController(ManagedContextBase mumContext) {
        super(mumContext);
        setContentView(accouHelpView);
    }

    @Override
    public void queryIPCHelp() {
        CanUiUtils.showProgress(getContext());
        // Both callbacks dismiss the progress indicator. On error the list is hidden and the
        // reason is shown in a long toast; on success the list is shown before the URL is passed
        // in.
        SmartWebStore.get().getIPCHelp(new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showLongToast(getContext(),"请求失败"+reason);
                CanUiUtils.dissProgress();
                accouHelpView.setListVisibility(false);
            }

            @Override
            public void onWebQueryOk(String url, boolean hasmore) {
                accouHelpView.setListVisibility(true);
                accouHelpView.setData(url);
                CanUiUtils.dissProgress();
            }
        });
    }

    @Override
    protected boolean onBack() {
        // When getWebBackStatus is true, onWebBackCan runs and true is returned; otherwise false
        // is returned with no call to the view.
        boolean b = accouHelpView.getWebBackStatus();
        if(b){
            accouHelpView.onWebBackCan();
            return true;
        }
        return false;
    }
}
