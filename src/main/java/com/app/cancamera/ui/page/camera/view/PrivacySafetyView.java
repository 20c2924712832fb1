/*
 * Embeds the privacy-protection settings in a camera view for one UDevice. It reads the starting
 * states of the privacy, camera, online-reminder and recording switches from CameraConfig and
 * CameraSetManager, and sends each change through PrivacySafetyFeature, setCameraOnOff or a
 * LoginSucessManager message. Privacy requests are keyed by the device MAC, while the online
 * reminder, camera and recording use the base-class id. The recording switch gets no direct reply
 * in this view: it shows progress and starts a Handler timer, which the owner cancels through
 * dissProgress or which fires onTimer with a possible-failure toast. The two tip bubbles are kept
 * from showing together, and the other interactions close them.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.PrivacySafetyTime;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.feature.PrivacySafetyFeature;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.MessageUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;

import java.util.ArrayList;

/**
 * 说明:隐私保护
 */
public class PrivacySafetyView extends BaseCameraView implements PrivacySafetyTimeListView.OnItemClickListener,  View.OnClickListener,CanHomeTimer {

    /**
     * Four rows in the fixed order ALL, DAY, NIGHT, CUSTOM from initData; index 0 is the fallback
     * slot used when the play address has no period.
     */
    ArrayList<PrivacySafetyTime> mData = new ArrayList<>();
    private LinearLayout mTimeSelectLayout;
    private PrivacySafetyTimeListView mTimeListView;
    ImageView mKaiGuanYiWen;//开关疑问
    ImageView mPrivacyYinWen;//隐私保护疑问
    ImageView mKaiGuanSanJiao;
    ImageView mPrivacySanJiao;
    TextView mKaiGuanTips;
    TextView mPrivacyTips;
    CheckBox mPrivacySwitch;
    CheckBox mCameraSwitch;//摄像头开关
    CheckBox mOnlineTipsSwitch;//上线提醒
    CheckBox mMikeSwitch;//录音开关
    TimePickView mTimePickView;
    ArrayList<String> mTimeData = new ArrayList<>();
    /**
     * Carries delayed timer messages whose what field is the timer id: startTimer posts them,
     * killTimer removes them, and handleMessage hands the id to onTimer.
     */
    Handler mHandler;
    /**
     * Source of the MAC passed to every privacy open and close request.
     */
    UDevice mCurUDevice;//当前操作的设备

