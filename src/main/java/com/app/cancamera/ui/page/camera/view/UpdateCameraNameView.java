/*
 * Edits a camera's name. The field starts with the device's current name, limited to 16
 * characters, and the header's right title submits it. A submit sends the device and the trimmed
 * text to UpdateCameraNameFeature, but nothing is sent when CanUiUtils.isFastClick returns true.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.feature.UpdateCameraNameFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class UpdateCameraNameView extends LinearLayout {
    private final HeaderView perHead;
    private final CustomEditTextLayout mNewName;

    public UpdateCameraNameView(Context context, final UDevice uDevice) {
        super(context);
        inflate(context, R.layout.update_name_view, this);
        perHead = (HeaderView) findViewById(R.id.update_name_view_header);
        perHead.setCenterTitle(R.string.camera_name_title);
        perHead.setRightTitle(R.string.camera_ok);
        mNewName = (CustomEditTextLayout) findViewById(R.id.update_name_view_name);
        mNewName.setTextColor(R.color.general__color_FFFFFF);
        mNewName.setHintTextColor(R.color.general__color_969696);
        mNewName.setHint(R.string.camera_name_hint);
        // Input longer than 16 characters is cut off by the field, so no longer name can be
        // submitted.
        mNewName.setMaxLength(16);
        mNewName.setText(uDevice.getDevice().getName());
        perHead.setRightTitleOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CanUiUtils.isFastClick()) {
                    ManagedContextBase managedContextBase = ManagedContext.of(getContext());
                    // Leading and trailing whitespace is trimmed before sending, so a name of only
                    // spaces arrives as an empty string.
                    managedContextBase.queryFeature(UpdateCameraNameFeature.class).updateCameraName(uDevice,mNewName.getInputTxt().trim());
                }
            }
        });
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNewName.setCursorClickVisible();
    }
}
