/*
 * Manages the list of successful shares given by the caller. It cancels one share, or several at
 * once, through SmartWebStore.cancelIPCShare. After the server confirms, it removes those entries
 * from that same list and redraws ShareSuccessView. Failures leave the list unchanged and show a
 * toast.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.SharSuccessFeature;
import com.app.cancamera.ui.page.camera.view.ShareSuccessView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.List;

/**
 * 分享成功列表页面
 *
 */

public class ShareSuccessListController extends Controller implements SharSuccessFeature {
    ShareSuccessView shareSuccessView;
    /**
     * The constructor's list reference; it is edited in place, so the caller's list changes too.
     */
    List<IPCShareInfo> ipcShareInfos;

    public ShareSuccessListController(ManagedContextBase mumContext, List<IPCShareInfo> ipcShareInfos) {
        super(mumContext);
        shareSuccessView = new ShareSuccessView(getContext(), ipcShareInfos);
        this.ipcShareInfos = ipcShareInfos;
        setContentView(shareSuccessView);

    }

    @Override
    public void deleteShare(IPCShareInfo info) {
        CanUiUtils.showProgress(getContext());
        // A single share's code is sent on its own.
        SmartWebStore.get().cancelIPCShare(info.getCode(), new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "删除失败" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "删除成功");
                if (ipcShareInfos.contains(info)) {
                    ipcShareInfos.remove(info);
                }

                shareSuccessView.updateView(ipcShareInfos);
            }
        });
    }


    @Override
    public void deleteShare(final List<IPCShareInfo> infos) {
        // Codes are joined with commas: "A" and "B" become "A,B," and then "A,B" after the last
        // character is removed. infos must be non-empty, or deleteCharAt(-1) throws.
        StringBuffer codes = new StringBuffer();
        for (IPCShareInfo info : infos) {
            codes.append(info.getCode()).append(",");
        }
        codes.deleteCharAt(codes.length() - 1);
        // The same call as the single-share delete, with the joined codes in one request.
        SmartWebStore.get().cancelIPCShare(codes.toString(), new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "删除失败" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "删除成功");
                // Each confirmed share is removed by equals; entries not found are skipped.
                for (IPCShareInfo info : infos) {
                    if (ipcShareInfos.contains(info)) {
                        ipcShareInfos.remove(info);
                    }
                }
                shareSuccessView.updateView(ipcShareInfos);
            }
        });
    }
}