    public PrivacySafetyView(Context context,UDevice curUDevice) {
        super(context,curUDevice);
        inflate(context, R.layout.privacy_safety_activity, this);
        // Created first so that startTimer has a handler to post to; the no-argument Handler binds
        // to the looper of the thread that runs this constructor.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    onTimer(msg.what);
                }
            }
        };
        mCurUDevice = curUDevice;
        HeaderView header = (HeaderView) findViewById(R.id.privacy_safety_activity_headerview);
        header.setCenterTitle(R.string.private_save);
        mTimeSelectLayout = (LinearLayout) findViewById(R.id.privacy_safety_activity_timeselect_layout);
        mTimeListView = new PrivacySafetyTimeListView(getContext());
        mTimeListView.setOnItemClickListener(this);
        // The rows must exist before bindDataToSetLayoutHeight, and the listener is attached
        // before the list is added to mTimeSelectLayout.
        initData(CameraConfig.curCameraPlayAddress);
        mTimeListView.bindDataToSetLayoutHeight(mData);
        mTimeSelectLayout.addView(mTimeListView);
        mKaiGuanYiWen = (ImageView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen);
        mKaiGuanYiWen.setOnClickListener(this);
        mPrivacyYinWen = (ImageView) findViewById(R.id.privacy_safety_activity_yinsibaohu_yiwen);
        mPrivacyYinWen.setOnClickListener(this);
        mKaiGuanSanJiao = (ImageView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen_sanjiao);
        mPrivacySanJiao = (ImageView) findViewById(R.id.privacy_safety_activity_yinsibaohuyiwen_sanjiao);
        mKaiGuanTips = (TextView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen_tips);
        mPrivacyTips = (TextView) findViewById(R.id.privacy_safety_activity_yinsibaohu_yiwen_tips);
        mPrivacySwitch = (CheckBox) findViewById(R.id.privacy_safety_activity_switch_yinsibaohu_notiy);
        mPrivacySwitch.setOnClickListener(this);
        // Each starting state falls back to unchecked when CameraConfig.curCameraPlayAddress is
        // null; for the privacy switch that also keeps the slot list hidden.
        mPrivacySwitch.setChecked(CameraConfig.curCameraPlayAddress!=null?CameraConfig.curCameraPlayAddress.isOpenPrivacy():false);
        mTimeSelectLayout.setVisibility(mPrivacySwitch.isChecked() ? View.VISIBLE : View.GONE);

        mCameraSwitch = (CheckBox) findViewById(R.id.privacy_safety_activity_switch_open_close_notiy);
        mCameraSwitch.setOnClickListener(this);
        mCameraSwitch.setChecked(CameraConfig.isCameraSwitch);
        mOnlineTipsSwitch = (CheckBox) findViewById(R.id.privacy_safety_activity_switch_online_notiy);
        mOnlineTipsSwitch.setChecked(CameraConfig.curCameraPlayAddress!=null?CameraConfig.curCameraPlayAddress.getOnlineTips():false);
        mOnlineTipsSwitch.setOnClickListener(this);
        findViewById(R.id.privacy_safety_activity_layout).setOnClickListener(this);
        mMikeSwitch = (CheckBox) findViewById(R.id.privacy_safety_activity_switch_mike_notiy);
        mMikeSwitch.setOnClickListener(this);
        // getSetCamera(id) is called once for the null check and again for the read; a null result
        // leaves recording unchecked.
        mMikeSwitch.setChecked(CameraSetManager.getSetCamera(id)!=null?CameraSetManager.getSetCamera(id).isOpenMike():false);

    }

    private  void initData(CameraPlayAddress cameraPlayAddress){
        // Every row gets the same second argument, the address's period or an empty string when
        // there is no address, so the rows differ only by id.
        mData.add(new PrivacySafetyTime(PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_ALL,cameraPlayAddress==null?"":cameraPlayAddress.getPeriod()));
        mData.add(new PrivacySafetyTime(PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_DAY,cameraPlayAddress==null?"":cameraPlayAddress.getPeriod()));
        mData.add(new PrivacySafetyTime(PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_NIGHT,cameraPlayAddress==null?"":cameraPlayAddress.getPeriod()));
        mData.add(new PrivacySafetyTime(PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_CUSTOM,cameraPlayAddress==null?"":cameraPlayAddress.getPeriod()));
    }

    @Override
    public void onItemClick(PrivacySafetyTime privacySafetyTime) {
        // Any row click first closes open tip bubbles.
        hideTipsLayout();
        if (privacySafetyTime.getId() == PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_CUSTOM) {
            // 120 labels from i % 24 give "00:00" to "23:00" five times over; i = 29 gives 5,
            // "05:00", and i = 100 gives 4, "04:00".
            if (mTimeData.size() == 0) {
                for (int i = 0; i < 120; i++) {
                    int number = i % 24;
                    if (number < 10) {
                        mTimeData.add("0" + number + ":00");
                    } else {
                        mTimeData.add(number + ":00");
                    }

                }
            }
            if (mTimePickView == null) {
                mTimePickView = new TimePickView(getContext(), mTimeData);
            }
            if (!mTimePickView.isShowing()) {
                mTimePickView.show();
            }
            mTimePickView.setOnWheelViewListener(new TimePickView.onWheelViewListener() {

                @Override
                public void onSelect(String startime, String endtime) {
                    for (PrivacySafetyTime item : mData) {
                        if (item.getId() == PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_CUSTOM) {
                            item.setSelect(true);
                            item.setName("自定义（" + startime + "-" + endtime + "）");
                        } else {
                            item.setSelect(false);
                        }
                    }
                    mTimeListView.bindDataToSetLayoutHeight(mData);
                    // After marking only the custom row and relabelling it, the open request uses
                    // the picked start and end with the literal 4 as the last argument, where the
                    // preset branch passes the row's own id.
                    ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).openCameraPrivacy(startime, endtime,mCurUDevice.getDevice().getMac(),String.valueOf(4));
                }
            });
        } else {
            for (PrivacySafetyTime item : mData) {
                // Matching is by name, so rows that share a name are all marked selected together;
                // the request then uses the clicked row's start, end and id.
                if (privacySafetyTime.getName().equals(item.getName())) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).openCameraPrivacy(privacySafetyTime.getStartTime(), privacySafetyTime.getEndTime(),mCurUDevice.getDevice().getMac(),String.valueOf(privacySafetyTime.getId()));
            mTimeListView.bindDataToSetLayoutHeight(mData);
        }
    }
    @Override
    public void onClick(View view) {
        if (CanUiUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.privacy_safety_activity_switch_yinsibaohu_notiy:
                // The CheckBox has already flipped before this listener runs, so privicySatety
                // sees the new state and may set it back to unchecked before the visibility is
                // applied.
                privicySatety();
                mTimeSelectLayout.setVisibility(mPrivacySwitch.isChecked() ? View.VISIBLE : View.GONE);
                hideTipsLayout();
                break;
            case R.id.privacy_safety_activity_kaiguan_yiwen://开关疑问
                mKaiGuanTips.setVisibility(mKaiGuanTips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mKaiGuanSanJiao.setVisibility(mKaiGuanSanJiao.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Opening one tip also closes the other tip and its triangle, so opening one never
                // leaves the other showing.
                if(mKaiGuanTips.getVisibility()==View.VISIBLE){
                    mPrivacyTips.setVisibility(View.GONE);
                }
                if(mKaiGuanSanJiao.getVisibility()==View.VISIBLE){
                    mPrivacySanJiao.setVisibility(View.GONE);
                }
                break;
            case R.id.privacy_safety_activity_yinsibaohu_yiwen://隐私保护
                mPrivacyTips.setVisibility(mPrivacyTips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mPrivacySanJiao.setVisibility(mPrivacySanJiao.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(mPrivacyTips.getVisibility()==View.VISIBLE){
                    mKaiGuanTips.setVisibility(View.GONE);
                }
                if(mPrivacySanJiao.getVisibility()==View.VISIBLE){
                    mKaiGuanSanJiao.setVisibility(View.GONE);
                }
                break;
            case R.id.privacy_safety_activity_switch_online_notiy://设备上线提醒
                hideTipsLayout();
                // Sends the already-toggled state as the open or close constant for the base-class
                // id.
                ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).changeOnlineTips(id,mOnlineTipsSwitch.isChecked() ? CameraConfig.CAMERA_ONLINE_TIPS_OPEN : CameraConfig.CAMERA_ONLINE_TIPS_CLOSE);
                break;
            case R.id.privacy_safety_activity_switch_open_close_notiy://摄像头开关
                hideTipsLayout();
                setCameraOnOff(mCameraSwitch.isChecked() ? CameraConfig.CAMERA_OPEN : CameraConfig.CAMERA_CLOSE,id, new BaseCameraView.OnSetCameraOnOffLisener() {
                    @Override
                    public void onSuccess(boolean isCameraSwitch) {
                    }
                    @Override
                    public void onFail(){
                        // On failure the CheckBox is flipped back to undo the toggle the click
                        // already made; success leaves it as it is.
                        mCameraSwitch.setChecked(!mCameraSwitch.isChecked());
                    }
                });
                break;

            case R.id.privacy_safety_activity_switch_mike_notiy://录音启动开关
                // The message carries the new checked state. The reply is awaited through
                // dissProgress with CAMERA_MIKE_SWITCH_ENDPOINT, and the timer below ends the wait
                // with a toast if none arrives within CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT.
                LoginSucessManager.get().sendMessage(MessageUtils.cameraMikeSwitch(id, mMikeSwitch.isChecked()));
                CanUiUtils.showProgress(getContext());
                startTimer(CameraConfig.CAMERA_TIMEID_MIKE_SWITCH, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                break;
            // Tapping the page background only closes the tip bubbles.
            case R.id.privacy_safety_activity_layout:
                hideTipsLayout();
                break;
        }
    }

    /**
     * Hides both tips and both triangles, skipping any view that is already not visible.
     */
    private void hideTipsLayout(){
        if(mKaiGuanTips.getVisibility()==View.VISIBLE){
            mKaiGuanTips.setVisibility(View.GONE);
        }
        if(mKaiGuanSanJiao.getVisibility()==View.VISIBLE){
            mKaiGuanSanJiao.setVisibility(View.GONE);
        }

        if(mPrivacyTips.getVisibility()==View.VISIBLE){
            mPrivacyTips.setVisibility(View.GONE);
        }
        if(mPrivacySanJiao.getVisibility()==View.VISIBLE){
            mPrivacySanJiao.setVisibility(View.GONE);
        }
    }
    /**设置隐私保护开关和时间段*/
    private void privicySatety() {
        if (mPrivacySwitch.isChecked()) {//开启隐私时间
            // With a known play address, turning privacy on reuses its stored start, end and type,
            // or the first row when no period is set. Without a play address, no request is sent,
            // the switch goes back off and a toast is shown.
            if(CameraConfig.curCameraPlayAddress!=null) {
                if(TextUtils.isEmpty(CameraConfig.curCameraPlayAddress.getPeriod())){
                    // Row 0 is the ALL slot that initData adds first, so its id is what gets sent
                    // as the last argument.
                    ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).openCameraPrivacy(mData.get(0).getStartTime(),mData.get(0).getEndTime(),mCurUDevice.getDevice().getMac(),String.valueOf(mData.get(0).getId()));
                }else {
                    ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).openCameraPrivacy(CameraConfig.curCameraPlayAddress.getPrivacyStartTime(),CameraConfig.curCameraPlayAddress.getPrivacyEndTime(),mCurUDevice.getDevice().getMac(),CameraConfig.curCameraPlayAddress.getPrivacyType()+"");
                }
            }else {
                mPrivacySwitch.setChecked(false);
                ToastUtils.showShortToast(getContext(),"摄像头不在线或网络失败，无法打开隐私！");
            }
        } else {
            // Turning off needs no play address; it closes privacy for the current device's MAC.
            ManagedContext.of(getContext()).queryFeature(PrivacySafetyFeature.class).closeCameraPrivacy(mCurUDevice.getDevice().getMac());
        }
    }


    @Override
    public void startTimer(int msgid, long timeout) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(msgid, timeout);
        }
    }

    @Override
    public void killTimer(int msgid) {
        if (mHandler != null) {
            mHandler.removeMessages(msgid);
        }
    }

    @Override
    public void onTimer(int msgid) {
        switch (msgid) {
            case CameraConfig.CAMERA_TIMEID_MIKE_SWITCH: {
                ToastUtils.showShortToast(getContext(), "设置有可能失败");
                CanUiUtils.dissProgress();
            }
            break;
        }
    }

    /**
     * Called with the reply token, and only CAMERA_MIKE_SWITCH_ENDPOINT is acted on; the token
     * must not be null, since a switch on a null String throws NullPointerException.
     */
    public void dissProgress(String token, String msg) {
        switch (token) {
            case CameraConfig.CAMERA_MIKE_SWITCH_ENDPOINT: {
                // The timer is killed first so that onTimer cannot show the failure toast after a
                // reply has arrived.
                killTimer(CameraConfig.CAMERA_TIMEID_MIKE_SWITCH);
                CanUiUtils.dissProgress();
                if(CameraSetManager.getSetCamera(id)!=null) {
                    // Stores the raw reply message into the camera settings for id, the same entry
                    // the constructor reads isOpenMike from.
                    CameraSetManager.getSetCamera(id).setOpenMike(msg);
                }
            }
            break;
        }


    }
}
