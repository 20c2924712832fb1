/*
 * Pops up a small menu dialog with three fixed-label rows, placed at the top-right of the window
 * and pushed down by a caller-given offset. showAddDial builds it, positions it, shows it and then
 * wires each row. A click that passes the fast-click guard dismisses that dialog and calls onAdd,
 * onAddOther or onScan on the listener, if one was given. Touching outside cancels it with no
 * callback.
 */
package com.app.cancamera.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.utils.CanUiUtils;

public class TipsAddIPCDialog extends Dialog {
    /**
     * Static; each showAddDial call replaces it. Each dialog's click handlers dismiss that dialog.
     */
    private static TipsAddIPCDialog tipsAddIPCDialog;

    public TipsAddIPCDialog(Context context) {
        super(context, R.style.general__main__add_dialog);
        setContentView(R.layout.tips_location_dialog_view);
        // The constructor centers the window and sizes it to its content; showAddDial later
        // overrides the gravity and offsets.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView)findViewById(R.id.tips_main_add_txt)).setText("连接我的摄像机");
        ((TextView)findViewById(R.id.tips_main_addother_txt)).setText("连接他人摄像机");
        ((TextView) findViewById(R.id.tips_main_scanother_txt)).setText("扫一扫");
    }

    public static void showAddDial(Context context, final OnClickListener listener, int mHeight) {
        final TipsAddIPCDialog shown = new TipsAddIPCDialog(context);
        tipsAddIPCDialog = shown;
        tipsAddIPCDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = tipsAddIPCDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP|RIGHT gravity, x and y are offsets from the top-right corner, so x = 0 keeps it
        // flush right and mHeight moves it down in pixels.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = 0; // 新位置X坐标
        lp.y = mHeight; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        tipsAddIPCDialog.show();
        // Rows are looked up after show(), which works because the content view was set in the
        // constructor.
        tipsAddIPCDialog.findViewById(R.id.tips_main_add_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps, so one tap dismisses and fires the
                // callback once.
                if (!CanUiUtils.isFastClick()) {
                    shown.dismiss();
                    if(listener!=null){
                        listener.onAdd();
                    }
                }
            }
        });

        tipsAddIPCDialog.findViewById(R.id.tips_main_addother_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CanUiUtils.isFastClick()) {
                    shown.dismiss();
                    if(listener!=null){
                        listener.onAddOther();
                    }
                }
            }
        });

        tipsAddIPCDialog.findViewById(R.id.tips_main_scanother_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CanUiUtils.isFastClick()) {
                    shown.dismiss();
                    if(listener!=null){
                        listener.onScan();
                    }
                }
            }
        });

    }

    public interface OnClickListener {
        void onAdd();

        void onAddOther();

        void onScan();

    }
}
