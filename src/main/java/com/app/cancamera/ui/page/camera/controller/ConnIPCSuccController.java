/*
 * Registers a scanned camera by device id through SmartWebStore and reports the result to the
 * user. addSingleDevice wraps the request in a runnable passed to MainThread.run. A status-code
 * error of 13 carries a JSON array of the current owners, whose names are joined and shown in a
 * dialog. Code 14 shows a toast. Success clears the store cache, backs out of the top activity and
 * then fires an openCameraPrivacy request whose result is ignored. The only shared state is
 * mTipsDialog, the one dialog this controller keeps open at a time.
 */
package com.app.cancamera.ui.page.camera.controller;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.camera.feature.ConIPCSuccFeature;
import com.app.cancamera.ui.page.camera.view.ConnIPCSuccView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;
import com.app.ui.sys.MainThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备号连接成功
 *
 */
public class ConnIPCSuccController extends Controller implements ConIPCSuccFeature {

    public static final String TAG = ConnIPCSuccController.class.getSimpleName();

    /**
     * Open type taken from the constructor; it is also handed to the view there.
     */
    int mOpenType = 0;

    /**
     * Holds the owner dialog so a later status-13 error can dismiss the previous one before
     * replacing it.
     */
    TipsSingleLineDialog mTipsDialog;

    /**
     * Builds the view from the same device id and open type given to this controller.
     */
    public ConnIPCSuccController(ManagedContextBase mumContext, String devID, int openType){
        super(mumContext);
        mOpenType = openType;
        setContentView(new ConnIPCSuccView(getContext(), devID, openType));

    }


    @Override
    public void addSingleDevice(final String devID, final String roomId, final String devName) {

        MainThread.run(new Runnable() {
            @Override
            public void run() {

                SmartWebStore.get().addSingleDevice(devID, roomId, devName, new ApiWebQueryHandler<String>() {

                    // Picks the label for one owner entry: the formatted "phone" field when type
                    // is "phone", otherwise "name". optString returns an empty string for a
                    // missing key, so an entry without these keys adds an empty label.
                    public String getShowName(JSONObject json){
                        if ("phone".equals(json.optString("type"))) {
                            return CanUiUtils.formatPhoneNum(json.optString("phone"));
                        } else {
                            return json.optString("name");
                        }
                    }

                    @Override
                    public void onWebQueryError(int statusCode, String content) {
                        super.onWebQueryError(statusCode, content);
                        // The progress is hidden before any parsing, so a malformed body that
                        // throws below still leaves the UI unblocked.
                        CanUiUtils.dissProgress();
                        LogUtils.writeLogE("camdev", "statusCode=" + statusCode + ",content=" + content);
                        try {
                            // For status 13 the error content is parsed as a JSON array of owner
                            // entries.
                            if(statusCode == 13){

                                StringBuffer showName = new StringBuffer();
                                JSONArray jsonArray = new JSONArray(content);
                                // A comma goes only between entries. Three owners A, B, C give
                                // "A,B,C", one owner gives "A", and an empty array leaves the name
                                // empty.
                                for (int i=0; i<jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.optJSONObject(i);
                                    if (jsonArray.length() > 1) {
                                        if (i<jsonArray.length() - 1) {
                                            showName.append(getShowName(json) + ",");
                                        } else {
                                            showName.append(getShowName(json));
                                        }
                                    } else {
                                        showName.append(getShowName(json));
                                    }
                                }


                                // Any earlier dialog is dismissed and dropped first, so repeated
                                // errors never stack dialogs.
                                if (mTipsDialog != null) {
                                    if (mTipsDialog.isShowing()) {
                                        mTipsDialog.dismiss();
                                    }
                                    mTipsDialog = null;
                                }

                                // Both listeners only dismiss the dialog, so whichever button is
                                // visible simply closes it.
                                mTipsDialog = new TipsSingleLineDialog(getContext(), "该摄像机已被用户\"" + showName + "\"添加，需要对方解绑后，才可以添加。",
                                        new TipsSingleLineDialog.OnFinishListener() {
                                    @Override
                                    public void onLeftOnClick() {
                                        mTipsDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightOnClick() {
                                        mTipsDialog.dismiss();
                                    }
                                }, R.string.camera_ok, R.string.camera_ok);
                                mTipsDialog.dissRightButton();
                                mTipsDialog.show();

                            }else if(statusCode == 14){
                                // Status 14 gets a toast from a string resource instead of a
                                // dialog; other status codes show nothing beyond the log.
                                ToastUtils.showLongToast(getContext(), R.string.dev_added_pls_deleted);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // This overload has no status code: it logs, shows a generic
                    // registration-failed toast and hides the progress.
                    @Override
                    public void onWebQueryError(String reason) {

                        LogUtils.writeLogE(TAG, "设备注册失败");
                        ToastUtils.showLongToast(getContext(), "设备注册失败");
                        CanUiUtils.dissProgress();

                    }

                    // Success order: toast, hide progress, clear the store cache, back out of the
                    // top activity, then request openCameraPrivacy.
                    @Override
                    public void onWebQueryOk(String device_id, boolean hasmore) {

                        LogUtils.writeLogE(TAG, "设备注册成功  deviceId = "+device_id+", device_id = "+device_id);
                        ToastUtils.showShortToast(getContext(), "添加成功！");

                        CanUiUtils.dissProgress();
                        SmartWebStore.get().cleanCache();
                        CanCameraApp.get().getTopActivity().onBackPressed();
                        // Uses the devID argument, not the device_id returned by the server. The
                        // privacy request sends fixed time strings and "0", and both handler
                        // callbacks are empty.
                        SmartWebStore.get().openCameraPrivacy(devID, "00:00:00", "00:00:00", "0", new ApiWebQueryHandler() {
                            @Override
                            public void onWebQueryError(String reason) {

                            }

                            @Override
                            public void onWebQueryOk(Object s, boolean hasmore) {

                            }
                        });

                    }
                });
            }
        });

    }
}
