/*
 * Settings page for one camera that copies cached CameraSet values from CameraSetManager into
 * switches and text, and sends change requests through LoginSucessManager. Each request shows a
 * progress indicator and posts a delayed timeout message to mHandler under a timer id for that
 * setting. When a response arrives, dissProgress gets its endpoint name and tag, cancels that
 * timer, hides the progress and writes the result into the cached CameraSet. If the timeout fires
 * first, onTimer hides the progress and shows a toast saying the action may have failed. Other
 * items push controllers onto the camera frame, and the rename page's result is read back when
 * this view becomes visible again.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.core.TipsUpdateDialog;
import com.app.cancamera.ui.core.TipsUpdateHintDialog;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.controller.AboutIPCController;
import com.app.cancamera.ui.page.camera.controller.ConnectIPCController;
import com.app.cancamera.ui.page.camera.controller.RedOutSideSeeController;
import com.app.cancamera.ui.page.camera.controller.UpdateCameraNameController;
import com.app.cancamera.ui.page.camera.feature.CameraSetFeature;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.MessageUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * 摄像头设置页面
 */
public class CameraSetView extends BaseCameraView implements View.OnClickListener, CanHomeTimer, View.OnLongClickListener {
    /**
     * Setting switches. onClick reads their checked state after the click has already toggled it,
     * so it is the value being requested. mKaiguan follows the global CameraConfig.isCameraSwitch,
     * not the cached CameraSet.
     */
    CheckBox mKaiguan, mUpDown, mLeftRight, mMikeKaiGuan;
    CheckBox mTipsKaiGuan;
    TextView mFirmwareUpgrade;

    TextView mTFStore;
    /**
     * Drives the timeouts: a message posted with what set to a timer id comes back into onTimer,
     * and removing messages with that id cancels it.
     */
    Handler mHandler = null;
    ImageView mRedUpgradeTips;
    /**
     * Shared by the delete confirmation and the no-card notice. Before building a new dialog, each
     * click dismisses and drops any earlier one, so only one is held at a time.
     */
    TipsSingleLineDialog mTipsDialog;
    TipsUpdateDialog mTipsUpdateDialog;
    TextView mTFTips;
    ImageView mTFJoinImg;
    private final TextView mName;
    /**
     * Kept after the rename page is pushed, so onVisibilityChanged and getNewName can read the new
     * name once that page closes.
     */
    UpdateCameraNameController updateCameraNameController;

