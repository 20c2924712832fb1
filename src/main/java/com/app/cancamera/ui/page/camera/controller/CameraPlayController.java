/*
 * Drives the live play page for one camera. Its view is built in the constructor, and the
 * controller registers for pushed messages while attached to the stub. getCameraOnOff stores the
 * switch status in shared CameraConfig state and updates the view, then chains to getPlayUrl,
 * which stores the play address and starts playback when an RTMP address is present.
 * onMessageReceived applies device events (type "1") and account events (type "3") to the view and
 * to the shared play address. The back key and the activity pause/resume callbacks rotate the
 * screen, stop or restart playback, and close the page.
 */
package com.app.cancamera.ui.page.camera.controller;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.feature.CameraPlayFeature;
import com.app.cancamera.ui.page.camera.view.CameraPlayView;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraPlayController extends Controller implements CameraPlayFeature, MessageReceiver {
    /**
     * Assigned once in the constructor, and every callback and message handler below goes through
     * it.
     */
    private final CameraPlayView mView;
    private static final String TAG = CameraPlayController.class.getSimpleName();

    @Override
    protected void onAttachToStub() {
        super.onAttachToStub();
        // isMute is static and would otherwise carry over from an earlier play session.
        CameraConfig.isMute = false;
        // Paired with removeMessageReceiver in onDetachFromStub, so messages reach this controller
        // only between attach and detach.
        LoginSucessManager.get().addMessageReceiver(this);
    }

    @Override
    protected void onDetachFromStub() {
        super.onDetachFromStub();
        CameraConfig.isMute = false;
        LoginSucessManager.get().removeMessageReceiver(this);
    }

    public CameraPlayController(ManagedContextBase mContext, Object mUDevice) {
        super(mContext);
        // The view receives this controller as well as the device object and activity.
        mView = new CameraPlayView(getContext(), mUDevice, getActivity(),this);
        setContentView(mView);
    }


    @Override
    public void getCameraOnOff(String devID, String sid, String id) {
        // Only the success path moves on to getPlayUrl, so a failed switch query means no play URL
        // is requested.
        SmartWebStore.get().getCameraOnOff(devID, new ApiWebQueryHandler() {

            @Override
            public void onWebQueryError(String result) {
                LogUtils.writeLogE(TAG,"getCameraOnOff****==onWebQueryError=="+result);

            }
            @Override
            public void onWebQueryOk(Object data, boolean dataFromCache) {
                LogUtils.writeLogE(TAG,"getCameraOnOff****==onWebQueryOk=="+data);
                // Only the string "1" sets the switch on. Null or any other value, such as "0",
                // sets it off.
                CameraConfig.isCameraSwitch = CameraConfig.CAMERA_OPEN.equals(data);
                mView.updateCameraSwitchStatus();
                // The switch status is stored and shown before the play URL is requested.
                getPlayUrl(devID, sid, id);
            }
        });
    }

    @Override
    public void getPlayUrl(String devID, String sid, String id) {
        SmartWebStore.get().getPlayURL(devID, sid, id, new ApiWebQueryHandler<CameraPlayAddress>() {
            @Override
            public void onWebQueryError(String result) {
                LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryError:" + result);

            }

            @Override
            public void onWebQueryOk(CameraPlayAddress result, boolean dataFromCache) {
                // A null result is only logged: the shared address keeps its previous value and
                // playback does not start.
                if (result == null){
                    LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryOk rtmp_url:地址为空");
                }else{
                    // Stored before the RTMP check, so later privacy and online-tips messages have
                    // an address to update even when the RTMP string is empty.
                    CameraConfig.curCameraPlayAddress = result;
                    LogUtils.writeLogE(TAG, "getPlayURL============onWebQueryOk rtmp_url:" + result.getRtmp());
                    if (result == null || TextUtils.isEmpty(result.getRtmp())) {
                    } else {
                        // Playback starts only when the RTMP address is non-empty.
                        mView.setPlayURL();//start to play
                    }

                }

            }
        });
    }

    @Override
    public void updateWatchCameraStatus(String devID, String status) {
        // The status is sent exactly as given (CameraConfig defines "0" for start and "1" for
        // exit). Errors are ignored.
        SmartWebStore.get().updateWatchCameraPerson(devID, status, new ApiWebQueryHandler() {
            @Override
            public void onWebQueryError(String result) {
            }

            @Override
            public void onWebQueryOk(Object result, boolean dataFromCache) {
                if (mView != null){
                    if (result != null){
                        // A non-null result is cast to ArrayList before it is passed to the view.
                        // Any other type would throw here.
                        mView.updatePersonList((ArrayList) result);
                    }
                }
            }
        });
    }

    @Override
    public void onMessageReceived(String from, String content) {
        LogUtils.writeLogE(TAG,"dev=================onMessageReceived=="+content);
        // Everything sits inside one try block, so malformed JSON, a missing payload or a null
        // item throws. The exception is printed and the rest of the message is dropped.
        try {
            JSONObject obj = new JSONObject(content);
            JSONObject payload = obj.optJSONObject("payload");
            String type = payload.optString("type");
            if ("1".equals(type)) {
                JSONArray data = payload.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        // A non-object entry yields null here, and the optString call then throws.
                        // That ends the loop for every remaining item.
                        JSONObject jsonItem = data.optJSONObject(i);
                        String status = jsonItem.optString("status");
                        String endpoint = jsonItem.optString("endpoint");
                        String devid = jsonItem.optString("deviceid");
                        if (mView == null){
                            // This returns rather than continues, so none of the remaining items
                            // are processed.
                            return;
                        }

                        // mView.id is this page's device id; an item for another device is
                        // skipped.
                        if (!mView.id.equals(devid)) {
                            LogUtils.writeLogE(TAG,"tester=================11111111111111111");
                            continue;
                        }

                        // Start-play case, for example endpoint "06" with status "01". A shared
                        // viewer plays only if canPlayAboutPrivacy reports that sharing may play,
                        // while the owner always plays. remainTime is not used.
                        if (CameraConfig.CAMERA_START_PLAY_ENDPOINT.equals(endpoint) && "01".equals(status)) {
                            LogUtils.writeLogW(TAG, "*******播放" + mView.mRTMPUrl);
                            if (CameraConfig.curCameraPlayAddress == null){
                                LogUtils.writeLogE("dev", "*****curCameraPlayAddress******null");
                                // Returns, so the clarity, about, error and offline handling below
                                // is skipped for this item and the rest.
                                return;
                            }
                            CameraConfig.curCameraPlayAddress.canPlayAboutPrivacy(new CameraPlayAddress.OnShareCanPlayListener() {
                                @Override
                                public void onCanPlay(boolean shareIsCanPlay, long remainTime) {
                                    if (mView.isShare) {
                                        if (shareIsCanPlay) {
                                            mView.play();
                                        }
                                    } else {
                                        mView.play();
                                    }
                                }
                            });
                        }

                        // This is a separate if rather than part of the start-play check above, so
                        // every item is also tested against the endpoint chain below.
                        if (CameraConfig.CAMERA_QINGXIDU_ENDPOINT.equals(endpoint)) {
                            mView.dissProgress(endpoint, status);
                        }else if (CameraConfig.CAMERA_ABOUT_ENDPOINT.equals(endpoint)){
                            // The about status string is parsed into a CameraSet and cached before
                            // the view dismisses its progress dialog.
                            CameraSetManager.addSetCamera(new CameraSet(status));
                            LogUtils.writeLogD("dev", "CameraSetManager=="+CameraSetManager.getSetCamera(devid));
                            mView.dissProgress(endpoint, status);
                        }

                        else if(CameraConfig.CAMERA_PLAY_ERROR_ENDPOINT.equals(endpoint)){
                            // Error text is shown only in debug mode. Statuses "0", "11", "32" and
                            // "104" get a description, and any other status shows the prefix with
                            // empty text.
                            if (WebConfig.isStartDebug){
                                String error = "";
                                if (status.equals("0")){
                                    error = "握手阶段出现错误";
                                }else if (status.equals("11")){
                                    error = "网络拥塞发送不出去数据";
                                }else if (status.equals("32")){
                                    error = "本地管道破裂";
                                }else if (status.equals("104")){
                                    error = "连接被服务器关闭";
                                }
                                ToastUtils.showShortToast(getContext(),"收到播放错误消息" + error);
                            }
                        }
                        else if (CameraConfig.CAMERA_ONLINE_IFFLINE_ENDPOINT.equals(endpoint)){
                            // Only "FD" is handled here. Other statuses on the online/offline
                            // endpoint are ignored.
                            if ("FD".equals(status)){
                                //下线
                                mView.updateOFFLineRefreashLayout();
                            }
                        }
                    }
                }
            } else if ("3".equals(type)) {
                // Type "3" carries an object whose own type selects the case: "1" is the watcher
                // list, "2" is the privacy window, and "7" or "8" means sharing was cancelled or
                // the camera was deleted.
                if (payload.has("data")){
                    JSONObject data = payload.optJSONObject("data");
                    if (data.has("type")){
                        String dataType = data.optString("type");
                        // Watcher tips are shown only when a play address has been fetched and its
                        // online-tips setting is on.
                        if ("1".equals(dataType) && CameraConfig.curCameraPlayAddress != null && CameraConfig.curCameraPlayAddress.getOnlineTips()){
                            //观看列表显示
                            JSONArray contentArray = data.optJSONArray("content");
                            // Each content entry produces one tip from its user_id and quit flag.
                            // A missing array throws, and the exception is caught below.
                            for (int i = 0;i<contentArray.length();i++){
                                JSONObject jsonItem = contentArray.optJSONObject(i);
                                String quit = jsonItem.optString("quit");
                                mView.showOnlineTipsLayout(jsonItem.optString("user_id"), quit);
                            }
                        }else if ("2".equals(dataType) && CameraConfig.curCameraPlayAddress != null){
                            //进入隐私时间
                            JSONObject contentObj = data.optJSONObject("content");
                            // Applies only to this page's device. The start, end and server "now"
                            // times always replace the old ones, while the privacy flag changes
                            // only if "private" is present.
                            if (mView.id.equals(contentObj.optString("device_id"))) {
                                CameraConfig.curCameraPlayAddress.setPrivacyStartTime(contentObj.optString("start_time"));
                                CameraConfig.curCameraPlayAddress.setPrivacyEndTime(contentObj.optString("end_time"));
                                CameraConfig.curCameraPlayAddress.setServerTimer(contentObj.optString("now_time"));
                                if(contentObj.has("private")){
                                    String openPrivacy = contentObj.optString("private");
                                    CameraConfig.curCameraPlayAddress.setOpenPrivacy(CameraConfig.CAMERA_OPEN_PRIVACY.equals(openPrivacy));
                                }

                                // Re-evaluates whether playback is allowed under the updated
                                // privacy window.
                                mView.checkShareIsCanPlay();
                            }
                        } else if (("7".equals(dataType) || "8".equals(dataType)) && data.has("content")){
                            //7===取消分享，8===删除
                            JSONObject contentStr = data.optJSONObject("content");
                            String devID = contentStr.optString("device_id");
                            // Playback is paused and the page is closed with delPrevPage(1), the
                            // same call the back key uses in portrait.
                            if (devID.equals(mView.id)) {
                                if ("7".equals(dataType)) {
                                    ToastUtils.showShortToast(getContext(), "机主已经取消分享，无法继续观看视频！");
                                } else {
                                    ToastUtils.showShortToast(getContext(), "机主已经删除此摄像头，无法继续观看视频！");
                                }

                                if (mView != null) {
                                    mView.pauseVlc();
                                }
                                ManagedContextBase context = ManagedContext.of(getContext());
                                CanCameraFrameFeature feature = context
                                        .queryFeature(CanCameraFrameFeature.class);

                                feature.delPrevPage(1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onBack() {
        // In landscape, back only switches the orientation and the page stays open. The method
        // always returns true, so the back press is consumed in both branches.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
            if (mView != null) {
                mView.chageScreenOrientation();
            }
        } else {
            // Portrait back takes the last frame and exits playback before the page is removed.
            mView.getLastFrame();
            mView.exitPlay();
            ManagedContextBase context = ManagedContext.of(getContext());
            CanCameraFrameFeature feature = context
                    .queryFeature(CanCameraFrameFeature.class);

            feature.delPrevPage(1);
        }
        return true;
    }

    @Override
    protected void onActivityPause() {
        super.onActivityPause();
        // Playback stops whenever the activity pauses, and onActivityResume decides whether it
        // restarts.
        mView.pauseVlc();
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        // Playback restarts only if the view is visible and not paused for the owner's privacy,
        // with the loading layout shown first.
        if (mView.getVisibility() == View.VISIBLE
                && mView.mPlayStatus != mView.STATUS_SHARE_PRIVACY_PAUSE_PLAY) {
            mView.updateLoadingRefreashLayout(true);//显示矢量图片+pg，开始播放
            mView.playVlc();
        }
    }

}
