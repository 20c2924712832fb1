/*
 * Guides the user through two instruction pages before Wi-Fi setup by swapping the image and text
 * of one fixed set of widgets. mCurPage selects the content, switchPage applies it, and the
 * header's back handler steps from page two back to page one. The next button pushes a
 * ConnectWiFiSetController carrying the open type through CanCameraFrameFeature, whichever page is
 * showing.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.controller.ConnectWiFiSetController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * @description 功能描述 :连接摄像机页面
 */
public class ConnectIPCView extends RelativeLayout implements OnClickListener {

    public static final int PAGE_ONE = 1;

    public static final int PAGE_TWO = 2;

    /**
     * Only PAGE_ONE and PAGE_TWO have content in switchPage; any other value passed to the
     * constructor leaves the widgets as the layout inflated them.
     */
    private int mCurPage = PAGE_ONE;

    private final ImageView mConnect_img;

    private final TextView mConnect_readly;

    private final TextView mConnect_step_one;

    private final TextView mConnect_step_two;

    private final TextView mConnect_nolight;

    private final TextView mConnect_next;
    
    int mOpenType = 0;

    public ConnectIPCView(Context context, int curPage, int openType){
        super(context);
        inflate(getContext(), R.layout.connect_ipc_view, this);
        mOpenType = openType;
        HeaderView headerView = (HeaderView) findViewById(R.id.connect_ipc_view_head);
        headerView.setCenterTitle(R.string.connect_ipc_view);
        headerView.setOnBackListener(new HeaderView.OnBackListener() {
            @Override
            public boolean onBack() {
                // Returns false while on page one. On page two it resets to page one, redraws and
                // returns true, so the first back press from page two only changes the content.
                boolean flag = true;
                if (mCurPage == PAGE_ONE) {
                    flag = false;
                } else {
                    mCurPage = PAGE_ONE;
                    switchPage();
                }
                return flag;
            }
        });
        mConnect_img = (ImageView) findViewById(R.id.connect_ipc_view_img);
        mConnect_readly = (TextView) findViewById(R.id.connect_ipc_view_readly);
        mConnect_step_one = (TextView) findViewById(R.id.connect_ipc_view_step_one);
        mConnect_step_two = (TextView) findViewById(R.id.connect_ipc_view_step_two);
        mConnect_nolight = (TextView) findViewById(R.id.connect_ipc_view_nolight);
        // Paint.setFlags replaces the whole flag set, so after this the text paint carries the
        // underline flag alone.
        mConnect_nolight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mConnect_next = (TextView) findViewById(R.id.connect_ipc_view_next);
        mConnect_nolight.setOnClickListener(this);
        mConnect_next.setOnClickListener(this);
        // Assigned only after every widget is found, because switchPage dereferences those fields
        // and would hit null ones if called earlier.
        mCurPage = curPage;
        switchPage();
    }

    private void switchPage() {
        if (mCurPage == PAGE_ONE) {
            mConnect_img.setImageResource(R.drawable.npc_icon);
            mConnect_readly.setText(R.string.connect_ipc_view_hint);
            mConnect_step_one.setText(R.string.connect_ipc_view_hint1);
            mConnect_step_two
                    .setText(R.string.connect_ipc_view_hint2);
            mConnect_next.setText(R.string.connect_ipc_view_next);
            mConnect_nolight.setVisibility(View.VISIBLE);
        } else if (mCurPage == PAGE_TWO) {
            mConnect_img.setImageResource(R.drawable.npc_icon3x);
            mConnect_readly.setText(R.string.connect_ipc_view_ready);
            mConnect_step_one.setText(R.string.connect_ipc_view_step_one);
            mConnect_step_two.setText(R.string.connect_ipc_view_step_two);
            mConnect_next.setText(R.string.account_view_register_next);
            mConnect_nolight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!CanUiUtils.isFastClick()) {
            // The managed context and frame feature are looked up on every accepted click,
            // including the nolight tap, which uses neither.
            ManagedContextBase up = ManagedContext.of(getContext());
            CanCameraFrameFeature canCameraFrameFeature = up.queryFeature(CanCameraFrameFeature.class);
            switch (v.getId()) {
                case R.id.connect_ipc_view_nolight:
                    // Applies the same content as switchPage's PAGE_TWO branch but leaves mCurPage
                    // unchanged, so the header back handler still sees PAGE_ONE and returns false.
                    mConnect_img.setImageResource(R.drawable.npc_icon3x);
                    mConnect_readly.setText(R.string.connect_ipc_view_ready);
                    mConnect_step_one.setText(R.string.connect_ipc_view_step_one);
                    mConnect_step_two.setText(R.string.connect_ipc_view_step_two);
                    mConnect_next.setText(R.string.account_view_register_next);
                    mConnect_nolight.setVisibility(View.INVISIBLE);
                    break;
                case R.id.connect_ipc_view_next:
                    // The open type given to this view goes on unchanged to the Wi-Fi setup
                    // controller; the second argument to pushPageSmoothly is null.
                    Controller controller = new ConnectWiFiSetController(up,mOpenType);
                    canCameraFrameFeature.pushPageSmoothly(controller, null);
                    break;
                default:
                    break;
            }
        }
    }
}
