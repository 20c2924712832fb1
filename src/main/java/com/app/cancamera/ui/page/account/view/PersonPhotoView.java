/*
 * Photo tab: captures grouped into CaptureList entries in a ListView, or an empty layout chosen
 * through setDataVisibily. setPerCaptureData copies the groups into a new list and makes a fresh
 * adapter. setGridImgStatus then walks every Capture in every group, sets its show and selected
 * flags from VideoPhotoView's header codes, and hands the list back to the adapter.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.adapter.PersonPhotoAdapter;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.ui.page.account.bean.CaptureList;

import java.util.ArrayList;

public class PersonPhotoView extends LinearLayout {

	private PersonPhotoAdapter photoAdapter;
	private ArrayList<CaptureList> captList;
	private final ListView photoList;
	private final RelativeLayout photoRela;
	private Context context;

	public PersonPhotoView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.person_photo_view, this);
		photoList = (ListView) findViewById(R.id.person_photo_view_list);
		photoRela = (RelativeLayout) findViewById(R.id.person_photo_view_rela);
	}

	/**
	 * true shows the list and hides the empty layout; false does the reverse.
	 */
	public void setDataVisibily(boolean visible) {
		photoList.setVisibility(visible ? View.VISIBLE : View.GONE);
		photoRela.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void setPerCaptureData(ArrayList<CaptureList> mData) {

		// null input is ignored, keeping the previous list and adapter.
		if (mData != null) {
			// Only the outer list is copied; the CaptureList and Capture objects are the caller's
			// own, so flag changes made later are seen through them too.
			ArrayList<CaptureList> captList = new ArrayList<CaptureList>();
			captList.addAll(mData);
			this.captList = captList;
			photoAdapter = new PersonPhotoAdapter(context);
			photoAdapter.setPersonPhoto(captList);
			photoList.setAdapter(photoAdapter);

		}
	}

	public void setGridImgStatus(int isStatus) {
		if (captList != null) {
			for (CaptureList cap : captList) {
				ArrayList<Capture> data = cap.getData();
				for (Capture capt : data) {
					// A code other than these three leaves a capture's flags as they were.
					if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_SELECTCHOSE) {
						capt.setShow(true);
						capt.setStatus(false);
					} else if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_CANCEL) {
						capt.setShow(false);
						capt.setStatus(false);
					} else if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_SELECTALL) {
						capt.setShow(true);
						capt.setStatus(true);
					}
				}
	
			}
			// photoAdapter is set together with captList in setPerCaptureData, so it is non-null
			// whenever this branch runs.
			photoAdapter.setPersonPhoto(captList);
		}
	}
}
