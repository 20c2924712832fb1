/*
 * Builds the camera about screen: inflates its layout, sets the header title, and adds an
 * AboutIPCListView filled with the settings that CameraSetManager holds for the device's MAC.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.manager.CameraSetManager;
import com.app.cancamera.ui.core.HeaderView;

/**
 * V 摄像机关于界面
 * 
 */
public class AboutIPCView extends LinearLayout {
	Context mContext;

	public AboutIPCView(Context context, UDevice device) {
		super(context);
		mContext = context;
		inflate(context, R.layout.about_ipc_view, this);
		((HeaderView) findViewById(R.id.about_ipc_view_head)).setCenterTitle(R.string.about_carame);
		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.about_ipc_view_layout);
		// The device's MAC is the lookup key; if the lookup gives null, the list shows
		// placeholders for every field.
		AboutIPCListView listView = new AboutIPCListView(getContext(), CameraSetManager.getSetCamera(device.getDevice().getMac()));
		linearlayout.addView(listView);
	}

}
