/*
 * Shows a CustomListView inside a dialog docked to the bottom of the screen at full width, with a
 * cancel control that dismisses it. The constructor hides the list's header, adds the list to the
 * dialog layout and binds the data last, so the empty view reflects listViewData.
 */
package com.app.cancamera.ui.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.cancamera.R;

import java.util.ArrayList;

public class CustomListDialog extends Dialog {
    public CustomListDialog(Context context, CustomListView customListView, ArrayList listViewData) {
        super(context, R.style.general__share__common_dialog);
        setContentView(R.layout.general__list_dialog);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.update_icon_dialog_view_layout);
        customListView.setHeaderViewGone();
        // addView throws an IllegalStateException if customListView already has a parent, so each
        // dialog needs a list view that is not attached elsewhere.
        baseLayout.addView(customListView);
        findViewById(R.id.update_icon_dialog_view_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        customListView.bindData(listViewData);
    }
}
