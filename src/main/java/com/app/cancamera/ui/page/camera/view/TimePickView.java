/*
 * A dialog anchored at the bottom of the screen, with two wheels over the same string list for
 * picking a start value and an end value. Each wheel's selection callback records its item. The OK
 * button hands both recorded values to the registered onWheelViewListener and then dismisses;
 * cancel dismisses without reporting. Both values start as the list's third item.
 */
package com.app.cancamera.ui.page.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.WheelView;

import java.util.ArrayList;

public class TimePickView extends Dialog {
    private final WheelView wheelView1;
    private final WheelView wheelView2;
    String mSelectTxtStart = "";
    String mSelectTxtEnd = "";
    onWheelViewListener onWheelViewListener;

    /**
     * The window spans the full screen width, fits its height to the content and uses a custom
     * window animation style.
     */
    public TimePickView(Context context, ArrayList<String> dataList) {
        super(context, R.style.general__share__common_dialog_time);
        setContentView(R.layout.timepick_view);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;// 对齐方式
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.general__dialog_down_inout_animation);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wheelView1 = (WheelView) findViewById(R.id.timepick_view_wheelview1);
        wheelView2 = (WheelView) findViewById(R.id.timepick_view_wheelview2);
        // initSet runs once per wheel and resets both recorded values each time, so after both
        // calls start and end each equal dataList.get(2).
        initSet(wheelView1, dataList);
        initSet(wheelView2, dataList);
        wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                mSelectTxtStart = item;
            }
        });
        wheelView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                mSelectTxtEnd = item;
            }
        });
        findViewById(R.id.timepick_view_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, OK only dismisses the dialog.
                if (onWheelViewListener != null) {
                    onWheelViewListener.onSelect(mSelectTxtStart, mSelectTxtEnd);
                }
                dismiss();
            }
        });
        findViewById(R.id.timepick_view_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public String getSelectTxtStart() {
        return mSelectTxtStart;
    }

    public String getSelectTxtEnd() {
        return mSelectTxtEnd;
    }

    /**
     * Starts the wheel at index 2 and records that item as both start and end. dataList therefore
     * needs at least three entries, or get(2) throws IndexOutOfBoundsException.
     */
    public void initSet(WheelView wheelView, ArrayList<String> dataList) {
        wheelView.setItems(dataList);
        wheelView.setSeletion(2);
        wheelView.setOffset(1);
        mSelectTxtStart = dataList.get(2);
        mSelectTxtEnd= dataList.get(2);
    }

    /**
     * Pass -1 to keep a wheel's current position; any other value goes to setSeletion before the
     * dialog appears.
     */
    public void show(int startPosition, int endPosition) {
        if (startPosition != -1) {
            wheelView1.setSeletion(startPosition);
        }
        if (endPosition != -1) {
            wheelView2.setSeletion(endPosition);
        }
        show();
    }

    public void setOnWheelViewListener(onWheelViewListener onClickListener) {
        onWheelViewListener = onClickListener;
    }

    interface onWheelViewListener {
        public void onSelect(String startTime, String endTime);
    }

}
