/*
 * Shows video recordings and grouped screenshots on two pages, with a header that switches between
 * browsing and editing and a remove button that deletes checked files from disk and from the
 * in-memory lists. The host passes data to setBaseVideoData and setBaseCaptureData, which keep the
 * lists in fields shared with the click handler and hand them to the two page views. Header clicks
 * switch editing on or off through setTopClick and set the current page's selection mode. A
 * confirmed removal collects items whose status is set, deletes their files, prunes the lists, and
 * then refreshes the page and the button states. Changing tabs resets both pages to the cancel
 * mode.
 */
package com.app.cancamera.ui.page.account.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomPagesTabBar;
import com.app.cancamera.ui.core.PagesTabBar;
import com.app.cancamera.ui.core.PagesView;
import com.app.cancamera.ui.core.TipsDialog;
import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.ui.page.account.bean.CaptureList;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.ui.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoPhotoView extends LinearLayout implements View.OnClickListener {
	public final static int TAB_VIDEO=0;
	public final static int TAB_SCREENSHOTS=1;
	/**
	 * Holds the tab index passed to the constructor; it is applied once, from the pre-draw
	 * runnable below.
	 */
	int curTab;
	private final PagesView pagesView;
	private final TextView videophotoCancel;
	private final TextView videophotoRemove;
	private final TextView videophotoSelect;
	private final ImageView videophotoBack;
	private final PersonVideoView perVideo;
	private final PersonPhotoView perPhoto;
	private final CustomPagesTabBar tabBar;
	/**
	 * These lists stay null until a setter receives non-empty data, and the remove flow reads them
	 * directly.
	 */
	private ArrayList<Capture> videoList;
	private ArrayList<CaptureList> captureList;
	/**
	 * These mode values are passed to the page views' setGridImgStatus to choose between choose,
	 * select-all and cancel.
	 */
	public static int VIDEOPHOTO_HEAD_RIGHT_SELECTCHOSE=0;
	public static int VIDEOPHOTO_HEAD_RIGHT_SELECTALL=1;
	public static int VIDEOPHOTO_HEAD_RIGHT_CANCEL=2;
	private TipsDialog mDialog;
	/**
	 * Rebuilt on each confirmed removal and cleared after the lists are pruned, so it is empty
	 * between removals.
	 */
	private ArrayList<Capture> isCaptuCheckList;
	public VideoPhotoView(Context context, int tabIndex) {
		super(context);
		inflate(context, R.layout.videophoto_view,this);
		// The data setters dismiss this progress indicator when they receive an empty list.
		CanUiUtils.showProgress(context);
		curTab=tabIndex;
		perVideo = new PersonVideoView(getContext());
		perPhoto = new PersonPhotoView(getContext());
		pagesView = (PagesView) findViewById(R.id.videophoto_view__content);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.videophoto_view__layout);
		// Returning true consumes every touch on this layout, so touches do not reach the views
		// beneath it.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tabBar = (CustomPagesTabBar) findViewById(R.id.videophoto_view__tabbar);
		tabBar.addPagesTab("录像");
		tabBar.addPagesTab("截屏");
		tabBar.getScrollDetector().setIsEnabled(false);
		// Page order must match TAB_VIDEO=0 and TAB_SCREENSHOTS=1, because getPagesTabNum compares
		// the selected index with these constants.
		pagesView.addPageView(perVideo);
		pagesView.addPageView(perPhoto);
		tabBar.setPagesTabContext(pagesView);
		// The initial tab is selected in a runnable handed to UiUtils.runPreDraw, not directly in
		// the constructor.
		UiUtils.runPreDraw(this, new Runnable() {
			@Override
			public void run(){
				tabBar.setSelectedTab(curTab);
			}
		});

		videophotoBack = (ImageView) findViewById(R.id.videophoto_view_back);
		videophotoCancel = (TextView) findViewById(R.id.videophoto_view_cancel);
		videophotoSelect = (TextView) findViewById(R.id.videophoto_view__select);
		videophotoCancel.setOnClickListener(this);
		videophotoSelect.setOnClickListener(this);
		videophotoBack.setOnClickListener(this);
		videophotoRemove = (TextView) findViewById(R.id.videophoto_view__remove);
		videophotoRemove.setOnClickListener(this);
		tabBar.setOnSelectedTabChangeListener(new PagesTabBar.onSelectedTabChangeListener() {
			@Override
			public void onSelectedTabGoingTo(int arg0) {
			}
			@Override
			public void onSelectedTabChanged(int newTabIndex, int oldTabIndex) {
				// Leaving a tab ends editing and resets both pages to cancel mode. It then
				// recomputes the button states for the new tab's list with editing false, so the
				// remove button hides and the select button shows only if that list has items.
				if (oldTabIndex != newTabIndex) {
					setTopClick(false);
					perVideo.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_CANCEL);
					perPhoto.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_CANCEL);
					if(newTabIndex==TAB_VIDEO){
						setVideoBottomRemovestatus(videoList,false);
					}else if(newTabIndex==TAB_SCREENSHOTS){
						setCaptureBottomRemovestatus(captureList,false);
					}
				}
			}
		});
	}
	/**
	 * Only non-empty data is stored; an empty list leaves captureList unchanged, shows the empty
	 * state and dismisses the progress indicator.
	 */
	public void setBaseCaptureData(ArrayList<CaptureList> mData){
		if(mData.size()!=0){
			captureList=mData;
			perPhoto.setPerCaptureData(mData);
			perPhoto.setDataVisibily(true);
		}else{
			perPhoto.setDataVisibily(false);
			CanUiUtils.dissProgress();
		}
	}
	public void setBaseVideoData(ArrayList<Capture> mData){
		// Button states come from the incoming list, with editing false, before the list is
		// stored.
		setVideoBottomRemovestatus(mData,false);
		if(mData.size()!=0){
			videoList=mData;
			perVideo.setPerVideoData(mData);
			perVideo.setDataVisibily(true);
		}else{
			perVideo.setDataVisibily(false);
			CanUiUtils.dissProgress();
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks that CanUiUtils.isFastClick reports as too quick are ignored.
		if (CanUiUtils.isFastClick()) {
			return ;
		}

		switch (v.getId()) {
			case R.id.videophoto_view_back:
				CanCameraApp.get().getTopActivity().onBackPressed();
				break;
			case R.id.videophoto_view_cancel:// 顶部点击取消
				setTopClick(false);
				if(getPagesTabNum() == TAB_VIDEO){
					perVideo.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_CANCEL);
				}else{
					perPhoto.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_CANCEL);
				}
				break;
			case R.id.videophoto_view__select:// 顶部点击全选
				// The text is read before setTopClick(true) replaces it. In browse mode it is
				// videophoto_right, and the click enters choose mode. In editing mode it is the
				// select-all text, and the click switches the page to select-all.
				String videophotoRight = videophotoSelect.getText().toString().trim();
				setTopClick(true);
				if (videophotoRight.equals(getResources().getString(R.string.videophoto_view_selectall))) {
					if (getPagesTabNum() == TAB_VIDEO) {
						perVideo.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_SELECTALL);
						setVideoBottomRemovestatus(videoList,true);

					} else {
						perPhoto.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_SELECTALL);
						setCaptureBottomRemovestatus(captureList,true);
					}
				} else if (videophotoRight.equals(getResources().getString(R.string.videophoto_right))) {
					if (getPagesTabNum() == TAB_VIDEO) {
						perVideo.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_SELECTCHOSE);
						setVideoBottomRemovestatus(videoList, true);
					} else {
						perPhoto.setGridImgStatus(VIDEOPHOTO_HEAD_RIGHT_SELECTCHOSE);
						setCaptureBottomRemovestatus(captureList,true);
					}
				}
				break;
			case R.id.videophoto_view__remove:// 底部点击删除
				// title stays 0 if the selected tab is neither 0 nor 1.
				int title = 0;
				if (getPagesTabNum() == TAB_VIDEO) {
					title = R.string.video_view_removeall;
				} else if (getPagesTabNum() == TAB_SCREENSHOTS) {
					title = R.string.photo_view_removeall;
				}
				// The dialog is kept in mDialog so that its own button callbacks can dismiss it.
				mDialog = new TipsDialog(getContext(), title, getResources().getString(R.string.videophoto_view_removehint), new TipsDialog.OnFinishListener() {

					@Override
					public void onLeftOnClick() {
						mDialog.dismiss();
					}

					@Override
					public void onRightOnClick() {
						CanUiUtils.showProgress(getContext());
						isCaptuCheckList=new ArrayList<Capture>();
						if (getPagesTabNum() == TAB_VIDEO) {
							isCaptuCheckList=new ArrayList<Capture>();
							// Gathers the video entries whose status flag is true; the files are
							// deleted before any entry leaves videoList.
							for (int i = 0; i < videoList.size(); i++) {
								if(videoList.get(i).isStatus()==true){
									isCaptuCheckList.add(videoList.get(i));
								}
							}
							removeCheckTure();
							// Entries match by path string, and each match removes the entry at
							// the current index i from videoList.
							for(int i=0;i<videoList.size();i++) {
								for (int g = 0; g < isCaptuCheckList.size(); g++) {
									if (isCaptuCheckList.get(g).getPath().equals(videoList.get(i).getPath()))
										videoList.remove(i);
								}
							}
							perVideo.setPerVideoData(videoList);
							isCaptuCheckList.clear();
							if(videoList!=null &&videoList.size()>0){
								perVideo.setDataVisibily(true);
							}else{
								perVideo.setDataVisibily(false);
							}
							// States are recomputed with editing true: if videoList is now empty,
							// remove and cancel hide and back shows again.
							setVideoBottomRemovestatus(videoList,true);
						} else if (getPagesTabNum() == TAB_SCREENSHOTS) {
							// Screenshots are nested, so checked children are gathered from the
							// Capture list of each CaptureList group.
							for (int i = 0; i < captureList.size(); i++) {
								ArrayList<Capture> children = captureList.get(i).getData();
								for (int j = 0; j < children.size(); j++) {
									if (children.get(j).isStatus()) {
										isCaptuCheckList.add(children.get(j));
									}
								}
							}
							removeCheckTure();
							// For each deleted path, matching children are removed from their
							// group, and a group left with no children is removed from
							// captureList.
							for (int g = 0; g < isCaptuCheckList.size(); g++) {
								for(int i=0;i<captureList.size();i++){
									ArrayList<Capture> children = captureList.get(i).getData();
									for (int j = 0; j < children.size(); j++) {
										if(isCaptuCheckList.get(g).getPath().equals(captureList.get(i).getData().get(j).getPath())){
											captureList.get(i).getData().remove(j);
										}
									}
									if(captureList.get(i).getData().size()==0){
										captureList.remove(i);
									}
								}
							}
							perPhoto.setPerCaptureData(captureList);
							isCaptuCheckList.clear();
							if(captureList!=null &&captureList.size()>0){
								perPhoto.setDataVisibily(true);
							}else{
								perPhoto.setDataVisibily(false);
							}
							setCaptureBottomRemovestatus(captureList,true);
						}
						mDialog.dismiss();
						// The progress indicator shown when the removal was confirmed is dismissed
						// here, after the dialog closes.
						CanUiUtils.dissProgress();
					}
				}, R.string.cancle, R.string.camera_ok);
				mDialog.setRightTxtColor(R.color.general__color__1e88e5);
				mDialog.show();
				break;
		}
	}
	public int getPagesTabNum() {
		return tabBar.getSelectedTabIndex();
	}
