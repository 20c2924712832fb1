/*
 * Shows a camera's about details as a headerless list of name and value rows. The constructor
 * builds seven AboutIPC entries in a fixed order (model, device number, system version, Wi-Fi,
 * connection mode, IP and MAC) from a CameraSet and binds them. getItemView then renders each
 * entry, reusing row views through a view holder, and clicks on rows do nothing.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.AboutIPC;
import com.app.cancamera.domain.device.CameraSet;
import com.app.cancamera.ui.core.CustomListView;
import com.app.ui.view.HatGridView;

import java.util.ArrayList;
import java.util.List;

public class AboutIPCListView extends CustomListView<AboutIPC> {
	/**
	 * Context used to inflate row layouts in getItemView.
	 */
	Context mContext;

	public AboutIPCListView(Context context, CameraSet cameraSet) {
		super(context);
		mContext = context;
		this.setHeaderViewGone();
		List<AboutIPC> datas = new ArrayList<AboutIPC>();
		// When cameraSet is null every row gets the placeholder text instead of a value, so the
		// list still shows all seven rows.
		datas.add(new AboutIPC(AboutIPC.TYPE_MODEL, cameraSet == null ? "未知" : cameraSet.getModel()));
		datas.add(new AboutIPC(AboutIPC.TYPE_NUM, cameraSet == null ? "未知" : cameraSet.getDevID()));
		datas.add(new AboutIPC(AboutIPC.TYPE_SYS_VER, cameraSet == null ? "未知" : cameraSet.getSysVerson()));
		datas.add(new AboutIPC(AboutIPC.TYPE_WIFI_NAME, cameraSet == null ? "未知" : cameraSet.getWifiCondition()));
		datas.add(new AboutIPC(AboutIPC.TYPE_CON_MODEL, cameraSet == null ? "未知" : cameraSet.getConnModel()));
		datas.add(new AboutIPC(AboutIPC.TYPE_IP, cameraSet == null ? "未知" : cameraSet.getIpAddress()));
		datas.add(new AboutIPC(AboutIPC.TYPE_MAC, cameraSet == null ? "未知" : cameraSet.getMacAddress()));
		// Binding happens once here; the rows never change after construction.
		bindData(datas);
	}

	/**
	 * Rows are informational only, so clicks are ignored.
	 */
	@Override
	public void onItemClick(HatGridView hatGridView, View view, AboutIPC t) {
	}

	@Override
	public View getItemView(AboutIPC t, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row layout only when no recycled view is passed; otherwise the ViewHolder
		// kept in the view's tag is reused, so the text views are not looked up again.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.about_ipc_item_view, null);
			holder.name = (TextView) view.findViewById(R.id.about_ipc_item_view_name);
			holder.value = (TextView) view.findViewById(R.id.about_ipc_item_view_value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(t.getName());
		holder.value.setText(t.getValue());

		return view;
	}

	/**
	 * Holds the two text views of one row; stored as that row view's tag.
	 */
	class ViewHolder {
		TextView name;
		TextView value;

	}

}