    public CameraSetView(Context context, Object playObj) {
        super(context, playObj);
        inflate(context, R.layout.camera_set_activity, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.camera_set_activity_headerview);
        headerView.setCenterTitle(R.string.camera_set);
        mName = (TextView) findViewById(R.id.camera_set_activity_name);
        mName.setText(name);
        // Created without an explicit Looper, so it binds to the looper of the constructing
        // thread, and onTimer runs on that thread. It must exist before the startTimer call
        // further down.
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

        // Shared cameras send no info request and fill nothing here. Without a cached CameraSet,
        // the page waits for the about response behind a progress indicator and the ABOUT timeout.
        // With one, it still asks for fresh info but fills the controls from the cache at once.
        UDevice device = (UDevice) playObj;
        if (!isShare) {
            if (CameraSetManager.getSetCamera(device.getDevice().getMac()) == null) {
                LoginSucessManager.get().sendMessage(MessageUtils.getCameraInfo(device.getDevice().getMac()));
                CanUiUtils.showProgress(getContext());
                startTimer(CameraConfig.CAMERA_TIMEID_ABOUT, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
            } else {
                LoginSucessManager.get().sendMessage(MessageUtils.getCameraInfo(device.getDevice().getMac()));
                updateSetItem(device.getDevice().getMac());
            }
        }

    }

    /**
     * Fills the controls from the CameraSet cached for mac. If nothing is cached it returns
     * without touching any view, so the controls keep their previous state.
     */
    public void updateSetItem(String mac) {
        CameraSet set = CameraSetManager.getSetCamera(mac);
        if (set == null) {
            return;
        }
        mUpDown.setChecked(set.isUpDownReverse());
        mLeftRight.setChecked(set.isLeftRightReverse());
        mTipsKaiGuan.setChecked(set.isOpenLight());

        // Either marker value means there is no usable card: show the no-card text, and make the
        // prompt text and the card image visible.
        if (CameraConfig.CAMERA_ABOUT_VALUE_NO.equals(set.getTfStore()) || CameraConfig.CAMERA_ABOUT_VALUE_TF_0.equals(set.getTfStore())) {
            mTFStore.setText(getContext().getResources().getString(R.string.check_tf_store_no));
            mTFTips.setText("检测");
            mTFTips.setVisibility(VISIBLE);
            mTFJoinImg.setVisibility(VISIBLE);
        } else {
            mTFJoinImg.setVisibility(GONE);
            String storeAllSize = set.getTfStore();
            String clarity = set.getClarity();
            String number = storeAllSize;
            // The capacity is taken from the text before the first ';' (or the whole string),
            // minus its last character. For example, "29.7G;x" gives "29.7". An empty part makes
            // substring throw, and number falls back to "0".
            try {
                // 去掉容量末尾的单位字符
                if (storeAllSize.contains(";")) {
                    String[] strings = storeAllSize.split(";");
                    if (strings.length != 0) {
                        number = strings[0].substring(0, strings[0].length() - 1);
                    }
                } else {
                    number = storeAllSize.substring(0, storeAllSize.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                number = "0";
            }
            // mSize selects the capacity band. With the example, 29.7 falls in the 16 to 32 band.
            float mSize = Float.parseFloat(number);

            // The text is a fixed recording-time estimate chosen by capacity band (below 8, 8 to
            // 16, 16 to 32, 32 to 64) and by clarity constant. Continuing the example, 29.7 with
            // CAMERA_CLARITY_LIUCHANG gives 总容量29.7/约可录制时长26天. Any other combination writes no
            // text.
            try {
                if (mSize < 8.0f) {
                    if (CameraConfig.CAMERA_CLARITY_LIUCHANG.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长6.5天");
                    } else if (CameraConfig.CAMERA_CLARITY_BIAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长55小时");
                    } else if (CameraConfig.CAMERA_CLARITY_GAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长22小时");
                    }
                } else if (8 <= mSize && mSize < 16) {
                    if (CameraConfig.CAMERA_CLARITY_LIUCHANG.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长13天");
                    } else if (CameraConfig.CAMERA_CLARITY_BIAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长4.5天");
                    } else if (CameraConfig.CAMERA_CLARITY_GAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长45小时");
                    }
                } else if (16 <= mSize && mSize < 32) {
                    if (CameraConfig.CAMERA_CLARITY_LIUCHANG.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长26天");
                    } else if (CameraConfig.CAMERA_CLARITY_BIAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长9天");
                    } else if (CameraConfig.CAMERA_CLARITY_GAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长90小时");
                    }
                } else if (32 <= mSize && mSize < 64) {
                    if (CameraConfig.CAMERA_CLARITY_LIUCHANG.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长52天");
                    } else if (CameraConfig.CAMERA_CLARITY_BIAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长18天");
                    } else if (CameraConfig.CAMERA_CLARITY_GAOQING.equals(clarity)) {
                        mTFStore.setText("总容量"+number+"/约可录制时长7.5天");
                    }
                }
            } catch (Exception e) {
                mTFStore.setText("总容量"+number+"/约可录制时长0天");
                e.printStackTrace();
            }

            // A card is present, so the prompt text changes but stays hidden, and the card image
            // was already hidden above.
            mTFTips.setText("移除TF卡");
            mTFTips.setVisibility(GONE);
        }
        // Version text and the red upgrade marker both come from the cached set, whichever storage
        // branch ran.
        mFirmwareUpgrade.setText(getContext().getString(R.string.ver) + set.getSysVerson());
        mRedUpgradeTips.setVisibility(set.isUpdate() ? VISIBLE : GONE);
        mMikeKaiGuan.setChecked(set.isOpenMike());
    }

    /**
     * Binds the views and routes each clickable item to this view's onClick. It must run before
     * updateSetItem, which writes to these fields.
     */
    private void initView() {
        mTFJoinImg = (ImageView) findViewById(R.id.camera_set_activity_rm_tf_qiangwang);
        mKaiguan = (CheckBox) findViewById(R.id.camera_set_activity_kaiguan);
        mKaiguan.setOnClickListener(CameraSetView.this);
        // Starts from the global switch flag. updateSwitch resyncs it later.
        mKaiguan.setChecked(CameraConfig.isCameraSwitch);
        mUpDown = (CheckBox) findViewById(R.id.camera_set_activity_updown_fanzhuan);
        mUpDown.setOnClickListener(this);
        mLeftRight = (CheckBox) findViewById(R.id.camera_set_activity_leftright_fanzhuan);
        mLeftRight.setOnClickListener(this);
        mMikeKaiGuan = (CheckBox) findViewById(R.id.camera_set_activity_mike_kaiguan);
        mMikeKaiGuan.setOnClickListener(this);
        mTipsKaiGuan = (CheckBox) findViewById(R.id.camera_set_activity_zhishideng_kaiguan);
        mTipsKaiGuan.setOnClickListener(this);

        findViewById(R.id.camera_set_activity_redout_layout).setOnClickListener(CameraSetView.this);
        findViewById(R.id.camera_set_activity_about_layout).setOnClickListener(CameraSetView.this);
        findViewById(R.id.camera_set_activity_update_name_layout).setOnClickListener(CameraSetView.this);
        // A long press on the rename item goes to onLongClick, which toggles debug mode instead of
        // opening the rename page.
        findViewById(R.id.camera_set_activity_update_name_layout).setOnLongClickListener(CameraSetView.this);

        findViewById(R.id.camera_set_activity_del_layout).setOnClickListener(CameraSetView.this);
        findViewById(R.id.camera_set_activity_reconnect_wifi_layout).setOnClickListener(CameraSetView.this);
        findViewById(R.id.camera_set_activity_rm_tf_tips).setOnClickListener(CameraSetView.this);
        findViewById(R.id.camera_set_activity_update_gujian_layout).setOnClickListener(CameraSetView.this);
        mTFStore = findViewById(R.id.camera_set_activity_tf_store);
        mFirmwareUpgrade = findViewById(R.id.camera_set_activity_gujian_ver);
        mRedUpgradeTips = findViewById(R.id.camera_set_activity_ver_tips);
        mTFTips = findViewById(R.id.camera_set_activity_rm_tf_tips);
    }


    /**
     * Ignores clicks that CanUiUtils.isFastClick flags as too quick, then dispatches by view id.
     * The frame feature is looked up on each click from the ManagedContext of this view's context.
     */
    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            ManagedContextBase managedContext = ManagedContext.of(getContext());
            CanCameraFrameFeature cameraFrameFeature = managedContext.queryFeature(CanCameraFrameFeature.class);
            switch (v.getId()) {
                // The controller is stored so the new name can be read back when this page shows
                // again.
                case R.id.camera_set_activity_update_name_layout:
                    updateCameraNameController = new UpdateCameraNameController(managedContext, (UDevice) mPlayObj);
                    cameraFrameFeature.pushPageSmoothly(updateCameraNameController);
                    break;
                case R.id.camera_set_activity_kaiguan://开关
                    // Sends the state the box already shows. Only onFail is handled: it flips the
                    // box back so it matches the camera again.
                    setCameraOnOff(mKaiguan.isChecked() ? CameraConfig.CAMERA_OPEN : CameraConfig.CAMERA_CLOSE, id, new OnSetCameraOnOffLisener() {
                        @Override
                        public void onFail() {
                            mKaiguan.setChecked(!mKaiguan.isChecked());
                        }

                        @Override
                        public void onSuccess(boolean isPlay) {

                        }
                    });
                    break;
                // The four switch cases share one pattern: send the new state keyed by id, show
                // progress, and arm that setting's timeout. The progress closes either through
                // dissProgress or through onTimer.
                case R.id.camera_set_activity_updown_fanzhuan:
                    //上下翻转设置
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraUpDown(id, mUpDown.isChecked()));
                    CanUiUtils.showProgress(getContext());
                    startTimer(CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                    break;
                case R.id.camera_set_activity_leftright_fanzhuan:
                    //左右翻转设置
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraLeftRight(id, mLeftRight.isChecked()));
                    CanUiUtils.showProgress(getContext());
                    startTimer(CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                    break;
                case R.id.camera_set_activity_mike_kaiguan:
                    //收音开关
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraMikeSwitch(id, mMikeKaiGuan.isChecked()));
                    CanUiUtils.showProgress(getContext());
                    startTimer(CameraConfig.CAMERA_TIMEID_MIKE_SWITCH, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                    break;
                case R.id.camera_set_activity_zhishideng_kaiguan://指示灯开关
                    LoginSucessManager.get().sendMessage(MessageUtils.cameraTipsLight(id, mTipsKaiGuan.isChecked()));
                    CanUiUtils.showProgress(getContext());
                    startTimer(CameraConfig.CAMERA_TIMEID_TIPS_LIGHT, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                    break;
                case R.id.camera_set_activity_redout_layout://红外夜视
                    cameraFrameFeature.pushPageSmoothly(new RedOutSideSeeController(managedContext, (UDevice) mPlayObj));
                    break;
                case R.id.camera_set_activity_reconnect_wifi_layout://重连设备
                    cameraFrameFeature.pushPageSmoothly(new ConnectIPCController(managedContext, 1, 2));
                    break;
                case R.id.camera_set_activity_about_layout://关于
                    cameraFrameFeature.pushPageSmoothly(new AboutIPCController(managedContext, (UDevice) mPlayObj));
                    break;
                // Asks for confirmation before deleting. Only the right button deletes: it closes
                // the dialog first, then calls delCamera on CameraSetFeature.
                case R.id.camera_set_activity_del_layout://删除设备
                    if (mTipsDialog != null) {
                        if (mTipsDialog.isShowing()) {
                            mTipsDialog.dismiss();
                        }
                        mTipsDialog = null;
                    }
                    mTipsDialog = new TipsSingleLineDialog(getContext(), getContext().getString(R.string.del_camera_tips1),
                            new TipsSingleLineDialog.OnFinishListener() {
                                @Override
                                public void onLeftOnClick() {
                                    mTipsDialog.dismiss();
                                }

                                @Override
                                public void onRightOnClick() {
                                    mTipsDialog.dismiss();
                                    ManagedContext.of(getContext()).queryFeature(CameraSetFeature.class).delCamera((UDevice) mPlayObj);
                                }

                            }, R.string.cancle, R.string.camera_ok);
                    mTipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
                    mTipsDialog.setMsg1(R.string.del_camera_tips2);
                    mTipsDialog.show();
                    break;
                // Acts only when a cached set exists and reports no card (either marker value). It
                // then shows a notice with the left button hidden, and its buttons just close it.
                // With a card present, the click does nothing.
                case R.id.camera_set_activity_rm_tf_tips:
                    if (CameraSetManager.getSetCamera(id) != null) {
                        if (CameraSetManager.getSetCamera(id) == null ||
                                CameraConfig.CAMERA_ABOUT_VALUE_NO.equals(CameraSetManager.getSetCamera(id).getTfStore()) ||
                                CameraConfig.CAMERA_ABOUT_VALUE_TF_0.equals(CameraSetManager.getSetCamera(id).getTfStore())
                        ) {
                            if (mTipsDialog != null) {
                                if (mTipsDialog.isShowing()) {
                                    mTipsDialog.dismiss();
                                }
                                mTipsDialog = null;
                            }
                            mTipsDialog = new TipsSingleLineDialog(getContext(), getContext().getString(R.string.check_tf_store_no_1),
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
                            mTipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
                            mTipsDialog.dissLeftButton();
                            mTipsDialog.show();
                        }
                    }
                    break;
                // With no cached set nothing happens, and with no pending upgrade a toast says so.
                // Otherwise there are two confirmation steps: an update dialog with the new
                // version and its description, then a hint dialog whose confirm sends the upgrade
                // request and arms the UPGRADE timeout.
                case R.id.camera_set_activity_update_gujian_layout://更新固件
                    if (CameraSetManager.getSetCamera(id) != null) {
                        if (!CameraSetManager.getSetCamera(id).isUpdate()) {
                            ToastUtils.showShortToast(getContext(), R.string.firmware_tips_no_upgrade);
                        } else {
                            if (mTipsUpdateDialog != null) {
                                if (mTipsUpdateDialog.isShowing()) {
                                    mTipsUpdateDialog.dismiss();
                                }
                                mTipsUpdateDialog = null;
                            }
                            mTipsUpdateDialog = new TipsUpdateDialog(getContext(), getContext().getString(R.string.camera_set_view_title),
                                    "最新版本：" + CameraSetManager.getSetCamera(id).getUpdateVer(),
                                    CameraSetManager.getSetCamera(id).getUpdateDec(), new TipsUpdateDialog.OnFinishListener() {
                                @Override
                                public void onLeftOnClick() {
                                    mTipsUpdateDialog.dismiss();
                                }

                                // Held in a field of the listener so the hint dialog's own
                                // callback can dismiss it.
                                private TipsUpdateHintDialog hintDialog;

                                @Override
                                public void onRightOnClick() {
                                    mTipsUpdateDialog.dismiss();
                                    hintDialog = new TipsUpdateHintDialog(getContext(),
                                            getResources().getString(R.string.camera_set_view_hint_title),
                                            getResources().getString(R.string.camera_set_view_hint_msg1),
                                            getResources().getString(R.string.camera_set_view_hint_msg2),
                                            new TipsUpdateHintDialog.OnFinishListener() {
                                                @Override
                                                public void onRightOnClick() {
                                                    hintDialog.dismiss();
                                                    LoginSucessManager.get().sendMessage(MessageUtils.upgradeCamera(id));
                                                    CanUiUtils.showProgress(getContext());
                                                    startTimer(CameraConfig.CAMERA_TIMEID_UPGRADE, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                                                }
                                            }, R.string.camera_ok
                                    );
                                    hintDialog.show();
                                }
                            }, R.string.camera_set_view_left, R.string.camera_set_view_right);
                            mTipsUpdateDialog.show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts an empty message whose what is the timer id. Posting the same id again adds a second
     * pending message rather than replacing the first.
     */
    @Override
    public void startTimer(int timerId, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(timerId, delayMillis);
        }
    }

    /**
     * Removes every pending message with that id, which is how a response cancels its timeout.
     */
    @Override
    public void killTimer(int timerId) {
        if (mHandler != null) {
            mHandler.removeMessages(timerId);
        }
    }

    /**
     * Called with the endpoint name and tag of a response. result must not be null, since equals
     * is called on it. Each branch cancels its own timeout and hides the progress before touching
     * the cache. For the reverse and light settings, tag "01" stores true and any other tag stores
     * false, and the mike setting stores the tag as given.
     */
    public void dissProgress(String result, String tag) {
        if (result.equals(CameraConfig.CAMERA_UPDOWN_REVERSE_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE);
            CanUiUtils.dissProgress();
            if (CameraSetManager.getSetCamera(id) != null) {
                CameraSetManager.getSetCamera(id).setUpDownReverse("01".equals(tag));
            }
        } else if (result.equals(CameraConfig.CAMERA_LEFTRINGHT_REVERSE_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE);
            CanUiUtils.dissProgress();
            if (CameraSetManager.getSetCamera(id) != null) {
                CameraSetManager.getSetCamera(id).setLeftRightReverse("01".equals(tag));
            }
        } else if (result.equals(CameraConfig.CAMERA_ABOUT_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_ABOUT);
            CanUiUtils.dissProgress();
            updateSetItem(id);
        } else if (result.equals(CameraConfig.CAMERA_TIPS_LIGHT_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_TIPS_LIGHT);
            CanUiUtils.dissProgress();
            if (CameraSetManager.getSetCamera(id) != null) {
                CameraSetManager.getSetCamera(id).setOpenLight("01".equals(tag));
            }
        } else if (result.equals(CameraConfig.CAMERA_REMOVE_TF_STORE_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_REMOVE_TF_STORE);
            CanUiUtils.dissProgress();
            ToastUtils.showShortToast(getContext(), "00".equals(tag) ? "移除TF卡成功！" : "移除失败，请重试！");
            if (CameraSetManager.getSetCamera(id) != null) {
                if ("00".equals(tag)) {
                    CameraSetManager.getSetCamera(id).setTfStore(CameraConfig.CAMERA_ABOUT_VALUE_NO);
                }
            }
            updateSetItem(id);
        } else if (result.equals(CameraConfig.CAMERA_UPGRADE_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_UPGRADE);
            CanUiUtils.dissProgress();
            ToastUtils.showShortToast(getContext(), "正在升级，无法观看摄像头！");
            if (CameraSetManager.getSetCamera(id) != null) {
                CameraSetManager.removeSetCamera(id);
            }
            updateSetItem(id);
        } else if (result.equals(CameraConfig.CAMERA_MIKE_SWITCH_ENDPOINT)) {
            killTimer(CameraConfig.CAMERA_TIMEID_MIKE_SWITCH);
            CanUiUtils.dissProgress();
            if (CameraSetManager.getSetCamera(id) != null) {
                CameraSetManager.getSetCamera(id).setOpenMike(tag);
            }
        }
    }

    /**
     * Runs on mHandler when no response cancelled the timeout. It only hides the progress and
     * shows a possible-failure toast for each group. Cached values and switch states stay as they
     * were.
     */
    @Override
    public void onTimer(int timerId) {
        switch (timerId) {
            case CameraConfig.CAMERA_TIMEID_UPDOWN_REVERSE:
            case CameraConfig.CAMERA_TIMEID_LEFTRIGHT_REVERSE:
            case CameraConfig.CAMERA_TIMEID_TIPS_LIGHT:
            case CameraConfig.CAMERA_TIMEID_MIKE_SWITCH:
                ToastUtils.showShortToast(getContext(), "设置有可能失败");
                CanUiUtils.dissProgress();
                break;
            case CameraConfig.CAMERA_TIMEID_ABOUT:
                ToastUtils.showShortToast(getContext(), "设置状态同步可能失败");
                CanUiUtils.dissProgress();
                break;
            case CameraConfig.CAMERA_TIMEID_REMOVE_TF_STORE:
                ToastUtils.showShortToast(getContext(), "移除TF卡可能失败");
                CanUiUtils.dissProgress();
                break;
            case CameraConfig.CAMERA_TIMEID_UPGRADE:
                ToastUtils.showShortToast(getContext(), "升级可能失败");
                CanUiUtils.dissProgress();
                break;
        }
    }

    /**
     * Each long press flips the global WebConfig.isStartDebug and shows a toast with its new
     * state. Returning true consumes the event, so the normal click on the rename item does not
     * also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        WebConfig.isStartDebug = !WebConfig.isStartDebug;
        ToastUtils.showShortToast(getContext(), WebConfig.isStartDebug ? "已开启调试模式" : "已关闭调试模式");
        return true;
    }

    /**
     * When this page shows again, for example after the rename page closes, a non-empty new name
     * replaces the displayed name. An empty or missing one keeps the current text.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (updateCameraNameController != null && !TextUtils.isEmpty(updateCameraNameController.getNewName())) {
                mName.setText(updateCameraNameController.getNewName());
            }
        }
    }

    /**
     * Returns "" when the rename page was never opened or gave back an empty name.
     */
    public String getNewName() {
        String newName = "";
        if (updateCameraNameController != null && !TextUtils.isEmpty(updateCameraNameController.getNewName())) {
            newName = updateCameraNameController.getNewName();
        }
        return newName;
    }

    /**
     * Re-reads the global switch flag into mKaiguan, for callers that changed it while this page
     * was not handling the click.
     */
    public void updateSwitch() {
        mKaiguan.setChecked(CameraConfig.isCameraSwitch);
    }
}
