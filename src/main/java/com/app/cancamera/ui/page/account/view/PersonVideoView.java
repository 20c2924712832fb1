/*
 * Video tab listing Capture entries. Tapping a row builds a VIEW intent for the file at that
 * capture's path and starts an activity to play it. setPerVideoData copies the data, installs a
 * new adapter and hides the progress indicator. setGridImgStatus sets show and selected flags on
 * every capture from VideoPhotoView's header codes, and setVideoCaptureNotify asks the adapter to
 * redraw on the UI thread.
 */
package com.app.cancamera.ui.page.account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.page.account.adapter.PersonVideoAdapter;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.utils.CanUiUtils;

import java.io.File;
import java.util.ArrayList;

public class PersonVideoView extends LinearLayout {

	private final Context context;
	private PersonVideoAdapter videoAdapter;
	private ArrayList<Capture> captList; 
	private final RelativeLayout videoRela;
	private final ListView mListView;

	public PersonVideoView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.person_video_view, this);
		mListView = (ListView) findViewById(R.id.person_video_view_list);
		videoRela = (RelativeLayout) findViewById(R.id.person_video_view_rela);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (CanUiUtils.isFastClick()) {
					return;
				}
				// position indexes captList, which lines up with the rows because the adapter was
				// given that same list in setPerVideoData.
				final File file = new File(captList.get(position).getPath());
				Intent intent = getVideoFileIntent(file);
				context.startActivity(intent);
			}

		});
	}

	public void setDataVisibily(boolean visible) {
		mListView.setVisibility(visible ? View.VISIBLE : View.GONE);
		videoRela.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void setPerVideoData(ArrayList<Capture> mData) {
		if (mData != null) {
			captList = new ArrayList<Capture>();
			captList.addAll(mData);
			videoAdapter = new PersonVideoAdapter(context);
			videoAdapter.setVideoData(captList);
			mListView.setAdapter(videoAdapter);
			// The progress indicator is hidden only when data arrives; null input leaves it
			// showing.
			CanUiUtils.dissProgress();
		}
	}

	public void setGridImgStatus(int isStatus) {
		if (captList != null) {
			for (int i = 0; i < captList.size(); i++) {
				// A code other than these three leaves every capture's flags unchanged.
				if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_SELECTCHOSE) {
					captList.get(i).setShow(true);
					captList.get(i).setStatus(false);
				} else if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_CANCEL) {
					captList.get(i).setShow(false);
					captList.get(i).setStatus(false);
				} else if (isStatus == VideoPhotoView.VIDEOPHOTO_HEAD_RIGHT_SELECTALL) {
					captList.get(i).setShow(true);
					captList.get(i).setStatus(true);
				}
			}
			videoAdapter.setVideoData(captList);
		}
	}

	public Intent getVideoFileIntent(File videoFile) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(videoFile);
		intent.setDataAndType(uri, "video/*");
		return intent;
	}
	
	
	/**
	 * Posts to the activity's UI thread, so callers on any thread can use it. If no adapter exists
	 * yet it makes one, but that one is not attached to mListView.
	 */
	public void setVideoCaptureNotify(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (videoAdapter == null) {
					videoAdapter = new PersonVideoAdapter(context);
				}
				videoAdapter.notifyDataSetChanged();
			}
		});
	}
}