//删除isCaptuCheckList里面的选中
	private void removeCheckTure(){
		// A file is deleted only if it exists as a regular file, and a toast reports each success
		// or failure. An exception is caught and reported, so the remaining paths are still tried.
		// A path that is not a regular file gets no toast.
		for(int i=0;i<isCaptuCheckList.size();i++){
			String pathstr=isCaptuCheckList.get(i).getPath();
			File file = new File(pathstr);
			try {
				if (file.isFile() && file.exists()) {
					if (file.delete()){
						ToastUtils.showShortToast(getContext(),"删除成功！");
					}else{
						ToastUtils.showShortToast(getContext(),"删除失败！");
					}
				}
			} catch (Exception e) {
				ToastUtils.showShortToast(getContext(),"发生异常，删除文件失败！");
			}

		}
	}
	/**
	 * Sets the select button's text, which onClick later reads to choose between choose mode and
	 * select-all.
	 */
	public void setTopClick(boolean editing) {
		if (editing) {
			videophotoCancel.setVisibility(View.VISIBLE);
			videophotoBack.setVisibility(View.GONE);
			videophotoSelect.setText(R.string.videophoto_view_selectall);
			videophotoRemove.setVisibility(View.VISIBLE);
		} else {
			videophotoCancel.setVisibility(View.GONE);
			videophotoBack.setVisibility(View.VISIBLE);
			videophotoSelect.setText(R.string.videophoto_right);
			videophotoRemove.setVisibility(View.GONE);
		}
	}
	public void setVideoCaptureNotifyy(Activity activity){
		// Passes the activity on to the video page.
		perVideo.setVideoCaptureNotify(activity);
	}
	/**
	 * The status is true only for a non-null, non-empty list, and it sets the remove button's
	 * background and enabled state and the select button's visibility. With editing false the remove
	 * button is always hidden. With editing true the editing controls show only when items exist.
	 */
	public void setVideoBottomRemovestatus(ArrayList<Capture> mData,boolean editing){
		boolean status=false;
		if(mData!=null&&mData.size()>0){
			status=true;
		}else{
			status=false;
		}
		videophotoRemove.setBackgroundResource(status ? R.drawable.remove_status:R.drawable.liebiao_bukeyong);
		videophotoRemove.setEnabled(status);
		videophotoSelect.setVisibility(status ? VISIBLE:GONE);
		if(editing){
			videophotoRemove.setVisibility(status ? VISIBLE:GONE);
			videophotoBack.setVisibility( status ?GONE:VISIBLE);
			videophotoCancel.setVisibility(status ?VISIBLE:GONE);
		}else{
			videophotoRemove.setVisibility(GONE);
		}
	}
	/**
	 * Same steps as setVideoBottomRemovestatus; here status counts groups, so one group with any
	 * children enables the remove button.
	 */
	public void setCaptureBottomRemovestatus(ArrayList<CaptureList> captureList,boolean editing){
		boolean status=false;
		if(captureList!=null&&captureList.size()>0){
			status=true;
		}else{
			status=false;
		}
		videophotoRemove.setBackgroundResource(status ? R.drawable.remove_status:R.drawable.liebiao_bukeyong);
		videophotoRemove.setEnabled(status);
		videophotoSelect.setVisibility(status ? VISIBLE:GONE);
		if(editing){
			videophotoRemove.setVisibility(status ? VISIBLE:GONE);
			videophotoBack.setVisibility(status ?GONE:VISIBLE);
			videophotoCancel.setVisibility(status ? VISIBLE:GONE);
		}else{
			videophotoRemove.setVisibility(GONE);
		}
	}
}
