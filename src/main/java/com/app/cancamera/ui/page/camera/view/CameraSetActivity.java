/*
 * Settings screen for one camera whose checkboxes send power and image-flip commands for the
 * device id held by BaseControlActivity. A power toggle goes through setCameraOnOff and undoes the
 * checkbox if that call fails. An up/down or left/right flip sends a message, shows a progress
 * dialog and posts a timeout on mHandler. dissProgress cancels that timeout and hides the dialog
 * when called with the matching endpoint type. If it is not called first, onTimer warns that the
 * setting may have failed and hides the dialog.
 */
package com.app.cancamera.ui.page.camera.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.MessageUtils;
import com.app.cancamera.utils.ToastUtils;

public class CameraSetActivity extends BaseControlActivity implements View.OnClickListener, CanHomeTimer {
    /**
     * Serves as the timer: message what values are timer ids, and a delivered message becomes an
     * onTimer call.
     */
    Handler mHandler = null;
    CheckBox mKaiguan;
    CheckBox mUpDown;
    CheckBox mLeftRight;
    CheckBox mMikeKaiGuan;
    CheckBox mTipsKaiGuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_set_activity);
        HeaderView headerView = (HeaderView) findViewById(R.id.camera_set_activity_headerview);
        headerView.setCenterTitle(R.string.camera_set);
        TextView mName = (TextView) findViewById(R.id.camera_set_activity_name);
        if (getIntent() != null) {
            mName.setText(getIntent().getStringExtra("name"));
        }

        // Built before initView, so any timer started from a click finds the handler in place.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    onTimer(msg.what);
                }
            }
        };
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending timeout so none can fire a toast or touch the progress dialog after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mKaiguan = (CheckBox) findViewById(R.id.camera_set_activity_kaiguan);
        mKaiguan.setOnClickListener(this);
        mUpDown = (CheckBox) findViewById(R.id.camera_set_activity_updown_fanzhuan);
        mUpDown.setOnClickListener(this);
        mLeftRight = (CheckBox) findViewById(R.id.camera_set_activity_leftright_fanzhuan);
        mLeftRight.setOnClickListener(this);
        mMikeKaiGuan = (CheckBox) findViewById(R.id.camera_set_activity_mike_kaiguan);
        mMikeKaiGuan.setOnClickListener(this);
        mTipsKaiGuan = (CheckBox) findViewById(R.id.camera_set_activity_zhishideng_kaiguan);
        mTipsKaiGuan.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (CanUiUtils.isFastClick()) {
            // The click has toggled the checkbox; nothing is sent, so it goes back.
            ((CheckBox) view).toggle();
            return;
        }
        switch (view.getId()) {
            case R.id.camera_set_activity_kaiguan:
                // The checked state after the tap picks open or close; onFail flips the box back,
                // so the box keeps the new state only when the call does not fail.
                setCameraOnOff(mKaiguan.isChecked() ? CameraConfig.CAMERA_OPEN : CameraConfig.CAMERA_CLOSE, id, new OnSetCameraOnOffLisener() {
                    @Override
                    public void onSuccess(boolean isOn) {
                    }

                    @Override
                    public void onFail() {
                        mKaiguan.setChecked(!mKaiguan.isChecked());
                    }
                });
                break;
            case R.id.camera_set_activity_updown_fanzhuan:
                // The checkbox already holds the requested flip; a progress dialog and a timeout
                // timer run until the matching endpoint reply or the timeout ends them.
                LoginSucessManager.get().sendMessage(MessageUtils.cameraUpDown(id, mUpDown.isChecked()));
                CanUiUtils.showProgress(this);
                startTimer(CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                break;
            case R.id.camera_set_activity_leftright_fanzhuan:
                LoginSucessManager.get().sendMessage(MessageUtils.cameraLeftRight(id, mLeftRight.isChecked()));
                CanUiUtils.showProgress(this);
                startTimer(CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                break;

        }
    }

    @Override
    void play() {

    }

    @Override
    void dissProgress(String type) {
        switch (type) {
            case CameraConfig.CAMERA_UPDOWN_REVERSE_ENDPOINT:
                killTimer(CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE);
                CanUiUtils.dissProgress();
                break;
            case CameraConfig.CAMERA_LEFTRINGHT_REVERSE_ENDPOINT:
                killTimer(CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE);
                CanUiUtils.dissProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void startTimer(int what, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    public void killTimer(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    @Override
    public void onTimer(int what) {
        switch (what) {
            case CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE:
            case CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE:
                ToastUtils.showShortToast(this, "设置有可能失败");
                CanUiUtils.dissProgress();
                break;
        }
    }
}
