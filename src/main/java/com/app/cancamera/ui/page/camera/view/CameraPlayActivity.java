package com.app.cancamera.ui.page.camera.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.utils.CanHomeTimer;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.Util;

/**
 * Full-screen playback of one camera, named by the intent's id, name and shareId. Like
 * CameraPlayView it asks for the camera's switch state and play address (getCameraOnOff, then
 * getPlayURL), plays the address through LibVLC on the layout's surface, and shows the loading
 * text until the first position change, or the failure text after a 20 s timeout or an error.
 */
public class CameraPlayActivity extends BaseControlActivity implements IVideoPlayer, CanHomeTimer {
    /**
     * Same id and delay as CameraPlayView's loading timeout.
     */
    private static final int TIMEID_LOADING = 33;
    private static final long TIME_LOADING_TIMEOUT = 20000;

    private LibVLC mLibVLC;
    private SurfaceView mSurfaceView;
    private View mRefreashLayout;
    private TextView mRefreashTxt;
    private Handler mTimerHandler;

    /**
     * Player events arrive here on the main looper; the event id is in the data bundle.
     */
    private final Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaPlayerPositionChanged:
                    killTimer(TIMEID_LOADING);
                    mRefreashLayout.setVisibility(View.GONE);
                    break;
                case EventHandler.MediaPlayerEncounteredError:
                    showFailed();
                    break;
                default:
                    break;
            }
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mLibVLC != null) {
                mLibVLC.attachSurface(holder.getSurface(), CameraPlayActivity.this);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mLibVLC != null) {
                mLibVLC.detachSurface();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_play_activity);

        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onTimer(msg.what);
            }
        };

        HeaderView headerView = (HeaderView) findViewById(R.id.camera_play_view_headerview);
        if (name != null) {
            headerView.setCenterTitle(name);
        }
        headerView.setOnBackListener(new HeaderView.OnBackListener() {
            @Override
            public boolean onBack() {
                finish();
                return true;
            }
        });
        mRefreashLayout = findViewById(R.id.camera_play_activity_refreash_view);
        mRefreashTxt = (TextView) findViewById(R.id.camera_play_activity_refreash_view_txt);
        mSurfaceView = (SurfaceView) findViewById(R.id.camera_play_view_surface);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);

        try {
            mLibVLC = Util.getLibVlcInstance();
            EventHandler.getInstance().addHandler(mEventHandler);
        } catch (LibVlcException e) {
            LogUtils.writeLogE(TAG, "no player: " + e.getMessage());
        }

        // The switch state comes first; its reply asks for the play address, which ends in play().
        if (!TextUtils.isEmpty(id)) {
            showLoading();
            getCameraOnOff(id, shareID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the page restarts the stream that onPause stopped.
        if (mLibVLC != null && !TextUtils.isEmpty(mRTMPUrl) && !mLibVLC.isPlaying()) {
            play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        killTimer(TIMEID_LOADING);
        if (mLibVLC != null) {
            mLibVLC.pause();
            mLibVLC.stop();
        }
    }

    @Override
    protected void onDestroy() {
        killTimer(TIMEID_LOADING);
        EventHandler.getInstance().removeHandler(mEventHandler);
        if (mLibVLC != null) {
            mLibVLC.closeAout();
            mLibVLC.clearBuffer();
            mLibVLC.pause();
            mLibVLC.stop();
        }
        super.onDestroy();
    }

    /**
     * Plays mRTMPUrl, set by setPlayURL; nothing happens while it is empty.
     */
    @Override
    void play() {
        if (mLibVLC != null && !TextUtils.isEmpty(mRTMPUrl)) {
            showLoading();
            mLibVLC.playMyMRL(mRTMPUrl);
        }
    }

    /**
     * A device reply to a command ends its wait: the progress closes. A clarity reply also
     * restarts the stream, which then comes in the new quality.
     */
    @Override
    void dissProgress(String endpoint) {
        switch (endpoint) {
            case CAMERA_QINGXIDU_ENDPOINT:
                CanUiUtils.dissProgress();
                if (mLibVLC != null) {
                    mLibVLC.pause();
                }
                play();
                break;
            case CAMERA_UPDOWN_REVERSE_ENDPOINT:
            case CAMERA_LEFTRINGHT_REVERSE_ENDPOINT:
                CanUiUtils.dissProgress();
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        killTimer(TIMEID_LOADING);
        startTimer(TIMEID_LOADING, TIME_LOADING_TIMEOUT);
        mRefreashTxt.setText(R.string.video_loading);
        mRefreashLayout.setVisibility(View.VISIBLE);
    }

    private void showFailed() {
        killTimer(TIMEID_LOADING);
        mRefreashTxt.setText(R.string.camera_con_fail);
        mRefreashLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void startTimer(int timerId, long delayMillis) {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(timerId, delayMillis);
        }
    }

    @Override
    public void killTimer(int timerId) {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(timerId);
        }
    }

    @Override
    public void onTimer(int timerId) {
        switch (timerId) {
            case TIMEID_LOADING:
                showFailed();
                break;
            default:
                break;
        }
    }

    /**
     * The player reports the picture size, possibly off the main thread; the surface buffer is
     * set to it on the main thread.
     */
    @Override
    public void setSurfaceSize(final int width, final int height, int visible_width, int visible_height,
                               int sar_num, int sar_den) {
        if (width * height == 0) {
            return;
        }
        mTimerHandler.post(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.getHolder().setFixedSize(width, height);
            }
        });
    }
}
