/*
 * Shows a waiting screen while the camera joins Wi-Fi. A ripple animation starts at once, and a
 * delayed Handler message switches the page to a failure state two minutes later. CONNECTERROR is
 * shared by that message and the click handler and records whether the error help block is shown,
 * keeping the arrow icon and the block's visibility paired. Tapping the waiting row or the arrow
 * toggles that help and scrolls to the bottom; scan QR code backs out through the top activity;
 * and reset password pushes a new ConnectWiFiSetController with the same open type.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.RoundImageView;
import com.app.cancamera.ui.core.WhewView;
import com.app.cancamera.ui.page.camera.controller.ConnectWiFiSetController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class ConnectIPCWiFiView extends RelativeLayout implements OnClickListener {

    // 设置是否显示连接错误的布局
    private boolean CONNECTERROR = false;

    private final ScrollView connectScroll;

    private final RelativeLayout connectWiFiWait;

    private final ImageView connectImgHide;

    private final RelativeLayout connectWiFiError;

    private final RelativeLayout connectConnecting;

    private final WhewView connectWhew;

    private final RoundImageView connectRound;

    private final ImageView connectImg;

    int mOpenType = 0;

    public ConnectIPCWiFiView(Context context, int openType){
        super(context);
        inflate(getContext(), R.layout.connect_ipc_wifi_view, this);
        mOpenType = openType;
        HeaderView headerView = (HeaderView) findViewById(R.id.connect_ipc_gate_view_head);
        headerView.setCenterTitle(R.string.connect_ipc_gate_view);
        connectWhew = (WhewView) findViewById(R.id.connect_ipc_gate_view_wv);
        connectRound = (RoundImageView) findViewById(R.id.connect_ipc_gate_view_img);
        connectImg = (ImageView) findViewById(R.id.connect_ipc_gate_view_inside_img);
        connectWhew.setPaintColor(getResources().getColor(R.color.general__color_1E88E5));
        connectWhew.start();
        connectWiFiWait = (RelativeLayout) findViewById(R.id.connect_ipc_wifi_view_rela);
        connectWiFiWait.setOnClickListener(this);
        connectImgHide = (ImageView) findViewById(R.id.connect_ipc_wifi_view_img_hide);
        connectImgHide.setOnClickListener(this);
        connectWiFiError = (RelativeLayout) findViewById(R.id.connect_ipc_wifi_view_connecterror);
        connectScroll = (ScrollView) findViewById(R.id.connect_ipc_gate_view_scroll);
        connectConnecting = (RelativeLayout) findViewById(R.id.connect_ipc_wifi_view_connecting);
        findViewById(R.id.connect_ipc_wifi_view_scan_qrcode).setOnClickListener(this);
        findViewById(R.id.connect_ipc_wifi_view_reset_pwd).setOnClickListener(this);

        // 两分钟后显示连接失败
        mHandler.sendEmptyMessageDelayed(0, 120 * 1000);
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds this
     * view. handleMessage ignores msg.what, so any message sent to it shows the failure state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failure state: red icon, animation and round image hidden, error help shown (arrow and
            // flag to match), and the connecting block removed from the layout with GONE.
            connectImg.setImageResource(R.drawable.wuwangluo_red);
            connectWhew.setVisibility(View.INVISIBLE);
            connectRound.setVisibility(View.INVISIBLE);
            connectWiFiError.setVisibility(View.VISIBLE);
            connectImgHide.setImageResource(R.drawable.buttom_top);
            CONNECTERROR = true;
            connectConnecting.setVisibility(View.GONE);

        }
    };

    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            ManagedContextBase up = ManagedContext.of(getContext());
            CanCameraFrameFeature frame = up.queryFeature(CanCameraFrameFeature.class);
            switch (v.getId()) {
                case R.id.connect_ipc_wifi_view_rela:
                case R.id.connect_ipc_wifi_view_img_hide:
                    // If the help is showing, the tap hides it with GONE and turns the arrow back;
                    // otherwise it shows the help. Either way the flag flips to match, so the next
                    // tap reverses it.
                    if (CONNECTERROR) {
                        connectWiFiError.setVisibility(View.GONE);
                        connectImgHide.setImageResource(R.drawable.buttom);
                        CONNECTERROR = false;
                        // fullScroll is posted so it runs after the visibility change has been
                        // laid out; a direct call would scroll against the old content height.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectScroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        connectWiFiError.setVisibility(View.VISIBLE);
                        connectImgHide.setImageResource(R.drawable.buttom_top);
                        CONNECTERROR = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectScroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                    break;
                case R.id.connect_ipc_wifi_view_scan_qrcode:
                    // Leaves this page through the top activity's back handling instead of pushing
                    // a new page.
                    CanCameraApp.get().getTopActivity().onBackPressed();
                    break;
                case R.id.connect_ipc_wifi_view_reset_pwd:
                    CanCameraFrameFeature frameFeature = up.queryFeature(CanCameraFrameFeature.class);
                    // Unlike the next button in ConnectIPCView, this push passes a third argument,
                    // 3, to pushPageSmoothly.
                    frameFeature.pushPageSmoothly(
                            new ConnectWiFiSetController(up, mOpenType), null, 3);
                    break;
                default:
                    break;
            }
        }
    }

}
