package com.app.cancamera.ui.page.camera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.account.OnlinePerson;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.device.ShareCamera;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.record.RecordManager;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.controller.VideoPhotoController;
import com.app.cancamera.ui.page.account.view.VideoPhotoView;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.controller.CameraSetController;
import com.app.cancamera.ui.page.camera.controller.InviteOtherMainController;
import com.app.cancamera.ui.page.camera.controller.PrivacySafetyController;
import com.app.cancamera.ui.page.camera.feature.CameraPlayFeature;
import com.app.cancamera.utils.BitmapUtils;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.MessageUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.ui.sys.MainThread;
import com.app.ui.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Util;
import org.videolan.libvlc.WeakHandler;

/**
 * 摄像机播放页面
 */
public class CameraPlayView extends BaseCameraView implements IVideoPlayer,
        View.OnClickListener, CanHomeTimer, View.OnTouchListener,
        RecordManager.IMsgRecordListenter {
    /**
     * Aspect-fit modes for changeSurfaceSize, chosen through mCurrentSize. In the shown code
     * mCurrentSize keeps its initial SURFACE_BEST_FIT.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * Message code for mHandler, not a fit mode. It has the same value as SURFACE_FILL but is only
     * ever compared against msg.what in VideoPlayerHandler.
     */
    private static final int SURFACE_SIZE = 3;

    private SurfaceHolder surfaceHolder = null;
    public LibVLC mLibVLC = null;
    /**
     * Last system UI visibility seen by the listener installed on MediaPlayerVout. It starts at -1
     * so that the first real visibility value always counts as a change and triggers a resize.
     */
    private int mUiVisibility = -1;
    /**
     * Only read by the switch in changeSurfaceSize. Nothing in this class assigns another mode.
     */
    private int mCurrentSize = SURFACE_BEST_FIT;

    /**
     * Stream address stored by setPlayURL. While it is empty, play() reports watching and starts
     * the heartbeat but does not call playMyMRL.
     */
    public String mRTMPUrl = "";

    private SurfaceView surfaceView = null;

    private HeaderView mHeaderView;

    RelativeLayout mAllLayout;

    LinearLayout mDownLayout;

    LinearLayout mSafetyLayout;

    AnimationDrawable mRefreashAni;

    CameraSetController cameraSetController;

    RelativeLayout mCenterCaoZuoLayout;

    RelativeLayout mPlayLayout;

    LinearLayout mCaoZuoLandscapeLayout;

    ImageView mLandscapeJiePing;

    ImageView mJiePing;

    ImageView mBackLandscape;

    Button mLuYin;

    Button mLuYinLandscape;

    ImageView mLuzhi;

    ImageView mLandscapeLuzhi;

    ImageView mFullScreen;

    TextView mLiuChangTxt;

    RelativeLayout mLuZhiTipsLayout;

    RelativeLayout mLuZhiTipsLayoutLandscape;

    ImageView mSpeakView;

    LinearLayout mOnlinePersonLayout;

    ImageView mSanJiao;

    LinearLayout mQingXiDuSelectLayout;

    LinearLayout mSafetyListLayout;

    ImageView mSafety;

    ImageView mRefreashVideoLoad;

    ImageView mRefreashVideoImg;

    TextView mRefreashVideoTxt;

    LinearLayout mLuZhiTimeLayout;

    LinearLayout mLuZhiTimeLayoutLandscape;

    TextView mLuZhiTimeShow;

    TextView mLuZhiTimeShowLandscape;

    TextView mLuZhiTips1, mLuZhiTips1Landscape;

    RelativeLayout mRefreashLayout;

    ImageView mJingYin;

    ImageView mJingYinLandscape;

    TextView mWatchCount;

    TextView mPrivacyTime;

    RelativeLayout mUpOnlineTipsLayout;

    ImageView mUpOnlineDel;

    ImageView mPrivacyStatus;

    TextView mGaoQingTxt;

    ImageView mQingXiDu;

    ImageView mQingXiDuLandscape;

    TextView mBiaoQingTxt;

    private OnlinePersonView mOnLinePersonListView;

    /**
     * Clarity choices for mCurType. updateClarity and updateQingXiDu map them to and from the
     * CameraConfig.CAMERA_CLARITY_* strings and the MessageUtils.MODE_* codes.
     */
    int TYPE_GAOQING = 1;
    int TYPE_LIUCHANG = 2;
    int TYPE_BIAOQING = 3;
    /**
     * Stays at TYPE_LIUCHANG until updateClarity reads a stored or reported clarity, or the user
     * picks one.
     */
    int mCurType = TYPE_LIUCHANG;

    /**
     * Sample aspect ratio numerator and denominator reported by the player through setSurfaceSize.
     * changeSurfaceSize turns them into the pixel aspect.
     */
    private int mSarDen;
    private int mSarNum;

    Controller mCurController;

    Context context;

    Activity activity;

    /**
     * Drives all of this view's timers: each message's what is a CameraConfig timer id, and
     * handleMessage forwards it to onTimer.
     */
    private Handler mTimerHandler = null;

    private Vibrator vibrator;

    // 录音管理器
    private RecordManager recordManager;
    /**
     * Created at the end of the constructor and released in onDetachedFromWindow. The AudioRecord
     * constructor arguments are 8000 Hz, mono, 16-bit PCM and an 8000-byte buffer.
     */
    private AudioRecord audioRecord;

    /**
     * playObj is the thing being shown: a HomePublicityList in demo mode, otherwise a UDevice or
     * ShareCamera. Other types are treated as offline. Field initializers such as playHandler,
     * mHandler and mOnlinePersonData run right after super, so they already exist when the
     * constructor body uses them.
     */
    public CameraPlayView(Context context, Object playObj,
                          Activity activity, Controller controller) {
        super(context, playObj);

        this.context = context;
        mCurController = controller;

        inflate(context, R.layout.camera_play_activity, this);

        // Registers this view for onMessageRecordEnd. The push-to-talk button in onTouch only
        // starts and stops recordManager, and the finished file comes back through that callback.
        recordManager = new RecordManager(getContext());
        recordManager.setRecordListenter(this);

        this.activity = activity;
        try {
            // playHandler only waits for the first MediaPlayerVout. At that point it registers
            // eventHandler and removes itself. If LibVlcException is thrown, mLibVLC stays null,
            // and the null-guarded helpers such as pauseVlc and playVlc then do nothing.
            final EventHandler em = EventHandler.getInstance();
            em.addHandler(playHandler);
            mLibVLC = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        setupView();

        // Before any video arrives, the refresh view shows either the demo image or the PNG that
        // getLastFrame saved for this camera id on the previous exit. If no such file exists, the
        // layout's own background stays.
        if (isDemo) {
            findViewById(R.id.camera_play_activity_refreash_view)
                    .setBackgroundResource(R.drawable.shexiangtou_bg);
        } else {
            File file = new File(BitmapUtils.getSDPath() + "/cancamera/lastframe/"
                    + id + ".png");
            // The path built here matches the lastframe/<id>.png name written by getLastFrame, so
            // one file per camera id is reused across visits.
            if (file.exists()) {
                Resources res = getResources();
                Drawable back = new BitmapDrawable(res, BitmapUtils.getSDPath()
                        + "/cancamera/lastframe/" + id + ".png");
                findViewById(R.id.camera_play_activity_refreash_view)
                        .setBackgroundDrawable(back);
            }
        }

        // Created only after setupView. startTimer and killTimer are no-ops until this assignment,
        // so anything setupView triggers cannot arm a timer.
        mTimerHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    onTimer(msg.what);
                }
            }
        };

        if (isDemo) {
            if (mLibVLC != null) {
                // Demo mode plays the clip URL straight away, with no on/off query and no
                // play-timeout timer. The down layout is hidden because the camera controls do not
                // apply to a demo.
                HomePublicityList homePublicityList = (HomePublicityList) playObj;
                // 播放视频
                mLibVLC.playMyMRL(homePublicityList.getVideoUrl());
            }
            mDownLayout.setVisibility(GONE);
        } else {
            // 判断摄像机是否在线
            boolean isOnline = false;
            // Only UDevice and ShareCamera expose isOnline. Any other non-demo object leaves
            // isOnline false and shows the offline layout.
            if (playObj instanceof UDevice) {
                UDevice device = (UDevice) playObj;
                isOnline = device.isOnline();
            } else if (playObj instanceof ShareCamera) {
                ShareCamera shareCamera = (ShareCamera) playObj;
                isOnline = shareCamera.isOnline();
            }
            // The early return skips the on/off query, the watchdog timer and the AudioRecord
            // creation at the end of the constructor. A later refresh tap, which sees
            // STATUS_OFFLINE, goes straight to getPlayUrl.
            if (!isOnline) {
                // 若摄像机离线，则显示摄像机离线界面
                updateOFFLineRefreashLayout();
                return;
            }

            // 获取摄像机开关状态并连接播放视频(开始连接视频)
            ManagedContext.of(context)
                    .queryFeature(CameraPlayFeature.class)
                    .getCameraOnOff(id, shareID, shareFamID);
            // 开启开关状态计时器
            startTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING, CameraConfig.TIME_PLAY_TIMEOUT);
            // 不是共享摄像机直接得到缓存数据
            if (!isShare) {
                // Owners need cached CameraSet data for clarity. When it is missing, a camera-info
                // request is sent, and dissProgress with CAMERA_ABOUT_ENDPOINT later kills the
                // CAMERA_TIMEID_ABOUT timer and applies clarity. If no answer comes, onTimer shows
                // a toast and dismisses the progress dialog.
                if (CameraSetManager.getSetCamera(id) == null) {
                    LoginSucessManager.get().sendMessage(
                            MessageUtils.getCameraInfo(id));
                    // 开启计时器
                    startTimer(CameraConfig.CAMERA_TIMEID_ABOUT, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
                    // 显示对话框
                    CanUiUtils.showProgress(getContext());
                } else {
                    // Safe to pass an empty string here: for an owner, updateClarity ignores its
                    // argument and reads the cached CameraSet, which the branch above has just
                    // checked for null.
                    updateClarity("");
                }
            }
        }
        // Guarded so the recorder is created once per view. onDetachedFromWindow releases it and
        // sets it back to null.
        if (audioRecord == null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 8000);
        }
    }

    /**
     * 更新清晰度显示
     */
    private void updateClarity(String curstatus) {
        // Sets mCurType from a clarity string and redraws both clarity icons without sending
        // anything to the camera. For owners the string comes from the cached CameraSet, which
        // must exist for this id. For shared cameras it comes from curstatus. An empty or unknown
        // string leaves mCurType as it was.
        String status;
        if (isShare) {
            status = curstatus;
        } else {
            // CameraSetManager.getSetCamera(id) must not be null here. The constructor and
            // dissProgress both check it before calling with an empty status.
            CameraSet setBean = CameraSetManager.getSetCamera(id);
            status = setBean.getClarity();
        }
        // mCurType获取清晰度信息
        if (CameraConfig.CAMERA_CLARITY_BIAOQING.equals(status)) {
            mCurType = TYPE_BIAOQING;
        } else if (CameraConfig.CAMERA_CLARITY_GAOQING.equals(status)) {
            mCurType = TYPE_GAOQING;
        } else if (CameraConfig.CAMERA_CLARITY_LIUCHANG.equals(status)) {
            mCurType = TYPE_LIUCHANG;
        }
        // The cached CameraSet is written back with the clarity just chosen, so the cache always
        // holds one of the three known strings after this call. Shared cameras get the disabled
        // landscape icons and no cache write.
        if (mCurType == TYPE_BIAOQING) {
            mQingXiDuLandscape
                    .setImageResource(isShare ? R.drawable.biaoqing_norma_disabled
                            : R.drawable.biaoqing_circle);
            if (!isShare) {
                CameraSet setBean = CameraSetManager.getSetCamera(id);
                setBean.setClarity(CameraConfig.CAMERA_CLARITY_BIAOQING);
            }
        } else if (mCurType == TYPE_GAOQING) {
            mQingXiDuLandscape
                    .setImageResource(isShare ? R.drawable.gaoqing_norma_disabled
                            : R.drawable.gaoqing_yuan);
            if (!isShare) {
                CameraSet setBean = CameraSetManager.getSetCamera(id);
                setBean.setClarity(CameraConfig.CAMERA_CLARITY_GAOQING);
            }
        } else if (mCurType == TYPE_LIUCHANG) {
            mQingXiDuLandscape
                    .setImageResource(isShare ? R.drawable.liuchang_norma_disabled
                            : R.drawable.liuchang);
            if (!isShare) {
                CameraSet setBean = CameraSetManager.getSetCamera(id);
                setBean.setClarity(CameraConfig.CAMERA_CLARITY_LIUCHANG);
            }
        }
        // Passing false redraws the selector and portrait icon but sends no clarity message and
        // starts no QINGXIDU timer, because this path only reflects a state that is already known.
        updateQingXiDu(false);
    }

    /**
     * Shared viewers get disabled microphone and clarity icons. The clarity icons are left alone
     * for owners because updateClarity and updateQingXiDu set them from mCurType.
     */
    public void updateButtonStatus() {
        if (isShare) {
            mLuYin.setBackgroundResource(R.drawable.maike2_disabled);
            mLuYinLandscape.setBackgroundResource(R.drawable.maike_disabled);

            mQingXiDu.setImageResource(R.drawable.biaoqing_disabled);
            mQingXiDuLandscape
                    .setImageResource(R.drawable.biaoqing_norma_disabled);
        } else {
            mLuYin.setBackgroundResource(R.drawable.maike2);
            mLuYinLandscape.setBackgroundResource(R.drawable.maike);
        }
    }

    /**
     * Called once from the constructor, before mTimerHandler exists and before the online check.
     * It wires every control, the surface callback and the overlays, and finishes by starting the
     * loading animation and applying share-mode button states.
     */
    private void setupView() {

        mLuYin = (Button) findViewById(R.id.camera_play_activity_luyin);
        // Push-to-talk uses touch events rather than clicks, so press and release can start and
        // stop recording in onTouch.
        mLuYin.setOnTouchListener(this);
        mLuYinLandscape = (Button) findViewById(R.id.camera_play_activity_landscape_luyin);
        mLuYinLandscape.setOnTouchListener(this);

        mHeaderView = (HeaderView) findViewById(R.id.camera_play_view_headerview);
        // Settings, share and the custom back handling exist only for the owner of a real camera.
        // Shared and demo views keep the header's default back behaviour.
        if (!isShare && !isDemo) {
            mHeaderView.setCenterLayout();
            mHeaderView.setRightIcon1(R.drawable.icon_shezhi);
            mHeaderView.setRightIconOnclickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!CanUiUtils.isFastClick()) {
                        ManagedContextBase managedContext = ManagedContext
                                .of(getContext());
                        CanCameraFrameFeature feature = managedContext
                                .queryFeature(CanCameraFrameFeature.class);
                        // The controller is kept in a field so that onVisibilityChanged can read
                        // getNewName after the settings page closes and update the title.
                        cameraSetController = new CameraSetController(managedContext,
                                mPlayObj, 2);
                        feature.pushPageSmoothly(cameraSetController);
                    }

                }
            });
            updateUpgradeTips();
            mHeaderView.setRightIcon2(R.drawable.icon_fenxiang);
            mHeaderView.setRightIconOnclickListener2(new OnClickListener() {
                public void onClick(View v) {
                    ManagedContextBase managedContext = ManagedContext
                            .of(getContext());
                    CanCameraFrameFeature canCameraFrameFeature = managedContext
                            .queryFeature(CanCameraFrameFeature.class);
                    canCameraFrameFeature
                            .pushPageSmoothly(new InviteOtherMainController(
                                    managedContext, id));
                }
            });

            mHeaderView.setOnBackListener(new HeaderView.OnBackListener() {
                public boolean onBack() {
                    // Order matters here: the last frame can only be captured while LibVLC is
                    // still playing, so it is saved before exitPlay stops the player.
                    getLastFrame();
                    exitPlay();
                    ManagedContext.of(getContext())
                            .queryFeature(CanCameraFrameFeature.class)
                            .delPrevPage(1);
                    return false;
                }
            });
        }
        if (isDemo) {
            mHeaderView.setCenterTitle(R.string.demo_name);
        } else {
            mHeaderView.setCenterTitle(name);
        }
        // 显示
        surfaceView = (SurfaceView) findViewById(R.id.camera_play_view_surface);

        // The callback attaches LibVLC to the surface in surfaceChanged and detaches it in
        // surfaceDestroyed. Nothing is drawn until the surface exists.
        surfaceHolder = surfaceView.getHolder();
        // The requested format is RGBX_8888. surfaceChanged only logs which format the surface
        // actually got.
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.addCallback(mSurfaceCallback);

        // 截屏
        mJiePing = (ImageView) findViewById(R.id.camera_play_activity_jieping);
        mJiePing.setOnClickListener(this);
        mLandscapeJiePing = (ImageView) findViewById(R.id.camera_play_activity_landscape_jieping);
        mLandscapeJiePing.setOnClickListener(this);
        // 录制
        mLuzhi = (ImageView) findViewById(R.id.camera_play_activity_luzhi);
        mLuzhi.setOnClickListener(this);
        mLandscapeLuzhi = (ImageView) findViewById(R.id.camera_play_activity_landscape_luzhi);
        mLandscapeLuzhi.setOnClickListener(this);
        // 全屏
        mFullScreen = (ImageView) findViewById(R.id.camera_play_activity_fullscreen);
        mFullScreen.setOnClickListener(this);

        TextView lupingTips = (TextView) findViewById(R.id.camera_play_activity_luzhi_tip3);
        TextView lupingTipsLandscape = (TextView) findViewById(R.id.camera_play_activity_luzhi_tip3_landscape);

        // setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG, which clears anti-aliasing.
        // The following setAntiAlias line restores it.
        lupingTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lupingTips.getPaint().setAntiAlias(true);

        lupingTipsLandscape.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lupingTipsLandscape.getPaint().setAntiAlias(true);

        mLuZhiTipsLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_luzhi_tips_layout);
        // Tapping the tip that appears after a snapshot or recording opens the photo/video page.
        // isScreenshots picks the tab.
        mLuZhiTipsLayout.setOnClickListener(this);

        mLuZhiTipsLayoutLandscape = (RelativeLayout) findViewById(R.id.camera_play_activity_luzhi_tips_layout_landscape);
        mLuZhiTipsLayoutLandscape.setOnClickListener(this);

        mSpeakView = (ImageView) findViewById(R.id.camera_play_activity_speak_view_icon);
        findViewById(R.id.camera_play_activity_close_luzhi_tips)
                .setOnClickListener(this);
        findViewById(R.id.camera_play_activity_close_luzhi_tips_landscape)
                .setOnClickListener(this);

        // 在线人员布局
        mOnlinePersonLayout = (LinearLayout) findViewById(R.id.camera_play_activity_online_layout);
        mQingXiDuSelectLayout = (LinearLayout) findViewById(R.id.camera_play_activity_qingxidu_select_layout);
        // Binds the shared mOnlinePersonData list, which is still empty here. updatePersonList
        // later refills the same list and binds it again.
        mOnLinePersonListView = new OnlinePersonView(context);
        mOnLinePersonListView.bindDataToSetLayoutHeight(mOnlinePersonData);
        mOnlinePersonLayout.addView(mOnLinePersonListView);

        mQingXiDu = (ImageView) findViewById(R.id.camera_play_activity_qingxidu);
        mQingXiDu.setOnClickListener(this);
        mQingXiDuLandscape = (ImageView) findViewById(R.id.camera_play_activity_landscape_qingxidu);
        mQingXiDuLandscape.setOnClickListener(this);
        mBiaoQingTxt = (TextView) findViewById(R.id.camera_play_activity_qingxidu_select_biaoqing);
        mBiaoQingTxt.setOnClickListener(this);
        mLiuChangTxt = (TextView) findViewById(R.id.camera_play_activity_qingxidu_select_liuchang);
        mLiuChangTxt.setOnClickListener(this);
        mGaoQingTxt = (TextView) findViewById(R.id.camera_play_activity_qingxidu_select_gaoqing);
        mGaoQingTxt.setOnClickListener(this);

        // Creates the capture and video folders up front. snapShot and videoRecord still check for
        // them again before writing.
        pathIsExist();

        mSanJiao = (ImageView) findViewById(R.id.camera_play_activity_sanjiao);

        // 加密
        mSafetyListLayout = (LinearLayout) findViewById(R.id.camera_play_activity_safety_list);
        // Six fixed labels for the security list shown when mSafety is tapped. They are not read
        // from any setting.
        ArrayList<String> safetyData = new ArrayList<String>();
        safetyData.add("私密视频流加密");
        safetyData.add("传输通道加密");
        safetyData.add("账号安全加密");
        safetyData.add("视频防盗录");
        safetyData.add("视频防盗播");
        safetyData.add("视频防盗听");
        SafetyListView safetyListView = new SafetyListView(context, safetyData);
        mSafetyListLayout.addView(safetyListView);

        mSafety = (ImageView) findViewById(R.id.camera_play_activity_safety);
        mSafety.setOnClickListener(this);
        mSafetyLayout = (LinearLayout) findViewById(R.id.camera_play_activity_safety_layout);

        mRefreashLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_refreash_view);
        mDownLayout = (LinearLayout) findViewById(R.id.camera_play_activity_down_layout);
        mCenterCaoZuoLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_caozuo_layout);
        mPlayLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_play_layout);
        mCaoZuoLandscapeLayout = (LinearLayout) findViewById(R.id.camera_play_activity_landscape_canzuo_layout);

        findViewById(R.id.camera_play_activity_privacy_safety_layout)
                .setOnClickListener(this);

        // 录制进行中倒计时布局提示
        mLuZhiTimeLayout = (LinearLayout) findViewById(R.id.camera_play_activity_luzhi_time_layout);
        mLuZhiTimeLayoutLandscape = (LinearLayout) findViewById(R.id.camera_play_activity_luzhi_time_layout_landscape);

        mLuZhiTimeShow = (TextView) findViewById(R.id.camera_play_activity_luzhi_time_show);
        mLuZhiTimeShowLandscape = (TextView) findViewById(R.id.camera_play_activity_luzhi_time_show_landscape);
        mLuZhiTips1 = (TextView) findViewById(R.id.camera_play_activity_luzhi_tip1);
        mLuZhiTips1Landscape = (TextView) findViewById(R.id.camera_play_activity_luzhi_tip1_landscape);

        // 静音
        mJingYin = (ImageView) findViewById(R.id.camera_play_activity_jingyin);
        mJingYin.setOnClickListener(this);
        mJingYinLandscape = (ImageView) findViewById(R.id.camera_play_activity_landscape_jingyin);
        mJingYinLandscape.setOnClickListener(this);

        updateYinLiang();

        mBackLandscape = (ImageView) findViewById(R.id.camera_play_activity_fanhui_landscape);
        mBackLandscape.setOnClickListener(this);

        mWatchCount = (TextView) findViewById(R.id.camera_play_view_online_num);
        mPrivacyTime = (TextView) findViewById(R.id.camera_play_activity_privacy_safety_time);
        mUpOnlineTipsLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_online_tips_layout);
        mUpOnlineDel = (ImageView) findViewById(R.id.camera_play_activity_online_tips_close_layout);
        mUpOnlineDel.setOnClickListener(this);

        // Shared viewers never see the down layout. changeSurfaceSizeToFullScreen keeps the same
        // rule and also hides it in full screen and demo mode.
        mDownLayout.setVisibility(isShare ? GONE : VISIBLE);

        mRefreashVideoLoad = (ImageView) findViewById(R.id.camera_play_activity_refreash_view_load);
        mRefreashVideoLoad.setOnClickListener(this);
        // The layout's drawable for this ImageView must be an AnimationDrawable, or this cast
        // fails. Starting it here shows a spinner from the moment the page opens.
        mRefreashAni = (AnimationDrawable) mRefreashVideoLoad.getDrawable();
        mRefreashAni.start();
        mRefreashVideoImg = (ImageView) findViewById(R.id.camera_play_activity_refreash_view_icon);
        // INVISIBLE rather than GONE keeps the icon's space in the overlay. updateTimeOutLayout,
        // updateOFFLineRefreashLayout and updateCameraSwitchStatus make it visible again with a
        // refresh or turn-on image.
        mRefreashVideoImg.setVisibility(View.INVISIBLE);
        mRefreashVideoImg.setOnClickListener(this);
        mRefreashVideoTxt = (TextView) findViewById(R.id.camera_play_activity_refreash_view_txt);

        mAllLayout = (RelativeLayout) findViewById(R.id.camera_play_activity_layout);
        // The whole-screen click is used in landscape to toggle the landscape controls and the
        // back button.
        mAllLayout.setOnClickListener(this);

        mPrivacyStatus = (ImageView) findViewById(R.id.camera_play_view_private_icon);

        // Runs last because it needs mLuYin, mLuYinLandscape, mQingXiDu and mQingXiDuLandscape,
        // which are all found above.
        updateButtonStatus();
    }

    /**
     * One list instance shared with mOnLinePersonListView. updatePersonList replaces its contents
     * in place instead of swapping the reference.
     */
    ArrayList<OnlinePerson> mOnlinePersonData = new ArrayList<OnlinePerson>();

    /**
     * Copies data into the shared list, so later changes to the caller's list do not show until
     * the next call. An empty list shows a count of 0.
     */
    public void updatePersonList(ArrayList<OnlinePerson> data) {
        mOnlinePersonData.clear();
        mOnlinePersonData.addAll(data);
        mWatchCount.setText(String.valueOf(mOnlinePersonData.size()));
        mOnLinePersonListView.bindDataToSetLayoutHeight(mOnlinePersonData);
    }

    /**
     * Shows the "someone came online" tip only when status is "0", restarting a 3000 ms hide timer
     * so that repeated arrivals keep it up for 3 s after the latest one. Watch status is reported
     * as started on every call, whatever the status.
     */
    public void showOnlineTipsLayout(String userID, String status) {
        if ("0".equals(status)) {
            mUpOnlineTipsLayout.setVisibility(View.VISIBLE);
            killTimer(CameraConfig.CAMERA_TIMEID_UPLINE_TIPS);
            startTimer(CameraConfig.CAMERA_TIMEID_UPLINE_TIPS, 3000);
        }
        ManagedContext.of(context).queryFeature(CameraPlayFeature.class)
                .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_START);
    }

    /**
     * mkdirs creates any missing parent folders. A failed creation is not reported, and later
     * writes into these folders go through their own checks.
     */
    private void pathIsExist() {
        File file = new File(BitmapUtils.getSDPath() + "/cancamera/capture/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(BitmapUtils.getSDPath() + "/cancamera/video/");
        if (!file1.exists()) {
            file1.mkdirs();
        }
    }

    /**
     * Loop flag for the ListenRecording thread. onDetachedFromWindow clears it so that the thread
     * exits after its current sleep.
     */
    private boolean isRunRecording; // 正在监听录制状态

    /**
     * Started by playHandler on the first MediaPlayerVout. Once a second, a background thread
     * posts 0 (recording) or 1 (not recording) to handlerRecord, which updates the record buttons
     * on the thread that created the view.
     */
    protected void ListenRecording() {// 改变录制状态
        isRunRecording = true;
        new Thread(new Runnable() {
            public void run() {
                while (isRunRecording) {
                    try {
                        // Any exception from the player is caught inside the loop, so the loop
                        // keeps polling until isRunRecording turns false.
                        if (mLibVLC.videoIsRecording()) { // 正在录制
                            handlerRecord.sendEmptyMessage(0);
                        } else {
                            handlerRecord.sendEmptyMessage(1);
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created as a field, so it uses the looper of the thread that built the view. The poller can
     * therefore post from its background thread while the views are changed here.
     */
    Handler handlerRecord = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 开始录制
                    mLuzhi.setImageResource(R.drawable.icon_luxiang_selected);
                    mLandscapeLuzhi.setImageResource(R.drawable.luxiang_selected);
                    // The record time label is shown in the layout that matches the current
                    // requested orientation. The landscape one uses INVISIBLE and the portrait one
                    // GONE when hidden.
                    boolean isFullScreen = (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (isFullScreen) {// 横屏
                        mLuZhiTimeLayoutLandscape.setVisibility(View.VISIBLE);
                        mLuZhiTimeLayout.setVisibility(View.GONE);
                    } else {// 竖屏
                        mLuZhiTimeLayoutLandscape.setVisibility(View.INVISIBLE);
                        mLuZhiTimeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:// 停止录制
                    // This resets the seconds counter whenever the poller sees no recording. That
                    // way a new recording's label starts from 00:00:00, as long as the poller has
                    // run at least once since the last stop.
                    mLuZhiTime = 0;
                    mLuzhi.setImageResource(R.drawable.icon_luxiang);
                    mLandscapeLuzhi.setImageResource(R.drawable.luxiang);
                    mLuZhiTimeLayout.setVisibility(View.GONE);
                    mLuZhiTimeLayoutLandscape.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the capture tip for the current orientation at once, then takes the snapshot. The tip
     * is hidden again by CAMERA_TIMEID_LUZHI_COMPLETE, which is killed before being re-armed so
     * that only one hide message is ever queued.
     */
    private void snapShot() {// 截屏
        boolean isFullScreen = (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (isFullScreen) {
            mLuZhiTipsLayoutLandscape.setVisibility(View.VISIBLE);
        } else {
            mLuZhiTipsLayout.setVisibility(View.VISIBLE);
        }
        killTimer(CameraConfig.CAMERA_TIMEID_LUZHI_COMPLETE);
        startTimer(CameraConfig.CAMERA_TIMEID_LUZHI_COMPLETE, CameraConfig.TIME_LUZHI_COMPLETE_TIMEOUT);
        mLuZhiTips1.setText(R.string.luping_tips5);
        mLuZhiTips1Landscape.setText(R.string.luping_tips5);
        // Marks the tip as belonging to a screenshot, so tapping it opens
        // VideoPhotoView.TAB_SCREENSHOTS. updateEndLuZhiTime sets it back to false for videos.
        isScreenshots = true;
        try {
            // The file name is the current time to the second, with hyphens in the time part,
            // saved as a .png in the capture folder.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            File filePath = new File(BitmapUtils.getSDPath()
                    + "/cancamera/capture/");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            String name = df.format(new Date());
            name = BitmapUtils.getSDPath() + "/cancamera/capture/"
                    + name + ".png";

            // An empty file is created before takeSnapShot runs. If the snapshot fails, it is
            // deleted, so no empty PNG is left behind.
            File file = new File(name);
            if (!file.exists()) {
                file.createNewFile();
            }
            boolean isSnap = mLibVLC.takeSnapShot(name, 640, 360);
            if (!isSnap) {
                ToastUtils.showShortToast(context, "截图失败");
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // The standard media scanner broadcast for the new file, so the picture appears in
                // gallery apps.
                Intent localIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(new File(name)));
                activity.sendBroadcast(localIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最后一帧
     */
    public void getLastFrame() {
        // Saves the current frame as lastframe/<id>.png, and the constructor uses that file as the
        // placeholder on the next visit. It does nothing when LibVLC is missing or not playing,
        // because there is no frame to take then.
        if (mLibVLC == null) {
            return;
        }
        if (mLibVLC.isPlaying()) {
            CanUiUtils.showProgress(getContext());
            try {
                File filePath = new File(BitmapUtils.getSDPath()
                        + "/cancamera/lastframe/");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                String lastName = BitmapUtils.getSDPath()
                        + "/cancamera/lastframe/" + id + ".png";

                File file = new File(lastName);
                // The file is pre-created and deleted again on failure, as in snapShot. On success
                // the previous frame for this camera is replaced.
                if (!file.exists()) {
                    file.createNewFile();
                }
                boolean isSnap = mLibVLC.takeSnapShot(lastName, 640, 360);
                if (!isSnap) {
                    ToastUtils.showShortToast(context, "保存最后一帧失败");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                // The progress dialog is dismissed on both paths: here for an exception, and after
                // the try block in every case.
                CanUiUtils.dissProgress();
                e.printStackTrace();
            }
            CanUiUtils.dissProgress();
        }
    }

    /**
     * Toggles recording. If the player is recording, it stops and shows the finished tip.
     * Otherwise it starts a new file named after the current time. onClick only calls this while
     * videoIsRecordable and isPlaying are both true.
     */
    private void videoRecord() {// 录制视频
        try {
            if (mLibVLC.videoIsRecording()) {// 判断是否在录制视频
                // Only a successful stop changes the UI. If the stop fails, the seconds timer
                // keeps running and the buttons stay in the recording state until the poller sees
                // otherwise.
                boolean result = mLibVLC.videoRecordStop();
                if (result) {
                    // Stops the per-second counter and re-arms the hide timer for the finished
                    // tip. The kill before the start keeps a single CAMERA_TIMEID_LUZHI_COMPLETE
                    // message queued.
                    killTimer(CameraConfig.CAMERA_TIMEID_LUZHI);
                    killTimer(CameraConfig.CAMERA_TIMEID_LUZHI_COMPLETE);
                    startTimer(CameraConfig.CAMERA_TIMEID_LUZHI_COMPLETE, CameraConfig.TIME_LUZHI_COMPLETE_TIMEOUT);
                    updateEndLuZhiTime();
                    // The scan broadcast names the video folder rather than the new file, because
                    // this method does not keep the recorded file name.
                    File file = new File(BitmapUtils.getSDPath()
                            + "/cancamera/video");
                    Uri localUri = Uri.fromFile(file);
                    Intent localIntent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            localUri);
                    activity.sendBroadcast(localIntent);
                }
            } else {

                File filePath = new File(BitmapUtils.getSDPath()
                        + "/cancamera/video/");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                String name = df.format(new Date());
                // The name has no extension here. The path passed to videoRecordStart is the video
                // folder plus the time stamp.
                if (mLibVLC.videoRecordStart(BitmapUtils.getSDPath()
                        + "/cancamera/video/" + name)) {
                    recordUpdateView(name);
                } else {
                    ToastUtils.showShortToast(context, "开始录像失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls itself while a restart of recording succeeds, until the player reports it is
     * recording. Then the 1 s counter (timer 24) starts.
     */
    private void recordUpdateView(String name) {
        if (mLibVLC.videoIsRecording()) {
            killTimer(CameraConfig.CAMERA_TIMEID_LUZHI);
            startTimer(CameraConfig.CAMERA_TIMEID_LUZHI, CameraConfig.TIME_LUZHI_TIMEOUT);
            // Shows mLuZhiTime right away, normally 00:00:00, before the first tick of
            // CAMERA_TIMEID_LUZHI adds a second.
            updateStartLuZhiTime();
        } else if (mLibVLC.videoRecordStart(BitmapUtils.getSDPath()
                + "/cancamera/video/" + name)) {
            recordUpdateView(name);
        } else {
            ToastUtils.showShortToast(context, "开始录像失败");
        }
    }

    /**
     * Shows the "recording finished" tip in the layout for the current orientation. isScreenshots
     * is set to false so that tapping the tip opens the video tab.
     */
    public void updateEndLuZhiTime() {// 录制结束后显示提示
        boolean isFullScreen = (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (isFullScreen) {
            mLuZhiTipsLayoutLandscape.setVisibility(View.VISIBLE);
        } else {
            LogUtils.writeLogE("devlog", "updateEndLuZhiTime=33333333");
            mLuZhiTipsLayout.setVisibility(View.VISIBLE);
        }
        mLuZhiTips1Landscape.setText(R.string.luping_tips1);
        isScreenshots = false;
        mLuZhiTips1.setText(R.string.luping_tips1);
    }

    /**
     * Refreshes only the label for the current orientation. mLuZhiTime counts seconds, so it is
     * multiplied by 1000 for formatLongToTimeStr, which expects milliseconds.
     */
    public void updateStartLuZhiTime() {// 显示录制时长
        boolean isFullScreen = (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (isFullScreen) {
            mLuZhiTimeShowLandscape.setText(formatLongToTimeStr(mLuZhiTime
                    * 1000));
        } else {
            mLuZhiTimeShow.setText(formatLongToTimeStr(mLuZhiTime * 1000));
        }
    }

    /**
     * Switches between the portrait layout (header, centre controls and a 210 dp video area) and
     * the landscape layout (landscape controls, back button, hidden system bars and a full-screen
     * video area). chageScreenOrientation calls it after changing the requested orientation.
     */
    private void changeSurfaceSizeToFullScreen(boolean isFullScreen) {

        mBackLandscape.setVisibility(isFullScreen ? VISIBLE : GONE);
        mFullScreen.setVisibility(isFullScreen ? GONE : VISIBLE);
        mSafety.setVisibility(isFullScreen ? GONE : VISIBLE);
        mCenterCaoZuoLayout.setVisibility(isFullScreen ? GONE : VISIBLE);
        mCaoZuoLandscapeLayout.setVisibility(isFullScreen ? VISIBLE : GONE);
        mHeaderView.setVisibility(isFullScreen ? GONE : VISIBLE);
        // The down layout is shown only in portrait for a camera the user owns. Full screen,
        // shared cameras and demo mode all hide it.
        mDownLayout.setVisibility((isFullScreen || isShare || isDemo) ? GONE
                : VISIBLE);

        if (isFullScreen) {
            UiUtils.doHideSystemBar(activity);
        } else {
            UiUtils.doShowSystemBar(activity);
        }
        // The surface buffer keeps the video's own size while its on-screen view is resized below,
        // so scaling happens when the surface is drawn into the view.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = UiUtils.getScreenWidth(context);
        lp.height = isFullScreen ? UiUtils.getScreenHeight(context) : UiUtils
                .dip2px(context, 210);
        // The cast requires mPlayLayout to sit inside a LinearLayout. Both the container and the
        // SurfaceView get the same width and height.
        LinearLayout.LayoutParams Layoutparams = (LinearLayout.LayoutParams) mPlayLayout
                .getLayoutParams();
        Layoutparams.height = isFullScreen ? UiUtils.getScreenHeight(context)
                : UiUtils.dip2px(context, 210);
        Layoutparams.width = UiUtils.getScreenWidth(context);
        mPlayLayout.setLayoutParams(Layoutparams);
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
        updateStartLuZhiTime();// 时间更新
    }

    @Override
    public void onClick(View view) {
        // Each click is dropped when CanUiUtils.isFastClick reports a repeat tap, so one switch
        // handles every button registered with this listener.
        if (!CanUiUtils.isFastClick()) {
            ManagedContextBase managedContext = ManagedContext.of(getContext());
            CanCameraFrameFeature feature = managedContext
                    .queryFeature(CanCameraFrameFeature.class);
            switch (view.getId()) {
                // Tapping the video area only matters in landscape, where it shows or hides the
                // landscape controls and the back button together.
                case R.id.camera_play_activity_layout:
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        mCaoZuoLandscapeLayout
                                .setVisibility(mCaoZuoLandscapeLayout
                                        .getVisibility() == VISIBLE ? GONE
                                        : VISIBLE);
                        mBackLandscape
                                .setVisibility(mBackLandscape.getVisibility() == VISIBLE ? GONE
                                        : VISIBLE);
                    }
                    break;

                // The full-screen button and the landscape back button both toggle orientation, so
                // the same method enters and leaves full screen.
                case R.id.camera_play_activity_fullscreen:// 全屏
                case R.id.camera_play_activity_fanhui_landscape:
                    chageScreenOrientation();
                    break;

                case R.id.camera_play_activity_safety:// 加密
                    mSafetyLayout
                            .setVisibility(mSafetyLayout.getVisibility() == VISIBLE ? GONE
                                    : VISIBLE);
                    break;
                // isScreenshots was last set by snapShot or updateEndLuZhiTime, so the tip opens
                // the tab for whatever was saved most recently.
                case R.id.camera_play_activity_luzhi_tips_layout:
                case R.id.camera_play_activity_luzhi_tips_layout_landscape:
                    // 对照片或录制的视频查看
                    feature.pushPageSmoothly(new VideoPhotoController(managedContext,
                            isScreenshots ? VideoPhotoView.TAB_SCREENSHOTS : VideoPhotoView.TAB_VIDEO));
                    break;

                case R.id.camera_play_activity_close_luzhi_tips:
                case R.id.camera_play_activity_close_luzhi_tips_landscape:
                    mLuZhiTipsLayout.setVisibility(GONE);
                    mLuZhiTipsLayoutLandscape.setVisibility(GONE);
                    break;

                // Picking a clarity hides the drop-down and its arrow and calls
                // updateQingXiDu(true). That sends the new mode to the camera and waits for
                // dissProgress with CAMERA_QINGXIDU_ENDPOINT, or the QINGXIDU timeout.
                case R.id.camera_play_activity_qingxidu_select_gaoqing:// 高清
                    mCurType = TYPE_GAOQING;
                    mQingXiDuSelectLayout.setVisibility(GONE);
                    mSanJiao.setVisibility(GONE);
                    updateQingXiDu(true);
                    break;
                case R.id.camera_play_activity_qingxidu_select_biaoqing:// 标清
                    mCurType = TYPE_BIAOQING;
                    mQingXiDuSelectLayout.setVisibility(GONE);
                    mSanJiao.setVisibility(GONE);
                    updateQingXiDu(true);
                    break;
                case R.id.camera_play_activity_qingxidu_select_liuchang:// 流畅
                    mCurType = TYPE_LIUCHANG;
                    mQingXiDuSelectLayout.setVisibility(GONE);
                    mSanJiao.setVisibility(GONE);
                    updateQingXiDu(true);
                    break;

                // What a refresh tap does depends on mPlayStatus. A camera that is off is switched
                // on first and then its play URL is fetched. Timeout and offline states fetch the
                // URL straight away. Loading, playing, paused for a share's privacy and a finished
                // demo ignore the tap.
                case R.id.camera_play_activity_refreash_view_icon:// 重新获取播放url
                case R.id.camera_play_activity_refreash_view_load:
                    // setCameraOnOff is not declared in this class. The URL is only fetched when
                    // onSuccess reports isPlay true, and a failure leaves the off layout as it is.
                    if (mPlayStatus == STATUS_CAMERA_OFF) {
                        setCameraOnOff(CameraConfig.CAMERA_OPEN, id,
                                new OnSetCameraOnOffLisener() {
                                    @Override
                                    public void onSuccess(boolean isPlay) {
                                        if (isPlay) {
                                            // 开启成功后重新获取播放地址
                                            updateLoadingRefreashLayout(true);
                                            ManagedContextBase managedContext = ManagedContext.of(getContext());
                                            managedContext.queryFeature(
                                                    CameraPlayFeature.class)
                                                    .getPlayUrl(id, shareID, shareFamID);
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                    } else if (mPlayStatus == STATUS_TIMEOUT
                            || mPlayStatus == STATUS_OFFLINE) {
                        // updateLoadingRefreashLayout(true) also re-arms the play-timeout timer,
                        // so a URL that never plays falls back to the timeout layout.
                        updateLoadingRefreashLayout(true);
                        managedContext.queryFeature(CameraPlayFeature.class)
                                .getPlayUrl(id, shareID, shareFamID);
                    }
                    break;

                case R.id.camera_play_activity_online_tips_close_layout:
                    mUpOnlineTipsLayout.setVisibility(GONE);
                    break;

                case R.id.camera_play_activity_luzhi:// 录制视频
                case R.id.camera_play_activity_landscape_luzhi:
                    // Recording needs the player to report itself recordable and playing. When it
                    // is recordable but not playing, the tap does nothing, with no toast.
                    if (mLibVLC.videoIsRecordable()) {
                        if (mLibVLC.isPlaying()) {
                            videoRecord();
                        }

                    } else {
                        ToastUtils.showShortToast(context, "录制失败，请稍后重试！");
                    }
                    break;

                // Snapshots are only taken while playing. Otherwise the tap does nothing.
                case R.id.camera_play_activity_jieping:// 截屏
                case R.id.camera_play_activity_landscape_jieping:
                    if (mLibVLC.isPlaying()) {
                        snapShot();
                    }
                    break;

                // mJingYinSwitch holds the local toggle, while CameraConfig.isMute is static and
                // is applied again by updateMute on every position change. A mute chosen here
                // therefore outlasts stream restarts.
                case R.id.camera_play_activity_jingyin:// 静音
                case R.id.camera_play_activity_landscape_jingyin:
                    LogUtils.writeLogD("devlog",
                            "声音===" + mLibVLC.getVolume());
                    if (!mJingYinSwitch) {
                        mLibVLC.setVolume(0);
                        CameraConfig.isMute = true;
                    } else {

                        mLibVLC.setVolume(100);
                        CameraConfig.isMute = false;
                    }
                    mJingYinSwitch = !mJingYinSwitch;
                    updateYinLiang();
                    break;
                // The demo check comes first, then only owners may open the picker. The arrow and
                // the drop-down toggle together, and only while the player is playing.
                case R.id.camera_play_activity_qingxidu:// 清晰度
                    if (demoVideoDonotUse()) {
                        return;
                    }
                    if (!isShare) {
                        if (mLibVLC.isPlaying()) {
                            mSanJiao
                                    .setVisibility(mQingXiDuSelectLayout
                                            .getVisibility() == View.VISIBLE ? GONE
                                            : VISIBLE);

                            mQingXiDuSelectLayout
                                    .setVisibility(mQingXiDuSelectLayout
                                            .getVisibility() == View.VISIBLE ? GONE
                                            : VISIBLE);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(),
                                R.string.no_admin_tips);
                    }
                    break;
                // The cast needs mPlayObj to be a UDevice.
                case R.id.camera_play_activity_privacy_safety_layout:// 隐私设置
                    feature.pushPageSmoothly(new PrivacySafetyController(
                            managedContext, (UDevice) mPlayObj));
                    break;

                // The landscape button has no drop-down. Each tap moves to the next clarity
                // through updateQingXiDuLandscape and sends it to the camera.
                case R.id.camera_play_activity_landscape_qingxidu:// 清晰度
                    if (demoVideoDonotUse()) {
                        return;
                    }
                    if (!isShare) {
                        if (mLibVLC.isPlaying()) {
                            updateQingXiDuLandscape(true);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(),
                                R.string.no_admin_tips);
                    }
                    break;
            }
        }
    }

    /**
     * Flips between landscape and portrait, then resizes from the orientation just requested. For
     * example, a portrait view becomes landscape, and changeSurfaceSizeToFullScreen(true) hides
     * the header and fills the screen.
     */
    public void chageScreenOrientation() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        changeSurfaceSizeToFullScreen(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * true means muted. The icons in updateYinLiang follow this flag, not the player's volume.
     */
    boolean mJingYinSwitch = false;

    private void updateYinLiang() {
        mJingYin.setImageResource(mJingYinSwitch ? R.drawable.icon_jingyin
                : R.drawable.icon_yinliang);
        mJingYinLandscape.setImageResource(mJingYinSwitch ? R.drawable.jingyin
                : R.drawable.yinliang);
    }

    /**
     * Redraws the clarity picker and the portrait icon from mCurType. With isSendMessage true, it
     * also sends the mode to the camera and shows a progress dialog, which stays until
     * dissProgress or the CAMERA_TIMEID_QINGXIDU timeout dismisses it.
     */
    public void updateQingXiDu(boolean isSendMessage) {

        // The selected option gets the highlight colour and the dianji background. Background
        // resource 0 removes the background from the other two.
        mGaoQingTxt
                .setTextColor(ContextCompat.getColor(
                        context,
                        mCurType == TYPE_GAOQING ? R.color.general__color_1E88E5
                                : R.color.general__color_FFFFFF));
        mLiuChangTxt
                .setTextColor(ContextCompat.getColor(
                        context,
                        mCurType == TYPE_LIUCHANG ? R.color.general__color_1E88E5
                                : R.color.general__color_FFFFFF));
        mBiaoQingTxt
                .setTextColor(ContextCompat.getColor(
                        context,
                        mCurType == TYPE_BIAOQING ? R.color.general__color_1E88E5
                                : R.color.general__color_FFFFFF));
        mGaoQingTxt
                .setBackgroundResource((mCurType == TYPE_GAOQING) ? R.drawable.dianji
                        : 0);
        mLiuChangTxt
                .setBackgroundResource((mCurType == TYPE_LIUCHANG) ? R.drawable.dianji
                        : 0);
        mBiaoQingTxt
                .setBackgroundResource((mCurType == TYPE_BIAOQING) ? R.drawable.dianji
                        : 0);

        // Any mCurType other than BIAOQING or LIUCHANG draws the GAOQING icon.
        if (mCurType == TYPE_BIAOQING) {
            mQingXiDu
                    .setImageResource(isShare ? R.drawable.biaoqing_disabled
                            : R.drawable.biaoqing);
        } else if (mCurType == TYPE_LIUCHANG) {
            mQingXiDu
                    .setImageResource(isShare ? R.drawable.liuchang_disabled
                            : R.drawable.icon_liuchang);
        } else {
            mQingXiDu
                    .setImageResource(isShare ? R.drawable.gaoqing_disabled
                            : R.drawable.gaoqing);
        }

        if (isSendMessage) {
            if (mCurType == TYPE_LIUCHANG) {
                LoginSucessManager.get().sendMessage(
                        MessageUtils.cameraQingXiDu(id, MessageUtils.MODE_LIUCHANG));
            } else if (mCurType == TYPE_BIAOQING) {
                LoginSucessManager.get().sendMessage(
                        MessageUtils.cameraQingXiDu(id, MessageUtils.MODE_BIAOQING));
            } else if (mCurType == TYPE_GAOQING) {
                LoginSucessManager.get().sendMessage(
                        MessageUtils.cameraQingXiDu(id, MessageUtils.MODE_GAOQING));
            }
            // Unlike the other timer restarts in this class, this one has no killTimer first, so
            // two quick clarity picks queue two timeout messages.
            startTimer(CameraConfig.CAMERA_TIMEID_QINGXIDU, CameraConfig.TIME_PROGRESS_SHOW_TIMEOUT);
            CanUiUtils.showProgress(context);
        }
    }

    /**
     * 横屏下依次切换清晰度
     */
    public void updateQingXiDuLandscape(boolean isSendMessage) {
        // Cycles LIUCHANG, then BIAOQING, then GAOQING, then back to LIUCHANG. For example, two
        // taps starting from LIUCHANG end on GAOQING, and each tap sends its own clarity message.
        // The icons set here ignore isShare because onClick blocks shared viewers first.
        if (mCurType == TYPE_LIUCHANG) {
            mCurType = TYPE_BIAOQING;
            mQingXiDuLandscape.setImageResource(R.drawable.biaoqing_circle);
        } else if (mCurType == TYPE_BIAOQING) {
            mCurType = TYPE_GAOQING;
            mQingXiDuLandscape.setImageResource(R.drawable.gaoqing_yuan);
        } else if (mCurType == TYPE_GAOQING) {
            mCurType = TYPE_LIUCHANG;
            mQingXiDuLandscape.setImageResource(R.drawable.liuchang);
        }
        updateQingXiDu(isSendMessage);
    }

    /**
     * Every timer in this view is a message on mTimerHandler whose what is the timer id. Sending the
     * same id twice queues two messages, so callers that restart a timer call killTimer with the
     * same id first.
     */
    @Override
    public void startTimer(int timerId, long delayMillis) {
        if (mTimerHandler != null) {
            // The null check turns timers into no-ops until mTimerHandler is assigned, which happens in
            // the constructor after setupView has run.
            mTimerHandler.sendEmptyMessageDelayed(timerId, delayMillis);
        }
    }

    /**
     * Removes every pending message with this id. That stops one-shot timers and also
     * self-re-arming ones such as CAMERA_TIMEID_HEARTBEAT and CAMERA_TIMEID_LUZHI.
     */
    @Override
    public void killTimer(int timerId) {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(timerId);
        }
    }

    /**
     * Runs on mTimerHandler's thread for each expired timer id. Ids that are not listed are
     * ignored. The switch needs every CameraConfig timer id to be a distinct compile-time
     * constant.
     */
    public void onTimer(int timerId) {
        switch (timerId) {
            // No reply to the clarity command arrived in time. The progress dialog is closed and
            // the user is told that the change may have failed.
            case CameraConfig.CAMERA_TIMEID_QINGXIDU:// 清晰度设置等待
                ToastUtils.showShortToast(context, "设置有可能失败");
                CanUiUtils.dissProgress();
                break;
            // Hides both snapshot/recording tips after the completion delay, whichever orientation
            // showed them.
            case CameraConfig.CAMERA_TIMEID_LUZHI_COMPLETE:
                mLuZhiTipsLayout.setVisibility(View.GONE);
                mLuZhiTipsLayoutLandscape.setVisibility(View.GONE);
                break;

            case CameraConfig.CAMERA_TIMEID_LUZHI: // 开始录制
                mLuZhiTime = mLuZhiTime + 1;
                mLuZhiTimeShow
                        .setText(formatLongToTimeStr(mLuZhiTime * 1000));
                mLuZhiTimeShowLandscape.setText(formatLongToTimeStr(mLuZhiTime * 1000));
                // Re-arms itself every second while recording. mLuZhiTime counts seconds, so after
                // 75 ticks the label reads 00:01:15. It stops only through killTimer.
                startTimer(CameraConfig.CAMERA_TIMEID_LUZHI, CameraConfig.TIME_LUZHI_TIMEOUT);
                break;

            // Both the initial URL fetch and a stalled stream end here. CAMERA_TIMEID_PLAY_ERROR
            // is re-armed on every MediaPlayerPositionChanged, so it only fires once the picture
            // has stopped moving for CameraConfig.TIME_PLAY_TIMEOUT. The timeout layout then sets
            // STATUS_TIMEOUT so that a refresh tap fetches the URL again.
            case CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING:// 获取play url 超时播放超时
            case CameraConfig.CAMERA_TIMEID_PLAY_ERROR:// 播放中发生超时
                updateTimeOutLayout();
                pauseVlc();
                break;
            // Heartbeat started by play(). It reports watching and re-arms itself until
            // onDetachedFromWindow kills it.
            case CameraConfig.CAMERA_TIMEID_HEARTBEAT:// 更新观看状态
                ManagedContext.of(getContext())
                        .queryFeature(CameraPlayFeature.class)
                        .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_START);
                startTimer(CameraConfig.CAMERA_TIMEID_HEARTBEAT, CameraConfig.TIME_HEARTBEAT);
                break;
            // The camera-info request from the constructor got no answer in time.
            case CameraConfig.CAMERA_TIMEID_ABOUT:
                ToastUtils.showShortToast(getContext(), "设置状态同步可能失败");
                CanUiUtils.dissProgress();
                break;
            case CameraConfig.CAMERA_TIMEID_UPLINE_TIPS:
                mUpOnlineTipsLayout.setVisibility(View.GONE);
                break;
            // Armed by checkShareIsCanPlay with the time left before a shared camera's privacy
            // period begins.
            case CameraConfig.CAMERA_TIMEID_SHARE_TIMING:
                sharePausePlay();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Push-to-talk: press to vibrate for 100 ms, show the speaking icon and start recording,
        // and release to stop. Stopping later leads to onMessageRecordEnd through the listener set
        // in the constructor.
        switch (v.getId()) {
            case R.id.camera_play_activity_luyin:// 录音
            case R.id.camera_play_activity_landscape_luyin:
                // Shared viewers only get a toast. The demo check comes next and returns before
                // any recording starts.
                if (isShare) {
                    ToastUtils.showShortToast(getContext(),
                            R.string.no_admin_tips);
                } else {
                    if (demoVideoDonotUse()) {
                        return false;
                    }
                    LogUtils.writeLogE("devtouch", "dddddddddddddddddd");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            vibrator = (Vibrator) getContext().getSystemService(
                                    Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            mSpeakView.setVisibility(View.VISIBLE);

                            // A second press while RecordManager still reports recording shows a
                            // toast instead of starting again.
                            if (!recordManager.isRecording()) {
                                recordManager.doStartRecording();
                            } else {
                                ToastUtils.showShortToast(getContext(),
                                        "上次录音还未处理完.");
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            mSpeakView.setVisibility(View.GONE);

                            recordManager.doStopRecording();
                            break;

                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    /**
     * Returns true and shows the demo toast when the view is in demo mode. Callers then skip the
     * real action.
     */
    private boolean demoVideoDonotUse() {
        if (isDemo) {
            ToastUtils.showShortToast(getContext(), R.string.demo_click_tips);
            return true;
        }
        return false;
    }

    /**
     * Called by RecordManager when push-to-talk ends. MainThread.run moves the work to the main
     * thread so that toasts can be shown whatever thread the callback arrives on.
     */
    public void onMessageRecordEnd(final File radioFile, final long recordTime) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                // The duration check comes before the null check, so a recording shorter than 2000
                // ms deletes the temp file and shows the short-recording toast even when radioFile
                // is null.
                if (recordTime < 2000) { // 低于2秒录音不允许发送
                    recordManager.deleteTmpFile();
                    ToastUtils.showLongToast(getContext(),
                            "录音时间短于2秒，不能发送.");
                } else if (radioFile == null) {
                    ToastUtils.showLongToast(getContext(),
                            "得到录音文件失败，不能发送.");
                } else {
                    try {
                        // Uploads the voice file for this camera id. Neither result callback
                        // changes anything in the view.
                        SmartWebStore.get().sendVoice(
                                new ApiWebQueryHandler<JSONObject>() {

                                    @Override
                                    public void onWebQueryError(String reason) {
                                    }

                                    @Override
                                    public void onWebQueryOk(JSONObject out,
                                                             boolean hasMore) {

                                    }
                                }, radioFile, id);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called through mHandler after the player reports a video size. It reads the top activity's
     * decor view size and computes the video aspect. The surface is then sized the same way as in
     * changeSurfaceSizeToFullScreen: full screen width, with full screen height in landscape or
     * 210 dp otherwise.
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = CanCameraApp.get().getTopActivity().getWindow().getDecorView()
                .getWidth();
        int dh = CanCameraApp.get().getTopActivity().getWindow().getDecorView()
                .getHeight();

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The decor size may not yet reflect the new orientation, so width and height are swapped
        // to match it. For example, 1080x1920 read while the configuration is landscape becomes dw
        // 1920, dh 1080.
        if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
            int d = dw;
            dw = dh;
            dh = d;
        }

        // sanity check
        if (dw * dh == 0) {
            // A decor view that has not been laid out yet reports zero size. The resize is then
            // skipped until the next size report.
            return;
        }

        double dar = (double) dw / (double) dh;
        double sar = (double) mSarNum / (double) mSarDen;
        double vw;
        // compute the aspect ratio
        double ar;
        // With a non-square sample aspect, the width is scaled by it. For example, a 720x576 video
        // with sar 4/3 gives vw 960 and ar 960/576 ≈ 1.67, while sar 1 gives ar 720/576 = 1.25.
        if (sar == 1.0) {
            vw = mVideoWidth;
            ar = (double) mVideoWidth / (double) mVideoHeight;
        } else {
            vw = mVideoWidth * sar;
            ar = vw / mVideoHeight;
        }

        int nw, nh;
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar) {
                    nh = (int) (dw / ar);
                } else {
                    nh = (int) (dh * ar);
                }
                break;
            case SURFACE_FIT_HORIZONTAL:
                nh = (int) (dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                nh = (int) (dh * ar);
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9;
                if (dar < ar) {
                    nh = (int) (dw / ar);
                } else {
                    nh = (int) (dh * ar);
                }
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3;
                if (dar < ar) {
                    nh = (int) (dw / ar);
                } else {
                    nh = (int) (dh * ar);
                }
                break;
            case SURFACE_ORIGINAL:
                nh = mVideoHeight;
                nw = mVideoWidth;
                break;
        }
        // As in changeSurfaceSizeToFullScreen, the buffer keeps the video size and only the view's
        // layout size follows the screen and orientation.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = UiUtils.getScreenWidth(context);
        boolean isFullScreen = (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        lp.height = isFullScreen ? UiUtils.getScreenHeight(context) : UiUtils
                .dip2px(context, 210);

        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }

    /**
     * Stores the video size and aspect, then posts SURFACE_SIZE so that changeSurfaceSize runs on
     * mHandler's thread. A size with zero area is ignored, which keeps the old values.
     */
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {

        if (width * height == 0)
            return;
        // store video size
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        // The system UI visibility listener installed by playHandler calls this with the stored
        // sizes to force a relayout when the bars appear or disappear.
        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
    }

    /**
     * IVideoPlayer callback used by LibVLC once the surface is attached through surfaceChanged.
     * Unlike the four-argument version, it stores the size without the zero-area check. The
     * visible width and height are not used.
     */
    @Override
    public void setSurfaceSize(int width, int height, int visible_width,
                               int visible_height, int sar_num, int sar_den) {

        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
    }

    /**
     * Written only by the setSurfaceSize methods. They stay 0 until the player reports a size, and
     * setFixedSize is then called with 0x0.
     */
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Holds the view through WeakHandler, so a pending SURFACE_SIZE message does not keep a closed
     * page alive. If getOwner returns null, the message is dropped.
     */
    private static class VideoPlayerHandler extends WeakHandler<CameraPlayView> {// 控制传入的视频播放大小

        public VideoPlayerHandler(CameraPlayView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraPlayView activity = getOwner();
            if (activity == null)
                return;

            switch (msg.what) {
                case SURFACE_SIZE:
                    activity.changeSurfaceSize();
                    break;
            }
        }
    }

    /**
     * Seconds recorded so far. The CAMERA_TIMEID_LUZHI tick adds one, and handlerRecord sets it
     * back to 0 whenever the poller sees no recording.
     */
    long mLuZhiTime = 0L;

    /**
     * A field initializer, so it exists before the constructor body and before LibVLC can call
     * setSurfaceSize.
     */
    public final Handler mHandler = new VideoPlayerHandler(this);

    /**
     * Connects LibVLC to the SurfaceView's lifetime: it attaches on every surfaceChanged and
     * detaches on surfaceDestroyed. Attaching passes this view as the IVideoPlayer that receives
     * size reports.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {// 系统监听

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mLibVLC.detachSurface();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format,
                                   int width, int height) {
            if (format == PixelFormat.RGBX_8888)
                Log.d(TAG, "Pixel format is RGBX_8888");
            else if (format == PixelFormat.RGB_565)
                Log.d(TAG, "Pixel format is RGB_565");
            else if (format == ImageFormat.YV12)
                Log.d(TAG, "Pixel format is YV12");
            else
                Log.d(TAG, "Pixel format is other/unknown");
            // Attaching happens in surfaceChanged rather than surfaceCreated, so it runs again
            // after every size or format change. It is skipped when LibVLC could not be created.
            if (mLibVLC != null) {
                mLibVLC.attachSurface(surfaceholder.getSurface(),
                        CameraPlayView.this);
            }
        }
    };

    /**
     * Not registered with the EventHandler until the first MediaPlayerVout reaches playHandler.
     * onDetachedFromWindow removes it.
     */
    private final Handler eventHandler = new VideoPlayerEventHandler(this);// 改变界面状态的handler

    /**
     * true after a snapshot and false after a recording. It picks the tab that a tap on the tip
     * opens.
     */
    boolean isScreenshots = false; // 判断截图或者录制

    /**
     * Handles player events once video output exists. The event code comes from the message's
     * "event" bundle entry, and each case calls back into the view held through WeakHandler.
     */
    private static class VideoPlayerEventHandler extends
            WeakHandler<CameraPlayView> {

        public VideoPlayerEventHandler(CameraPlayView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraPlayView activity = getOwner();
            if (activity == null)
                return;

            Log.d(TAG, "Event = " + msg.getData().getInt("event"));
            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaPlayerPlaying:
                    Log.i(TAG, "MediaPlayerPlaying");
                    break;
                case EventHandler.MediaPlayerPaused:
                    Log.i(TAG, "MediaPlayerPaused");
                    break;
                case EventHandler.MediaPlayerStopped:
                    Log.i(TAG, "MediaPlayerStopped");
                    break;
                // updateEndPlay only changes the UI in demo mode, so a live stream reaching its
                // end is just logged.
                case EventHandler.MediaPlayerEndReached:

                    Log.i(TAG, "MediaPlayerEndReached");
                    activity.updateEndPlay();
                    break;
                case EventHandler.MediaPlayerVout:
                    Log.i(TAG, "MediaPlayerVout");
                    break;
                // Each position change means frames are arriving. The loading overlay is hidden,
                // the stored mute is applied again, and the play-error watchdog is pushed back by
                // one full CameraConfig.TIME_PLAY_TIMEOUT.
                case EventHandler.MediaPlayerPositionChanged:
                    Log.i(TAG, "MediaPlayerPositionChanged");
                    activity.updateLoadingRefreashLayout(false);
                    activity.updateMute();
                    activity.killTimer(CameraConfig.CAMERA_TIMEID_PLAY_ERROR);
                    activity.startTimer(CameraConfig.CAMERA_TIMEID_PLAY_ERROR, CameraConfig.TIME_PLAY_TIMEOUT);

                    break;

                default:
                    Log.d(TAG, "Event not handled");
                    break;
            }
        }
    }

    /**
     * Applies the static CameraConfig.isMute to the player: volume 0 when muted and 100 otherwise.
     * It does not touch the mute icons or mJingYinSwitch.
     */
    public void updateMute() {
        if (mLibVLC != null) {
            LogUtils.writeLogE("devlog", "setVolume==" + mLibVLC.getVolume());
            if (CameraConfig.isMute) {
                mLibVLC.setVolume(0);
            } else {
                mLibVLC.setVolume(100);
            }
        }

    }

    /**
     * Needs CameraConfig.curCameraPlayAddress to be set. It runs the share privacy check first,
     * then stores the RTMP address for play(). The privacy period text is updated only when
     * privacy is on.
     */
    public void setPlayURL() {
        checkShareIsCanPlay();
        mRTMPUrl = CameraConfig.curCameraPlayAddress.getRtmp();
        if (CameraConfig.curCameraPlayAddress.isOpenPrivacy()) {
            mPrivacyTime.setText(CameraConfig.curCameraPlayAddress.getPeriod());
        }
    }

    /**
     * Only shared viewers are limited by the owner's privacy setting. Owners return without any
     * change.
     */
    public void checkShareIsCanPlay() {
        if (isShare) {
            if (CameraConfig.curCameraPlayAddress.isOpenPrivacy()) {
                CameraConfig.curCameraPlayAddress
                        .canPlayAboutPrivacy(new CameraPlayAddress.OnShareCanPlayListener() {

                            @Override
                            public void onCanPlay(boolean canPlay,
                                                  long canPlayTime) {
                                // canPlayTime is used directly as the delay in milliseconds before
                                // sharePausePlay. -1 means playback may continue with no scheduled
                                // stop, and any earlier timer is left as it is in that case.
                                if (canPlay) {
                                    if (canPlayTime != -1) {// 快要暂停播放了
                                        killTimer(CameraConfig.CAMERA_TIMEID_SHARE_TIMING);
                                        startTimer(CameraConfig.CAMERA_TIMEID_SHARE_TIMING, canPlayTime);
                                    }
                                } else {
                                    sharePausePlay();
                                }
                            }
                        });
            } else {
                // Privacy is off, so any stop scheduled earlier is cancelled.
                killTimer(CameraConfig.CAMERA_TIMEID_SHARE_TIMING);
            }
        }
    }

    /**
     * Stops a shared stream because of the owner's privacy period. The overlay shows the closed
     * message with no refresh or loading icon, watching is reported as ended, and the player is
     * stopped.
     */
    private void sharePausePlay() {
        killTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING);
        mRefreashVideoImg.setVisibility(View.INVISIBLE);
        mRefreashVideoLoad.setVisibility(View.INVISIBLE);
        mRefreashVideoTxt.setText(R.string.camera_closed);
        mRefreashLayout.setVisibility(View.VISIBLE);

        // This status keeps onVisibilityChanged from resuming playback, and refresh taps ignore
        // it.
        mPlayStatus = STATUS_SHARE_PRIVACY_PAUSE_PLAY;
        // 更新摄像机观看状态
        ManagedContext.of(context).queryFeature(CameraPlayFeature.class)
                .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_EXIT);
        pauseVlc();
    }

    /**
     * Shows the connection-failed overlay with a refresh icon. STATUS_TIMEOUT makes the next
     * refresh tap fetch the play URL again.
     */
    public void updateTimeOutLayout() {
        mRefreashLayout.setVisibility(View.VISIBLE);
        if (isDemo) {
            mRefreashVideoTxt.setText(R.string.camera_demo_con_fail);
        } else {
            mRefreashVideoTxt.setText(R.string.camera_con_fail);
        }
        mRefreashVideoImg.setImageResource(R.drawable.shuaxin);
        mRefreashVideoImg.setVisibility(View.VISIBLE);
        mRefreashVideoLoad.setVisibility(View.INVISIBLE);
        if (mRefreashAni.isRunning()) {
            mRefreashAni.stop();
        }

        mPlayStatus = STATUS_TIMEOUT;
    }

    /**
     * Only demo playback shows an end screen. The refresh icon is GONE, so there is no retry, and
     * the watchdog is killed so that a timeout layout cannot replace the end message.
     */
    public void updateEndPlay() {
        if (isDemo) {
            killTimer(CameraConfig.CAMERA_TIMEID_PLAY_ERROR);
            mRefreashLayout.setVisibility(View.VISIBLE);
            mRefreashVideoTxt.setText(R.string.camera_demo_play_end);
            mRefreashVideoImg.setImageResource(R.drawable.shuaxin);
            mRefreashVideoImg.setVisibility(View.GONE);
            mRefreashVideoLoad.setVisibility(View.INVISIBLE);
            if (mRefreashAni.isRunning()) {
                mRefreashAni.stop();
            }

            mPlayStatus = STATUS_DEMO_PLAY_END;
        }
    }

    /**
     * Switches the overlay between loading and playing. Both paths kill
     * CAMERA_TIMEID_PLAY_TIMEOUT_TIMING first, and only the loading path re-arms it, so starting
     * to play cancels the timeout.
     */
    public void updateLoadingRefreashLayout(boolean isLoading) {// 设置加载画面状态
        LogUtils.writeLogE(TAG, "updateLoadingRefreashLayout==" + isLoading);
        killTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING);
        if (isLoading) {// 正在加载
            startTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING, CameraConfig.TIME_PLAY_TIMEOUT);
            mRefreashLayout.setVisibility(View.VISIBLE);
            mRefreashVideoLoad.setImageResource(R.drawable.video_loading);
            mRefreashVideoLoad.setVisibility(View.VISIBLE);
            // setImageResource just replaced the drawable, so the new AnimationDrawable has to be
            // fetched again before start. Otherwise the old, detached animation would be the one
            // started.
            mRefreashAni = (AnimationDrawable) mRefreashVideoLoad.getDrawable();
            mRefreashVideoTxt.setText(R.string.video_loading);
            mRefreashAni.start();
            mRefreashVideoImg.setVisibility(View.INVISIBLE);
            mPlayStatus = STATUS_LOAGING;
        } else {
            // Hiding the overlay only stops the spinner if it is running. Calling this twice is
            // harmless.
            mRefreashLayout.setVisibility(View.GONE);

            if (mRefreashAni.isRunning()) {
                mRefreashAni.stop();
            }
            mPlayStatus = STATUS_PLAYING;
        }
    }

    /**
     * Shows the offline overlay with a refresh icon. STATUS_OFFLINE makes a refresh tap fetch the
     * play URL, and onVisibilityChanged does not resume playback on its own.
     */
    public void updateOFFLineRefreashLayout() {// 离线状态
        killTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING);
        mRefreashLayout.setVisibility(View.VISIBLE);
        mRefreashVideoTxt.setText(R.string.camera_offline);
        mRefreashVideoImg.setImageResource(R.drawable.shuaxin);
        mRefreashVideoImg.setVisibility(View.VISIBLE);
        mRefreashVideoLoad.setVisibility(View.INVISIBLE);
        if (mRefreashAni.isRunning()) {
            mRefreashAni.stop();
        }

        mPlayStatus = STATUS_OFFLINE;
    }

    /**
     * Reads the static CameraConfig.isCameraSwitch. When the camera is off, owners get a turn-on
     * icon and STATUS_CAMERA_OFF, which makes the next refresh tap call setCameraOnOff, while
     * shared viewers only see a message. When it is on, the overlay shows loading unless the
     * player is already playing.
     */
    public void updateCameraSwitchStatus() {// 摄像机开关状态
        if (!CameraConfig.isCameraSwitch) {// 摄像机已关闭
            killTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING);
            mRefreashLayout.setVisibility(View.VISIBLE);
            if (isShare) {
                mRefreashVideoImg.setVisibility(View.INVISIBLE);
                mRefreashVideoLoad.setVisibility(View.INVISIBLE);
                mRefreashVideoTxt.setText(R.string.camera_closed);
            } else {
                mRefreashVideoImg.setImageResource(R.drawable.lijikaiqi);
                mRefreashVideoImg.setVisibility(View.VISIBLE);
                mRefreashVideoLoad.setVisibility(View.INVISIBLE);
                mRefreashVideoTxt.setText(R.string.camera_off);
            }
            mPlayStatus = STATUS_CAMERA_OFF;
        } else {
            // Needs mLibVLC to be non-null here. A player that is already playing hides the
            // overlay and sets STATUS_PLAYING.
            updateLoadingRefreashLayout(!mLibVLC.isPlaying());
        }
    }

    /**
     * Runs when this view or one of its ancestors changes visibility. Only when both are visible
     * does it resume. In any other case it stops the player and both play timers, so a hidden page
     * cannot fall into the timeout layout.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {// 显示播放界面
            LogUtils.writeLogE("devlogOnActivity", "*************onVisibilityChanged");
            // After returning from the settings page, a name entered there replaces the title.
            if (cameraSetController != null
                    && !TextUtils.isEmpty(cameraSetController.getNewName())) {
                mHeaderView.setCenterTitle(cameraSetController.getNewName());
            }
            // The privacy period and icon are refreshed from the shared play address, which
            // another page may have changed while this one was hidden.
            if (CameraConfig.curCameraPlayAddress != null) {
                mPrivacyTime
                        .setText(CameraConfig.curCameraPlayAddress.getPeriod());
                mPrivacyStatus
                        .setImageResource(CameraConfig.curCameraPlayAddress
                                .isOpenPrivacy() ? R.drawable.icon_yinsiguanbi
                                : R.drawable.icon_yinsidakai);

            }
            // needToRefreashPlay is a static one-shot flag that is cleared below after use. It
            // makes the page re-read the switch state and fetch a new URL when the camera is on
            // but not playing.
            if (CameraConfig.needToRefreashPlay) {
                if (CameraConfig.isCameraSwitch) {// 已经开启摄像机
                    if (!mLibVLC.isPlaying()) {
                        ManagedContext.of(getContext())
                                .queryFeature(CameraPlayFeature.class)
                                .getPlayUrl(id, shareID, shareFamID);
                    }
                }
                updateCameraSwitchStatus();
                LogUtils.writeLogE("devlog", "onVisibilityChanged  刷新");
                CameraConfig.needToRefreashPlay = false;
                ManagedContext
                        .of(context)
                        .queryFeature(CameraPlayFeature.class)
                        .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_START);
            } else {
                // Resumes only when the camera is switched on and the last state was neither off,
                // offline nor paused for the owner's privacy. Those states keep their layout.
                if (CameraConfig.isCameraSwitch) {
                    if (mPlayStatus != STATUS_CAMERA_OFF
                            && mPlayStatus != STATUS_OFFLINE
                            && mPlayStatus != STATUS_SHARE_PRIVACY_PAUSE_PLAY) {
                        updateLoadingRefreashLayout(true);
                        playVlc();
                    }
                }
            }
        } else {
            // Stopping here means that coming back calls playVlc again from the else branch above,
            // unless mPlayStatus is off, offline or paused for privacy.
            pauseVlc();
            killTimer(CameraConfig.CAMERA_TIMEID_PLAY_TIMEOUT_TIMING);
            killTimer(CameraConfig.CAMERA_TIMEID_PLAY_ERROR);
        }
    }

    /**
     * Reports watching and starts the repeating heartbeat before playing the stored address. The
     * heartbeat runs even when mRTMPUrl is empty and nothing plays.
     */
    public void play() {
        ManagedContext.of(context).queryFeature(CameraPlayFeature.class)
                .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_START);
        startTimer(CameraConfig.CAMERA_TIMEID_HEARTBEAT, CameraConfig.TIME_HEARTBEAT);

        if (null != mLibVLC && !TextUtils.isEmpty(mRTMPUrl)) {
            mLibVLC.playMyMRL(mRTMPUrl);
        }
    }

    /**
     * Turns milliseconds into HH:MM:SS with each field padded to two digits. For example, 3725000
     * gives second 3725, then minute 62 and second 5, then hour 1 and minute 2, which is
     * "01:02:05".
     */
    private static String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue() / 1000;

        if (second >= 60) {
            minute = second / 60; // 取整
            second = second % 60; // 取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    /**
     * Pads one-digit values only. For example, 7 becomes "07", 42 stays "42", and 123 stays "123".
     */
    private static String getTwoLength(final int data) {
        return data < 10 ? "0" + data : "" + data;
    }

    /**
     * Teardown when the view leaves the window. It kills the repeating and share timers, releases
     * the recorder, reports that the owner stopped watching, unregisters both player handlers and
     * stops the recording poller.
     */
    @Override
    protected void onDetachedFromWindow() {// 隐藏播放界面
        killTimer(CameraConfig.CAMERA_TIMEID_HEARTBEAT);
        killTimer(CameraConfig.CAMERA_TIMEID_SHARE_TIMING);
        killTimer(CameraConfig.CAMERA_TIMEID_LUZHI);
        // Released here and nulled, so the constructor's null check would create a new one if this
        // instance were built again.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        // Only owners of real cameras report the exit here. Shared viewers report it in
        // sharePausePlay.
        if (!isShare && !isDemo) {
            // 关闭摄像机观看状态
            ManagedContext.of(context).queryFeature(CameraPlayFeature.class)
                    .updateWatchCameraStatus(id, CameraConfig.UPDATE_CAMERA_WATCH_PERSON_STATUS_EXIT);
        }

        final EventHandler em = EventHandler.getInstance();
        // Both handlers are removed here, and isRunRecording = false ends the polling thread
        // within about a second.
        em.removeHandler(eventHandler);
        em.removeHandler(playHandler);
        isRunRecording = false;
        super.onDetachedFromWindow();
    }

    /**
     * Receives the result of a camera command. The endpoint must not be null, because a switch on
     * a String throws NullPointerException for null. Unknown endpoints are ignored.
     */
    public void dissProgress(String endpoint, String status) {
        switch (endpoint) {
            case CameraConfig.CAMERA_QINGXIDU_ENDPOINT:// 清晰度设置结果
                killTimer(CameraConfig.CAMERA_TIMEID_QINGXIDU);
                CanUiUtils.dissProgress();
                // For owners, the cache is updated first and updateClarity("") reads it back. For
                // shared viewers, the reported status is passed directly. If an owner has no
                // cached CameraSet, the display keeps its old clarity.
                if (CameraSetManager.getSetCamera(id) != null) {// 更新存储设置
                    CameraSetManager.getSetCamera(id).setClarity(status);
                    updateClarity("");
                }
                if (isShare) {
                    updateClarity(status);
                }
                // After the clarity change, the stream is paused and played again so that the new
                // quality is picked up, and the surface is resized for the new video size.
                if (mLibVLC != null) {
                    mLibVLC.pause();
                }
                playVlc();// 播放视频
                changeSurfaceSize();
                break;
            // Answer to the camera-info request sent from the constructor. It cancels that
            // request's timeout, applies clarity now that the cache may be filled, and updates the
            // settings badge.
            case CameraConfig.CAMERA_ABOUT_ENDPOINT:
                killTimer(CameraConfig.CAMERA_TIMEID_ABOUT);
                CanUiUtils.dissProgress();
                if (CameraSetManager.getSetCamera(id) != null) {// 更新存储设置
                    updateClarity("");
                }
                updateUpgradeTips();
                break;
        }
    }

    public void updateUpgradeTips() { // 更新升级提示
        if (!isDemo && !isShare) {
            CameraSet setBean = CameraSetManager.getSetCamera(id);
            // The header gets "-1" when the cached CameraSet reports an update and "0" otherwise,
            // including when nothing is cached. Shared and demo views are not touched.
            if (setBean != null && setBean.isUpdate()) {
                mHeaderView.setMessageNum("-1");
            } else {
                mHeaderView.setMessageNum("0");
            }
        }
    }

    /*************************************************
     * vlc播放器
     *******************************************************/

    public void pauseVlc() {// 暂停
        // pause followed by stop. Resuming therefore goes through playVlc or a new URL, as
        // onVisibilityChanged and the refresh taps do.
        if (mLibVLC != null) {
            mLibVLC.pause();
            mLibVLC.stop();
        }
    }

    /**
     * Used by the back button after getLastFrame. Besides stopping, it closes audio output and
     * clears buffered data first.
     */
    public void exitPlay() {// 退出
        if (mLibVLC != null) {
            mLibVLC.closeAout();
            mLibVLC.clearBuffer();
            mLibVLC.pause();
            mLibVLC.stop();
        }
    }

    /**
     * Restarts the player's current media, with no new URL. Does nothing when LibVLC could not be
     * created.
     */
    public void playVlc() {// 播放
        if (mLibVLC != null) {
            mLibVLC.play();
        }
    }

    /**
     * Registered in the constructor and active only until the first MediaPlayerVout. All other
     * events are ignored here because the page cannot react until video output exists.
     */
    Handler playHandler = new Handler() {//回调
        public void handleMessage(Message msg) {
            Log.d(TAG, "Event = " + msg.getData().getInt("event"));
            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaPlayerPlaying:
                case EventHandler.MediaPlayerPaused:
                case EventHandler.MediaPlayerStopped:
                case EventHandler.MediaPlayerEndReached:
                case EventHandler.MediaPlayerEncounteredError:
                case EventHandler.MediaPlayerPositionChanged:
                    break;
                case EventHandler.MediaPlayerVout:
                    // The listener is only installed on API levels where Util.isICSOrLater is
                    // true. It reacts only when the visibility value changes, so repeated
                    // callbacks with the same value do not cause extra resizes.
                    if (Util.isICSOrLater()) {
                        activity.getWindow().getDecorView()
                                .findViewById(android.R.id.content)
                                .setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void onSystemUiVisibilityChange(
                                            int visibility) {
                                        if (visibility != mUiVisibility) {
                                            setSurfaceSize(mVideoWidth,
                                                    mVideoHeight, mSarNum, mSarDen);
                                            if (visibility == 0) {
                                                Log.d(TAG, "onSystemUiVisibilityChange");
                                            }
                                            mUiVisibility = visibility;
                                        }
                                    }
                                });
                    }
                    try {
                        if (mLibVLC != null) {
                            final EventHandler em = EventHandler.getInstance();
                            // Hands event handling to eventHandler and starts the once-a-second
                            // recording poller, then removes this handler. If another Vout event
                            // still reached this handler, a second poller thread would be started.
                            em.addHandler(eventHandler);
                            ListenRecording();// 监听录制状态
                            em.removeHandler(playHandler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    Log.d(TAG, "Event not handled ");
                    break;
            }
        }
    };

}
