/*
 * Lets the user choose among three modes for a device's day/night setting (auto, always, close)
 * and shows a hint panel that can be toggled. The constructor preselects the mode from the
 * CameraSet cached for the device's MAC. Picking a different mode sends a cameraDayNight message
 * through LoginSucessManager and redraws the three icons. Through updateStatus it also arms a
 * 5-second Handler timeout and shows a progress dialog. dissProgress cancels that timeout, hides
 * the progress and stores the status it is given; if it is not called in time, onTimer warns with
 * a toast and hides the progress.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.MessageUtils;
import com.app.cancamera.utils.ToastUtils;

public class RedOutSideSeeView extends LinearLayout implements View.OnClickListener, CanHomeTimer {

    Handler mHandler;

    //IPC状态切换
    ImageView mCbAlways;
    ImageView mCbAuto;
    ImageView mCbClose;
    UDevice mCurUDevice;
    public static final int TYPE_AUTO = 1;
    public static final int TYPE_ALWAYS = 2;
    public static final int TYPE_CLOSE = 3;
    private final LinearLayout redHint;
    /**
     * True while the hint panel was last shown by the question-mark icon; only that icon's
     * listener writes this flag.
     */
    private boolean HINTSTATUS = false;

    /**
     * Starts as auto, matching the auto icon drawn as selected in the constructor before any
     * cached setting is read.
     */
    int curType = TYPE_AUTO;

    /**
     * TIMERID is the Handler message code for the setting timeout, and TIMERID_TIME is its delay:
     * 5 * 1000 = 5000 ms.
     */
    public static final int TIMERID = 6;
    public static final long TIMERID_TIME = 5 * 1000;

    public RedOutSideSeeView(Context context, UDevice device) {
        super(context);
        inflate(context, R.layout.red_outside_see_view, this);
        mCurUDevice = device;

        // Built with the no-argument constructor, so messages run on the looper of the thread that
        // creates this view; each delivered message code is passed to onTimer.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null)
                    onTimer(msg.what);
            }
        };

        HeaderView headView = (HeaderView) findViewById(R.id.red_outside_see_view_headview);
        headView.setCenterTitle(R.string.ipc_detail_redoutside);

        //右上角的问号图标
        headView.setRightIcon1(R.drawable.icon_yiwen);
        /*button*/
        mCbAlways = (ImageView) findViewById(R.id.red_outside_see_view_always_img);
        mCbAlways.setOnClickListener(this);
        mCbAuto = (ImageView) findViewById(R.id.red_outside_see_view_custom_img);
        mCbAuto.setOnClickListener(this);
        mCbClose = (ImageView) findViewById(R.id.red_outside_see_view_close_img);
        mCbClose.setOnClickListener(this);
        //文字说明
        redHint = (LinearLayout) findViewById(R.id.red_outside_see_view_hint);
        //右上角设置点击事件
        headView.setRightIconOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (HINTSTATUS) {
                        redHint.setVisibility(GONE);
                        HINTSTATUS = false;
                    } else {
                        redHint.setVisibility(VISIBLE);
                        HINTSTATUS = true;
                    }

            }
        });
        mCbAuto.setImageResource(R.drawable.register_cb_select_pressed);
        // Cached per-device settings are looked up by MAC; if none exist, auto stays selected and
        // updateStatus is not called.
        CameraSet cameraSet = CameraSetManager.getSetCamera(device.getDevice().getMac());
        if(cameraSet!=null){
            String redOutSideStatus = cameraSet.getRedOutSideStatus();
            // 设备状态码："02" 总是，"00" 自动，"01" 关闭
            if(CameraConfig.CAMERA_RESOUT_VALUE_ALWAYS.equals(redOutSideStatus)){
                curType =TYPE_ALWAYS;
            }else if(CameraConfig.CAMERA_RESOUT_VALUE_AUTO.equals(redOutSideStatus)){
                curType =TYPE_AUTO;
            }else if(CameraConfig.CAMERA_RESOUT_VALUE_CLOSE.equals(redOutSideStatus)){
                curType =TYPE_CLOSE;
            }
            // Passing false redraws the icons without starting the timeout or the progress dialog,
            // since nothing was sent to the device. If the stored status matches none of the three
            // codes, curType keeps its auto default.
            updateStatus(curType ,false);
        }

        /*点击空白处隐藏文字说明*/
        findViewById(R.id.red_outside_see_view_all_layout).setOnClickListener(this);
    }

    //更新图标方法
    public void updateStatus(int type, boolean showloading) {
        // Each icon compares against curType, so exactly one shows as pressed for types 1 to 3 and
        // none for any other value. With showloading set, the 5-second timeout is armed and the
        // progress dialog is shown.
        curType = type;
        mCbAlways.setImageResource(curType == TYPE_ALWAYS ? R.drawable.register_cb_select_pressed : R.drawable.register_cb_select_normal);
        mCbClose.setImageResource(curType == TYPE_CLOSE ? R.drawable.register_cb_select_pressed : R.drawable.register_cb_select_normal);
        mCbAuto.setImageResource(curType == TYPE_AUTO ? R.drawable.register_cb_select_pressed : R.drawable.register_cb_select_normal);

        if (showloading) {
            startTimer(TIMERID, TIMERID_TIME);
            CanUiUtils.showProgress(getContext());
        }
    }

    @Override
    public void onClick(View view) {

        // The fast-click guard also swallows quick taps on the background, not just on the three
        // options.
        if (CanUiUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.red_outside_see_view_all_layout:
                if (redHint.getVisibility() == VISIBLE) {
                    redHint.setVisibility(GONE);
                }
                break;
            case R.id.red_outside_see_view_custom_img:
                if (curType != TYPE_AUTO) {
                    // The value sent differs from the TYPE constants: auto sends 0, always sends 2
                    // and close sends 1, so TYPE_CLOSE (3) goes out as 1. The icons switch at
                    // once, before the device answers.
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraDayNight(mCurUDevice.getDevice().getMac(), 0));
                    updateStatus(TYPE_AUTO, true);
                    if (redHint.getVisibility() == VISIBLE) {
                        redHint.setVisibility(GONE);
                    }
                }
                break;
            case R.id.red_outside_see_view_always_img:
                if (curType != TYPE_ALWAYS) {
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraDayNight(mCurUDevice.getDevice().getMac(), 2));
                    updateStatus(TYPE_ALWAYS, true);
                    if (redHint.getVisibility() == VISIBLE) {
                        redHint.setVisibility(GONE);
                    }
                }
                break;
            case R.id.red_outside_see_view_close_img:
                if (curType != TYPE_CLOSE) {
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraDayNight(mCurUDevice.getDevice().getMac(), 1));
                    updateStatus(TYPE_CLOSE, true);
                    if (redHint.getVisibility() == VISIBLE) {
                        redHint.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void startTimer(int type, long time) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(type, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending timeout keeps the failure toast from firing after the view has left
        // the window.
        killTimer(TIMERID);
    }

    @Override
    public void killTimer(int type) {
        if (mHandler != null) {
            mHandler.removeMessages(type);
        }
    }

    @Override
    public void onTimer(int type) {
        // Runs when dissProgress has not cancelled the timeout within 5 s. It shows a
        // possible-failure toast and hides the progress, but curType and the icons keep the new
        // selection.
        if (type == TIMERID) {
            ToastUtils.showShortToast(getContext(), "设置可能失败！");
            CanUiUtils.dissProgress();
        }
    }

    /**
     * Hides the progress, cancels the timeout and stores the given status in the cached CameraSet
     * when one exists; the icons are not redrawn here.
     */
    public void dissProgress(String status) {
        CanUiUtils.dissProgress();
        killTimer(TIMERID);
        if (CameraSetManager.getSetCamera(mCurUDevice.getDevice().getMac()) != null) {
            CameraSetManager.getSetCamera(mCurUDevice.getDevice().getMac()).setRedOutSideStatus(status);
        }
    }
}
