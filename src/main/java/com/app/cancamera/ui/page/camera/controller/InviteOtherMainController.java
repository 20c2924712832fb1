/*
 * Drives the sharing page for one camera. On construction it requests both the current share list
 * and the share history for deviceId from SmartWebStore, and each result is pushed into
 * InviteOtherMainView when it arrives. The history result is kept in infos. deleteShare,
 * CancelShare and clearShareHistory change that list only after the server confirms, then redraw
 * the view from it. Invites go out by SMS, reported back through a caller-supplied
 * InviteResultFeature, or as an invite code handed to the view. Errors are shown as toasts, except
 * on the SMS path, which passes them to the caller's feature.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.InviteMainFeature;
import com.app.cancamera.ui.page.camera.feature.InviteResultFeature;
import com.app.cancamera.ui.page.camera.view.InviteOtherMainView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.List;

/**
 * 分享界面
 *
 */

public class InviteOtherMainController extends Controller implements InviteMainFeature {
    String deviceId;
    InviteOtherMainView inviteOtherMainView;
    /**
     * Last share history received from the server; null until the first history query succeeds,
     * then edited in place by delete, cancel and clear.
     */
    List<IPCShareInfo> infos;

    public InviteOtherMainController(ManagedContextBase mumContext, String deviceId) {
        super(mumContext);
        this.deviceId = deviceId;
        // The view must exist before the two queries start, because their callbacks write into it.
        inviteOtherMainView = new InviteOtherMainView(getContext(), deviceId);
        // Both queries run asynchronously, so their results arrive after setContentView, in either
        // order.
        getIpcShareList();
        getIpcShareHistoryList();
        setContentView(inviteOtherMainView);
    }

    /**
     * 获取分享列表
     */
    @Override
    public void getIpcShareList() {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().getIPCShareList(deviceId, new ApiWebQueryHandler<List<IPCShareInfo>>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "获取分享列表失败" + reason);
            }

            @Override
            public void onWebQueryOk(List<IPCShareInfo> ipcShareInfos, boolean hasmore) {
                CanUiUtils.dissProgress();
                // The active share list goes to setmShareList, while the history goes through
                // updateView, so the two lists are drawn separately.
                inviteOtherMainView.setmShareList(ipcShareInfos);
            }
        });
    }

    /**
     * 获取分享历史
     */
    @Override
    public void getIpcShareHistoryList() {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().getIPCShareHistoryList(deviceId, new ApiWebQueryHandler<List<IPCShareInfo>>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "获取分享列表历史失败" + reason);
            }

            @Override
            public void onWebQueryOk(List<IPCShareInfo> ipcShareInfos, boolean hasmore) {
                CanUiUtils.dissProgress();
                // Keeping this reference lets later delete and cancel calls remove entries locally
                // instead of refetching.
                infos = ipcShareInfos;
                inviteOtherMainView.updateView(ipcShareInfos);
            }
        });
    }


    @Override
    public void deleteShare(IPCShareInfo info) {
        // The server identifies a share by its code, not by deviceId.
        String code = info.getCode();
        SmartWebStore.get().deleteIPCShareHistory(code, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "删除分享失败" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                // remove(Object) drops the first element equal to info by equals; if nothing
                // matches, the list is unchanged and the view is simply redrawn with the same
                // contents.
                if (infos.contains(info)) {
                    infos.remove(info);
                }
                inviteOtherMainView.updateView(infos);
            }
        });
    }

    @Override
    public void CancelShare(IPCShareInfo info) {
        // Works like deleteShare, but sends the code to cancelIPCShareHistory instead.
        String code = info.getCode();
        SmartWebStore.get().cancelIPCShareHistory(code, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                ToastUtils.showShortToast(getContext(), "取消分享失败" + reason);
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                if (infos.contains(info)) {
                    infos.remove(info);
                }
                inviteOtherMainView.updateView(infos);
            }
        });
    }


    /**
     * 发送短信
     */
    @Override
    public void sendInViteBySms(String phone, InviteResultFeature feature) {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().inviteMembersBySms(phone, deviceId, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                // A null feature is allowed; the outcome then only dismisses the progress
                // indicator.
                if (feature != null) {
                    feature.onFail(reason);
                }
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                if (feature != null) {
                    feature.onSuccess();
                }
                CanUiUtils.dissProgress();
            }
        });

    }


    /**
     * 清空分享历史
     */
    @Override
    public void clearShareHistory() {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().clearIPCShareHistory(deviceId, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {
                CanUiUtils.dissProgress();
                ToastUtils.showShortToast(getContext(), "清空失败~");
            }

            @Override
            public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {
                CanUiUtils.dissProgress();
                // The local list is emptied, and then the history is fetched again, so infos is
                // replaced by whatever the server now returns.
                infos.clear();
                ToastUtils.showShortToast(getContext(), "清空失效记录成功");
                getIpcShareHistoryList();
            }
        });

    }


    /**
     * 获取邀请码
     */
    @Override
    public void getInviteCode() {
        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().getIPCCode("1", deviceId, new ApiWebQueryHandler<String>() {
            @Override
            public void onWebQueryError(String reason) {
                // The server's reason text must match exactly; any other reason is appended to the
                // generic failure toast.
                if (reason.equals("Can not be greater than ten")) {
                    ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
                } else {
                    ToastUtils.showShortToast(getContext(), "获取邀请码失败" + reason);
                }
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(String s, boolean hasmore) {
                CanUiUtils.dissProgress();
                // The code is passed unchanged to the view, which does the sending.
                inviteOtherMainView.sendMessageToWx(s);
            }
        });
    }


}
