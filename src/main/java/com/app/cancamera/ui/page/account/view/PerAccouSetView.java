/*
 * Shows the size of Glide's photo cache folder and, after a confirm dialog, clears Glide's disk
 * cache and the app's cache database. The constructor works out the size once. onClick opens the
 * dialog only when the account is logged in. The dialog calls back onLeftOnClick or onRightOnClick
 * on this view, so mDialog is shared by the click handler and both callbacks. onRightOnClick
 * clears the caches on a new thread and posts the progress indicator, the toast and the new size
 * back to the main thread.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.netprotocol.http.cache.db.CacheDataBase;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ImageCatchUtil;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.ui.sys.MainThread;
import com.bumptech.glide.Glide;

import java.io.File;

public class PerAccouSetView extends LinearLayout implements View.OnClickListener, TipsSingleLineDialog.OnFinishListener {

	private final HeaderView perHead;
	private TextView perClearDate;
	/**
	 * Created in onClick and dismissed by both dialog callbacks, so those callbacks depend on
	 * onClick having run first.
	 */
	private TipsSingleLineDialog mDialog;

	public PerAccouSetView(Context context) {
		super(context);
		inflate(context, R.layout.peraccou_set_view, this);

		perHead = (HeaderView) findViewById(R.id.peraccou_set_view_header);
		perHead.setCenterTitle(R.string.peraccount_view_set);
		findViewById(R.id.peraccou_set_view_clear).setOnClickListener(this);
		perClearDate = (TextView) findViewById(R.id.peraccount_set_view_clear_date);
		perClearDate.setText(ImageCatchUtil.getFormatSize(getTotalSizeOfFilesInDir(Glide.getPhotoCacheDir(getContext()))));
	}

	/**
	 * Adds up file lengths recursively: a plain file gives its own length, a folder gives the sum
	 * over its children, and a folder whose listing returns null counts as 0. Example: a folder
	 * holding files of 100 and 250 bytes and an empty subfolder gives 350.
	 */
	private long getTotalSizeOfFilesInDir(final File file) {
		if (file.isFile())
			return file.length();
		final File[] children = file.listFiles();
		long total = 0;
		if (children != null)
			for (final File child : children)
				total += getTotalSizeOfFilesInDir(child);
		return total;
	}

	@Override
	public void onClick(View v) {
		// Ignores quick repeat taps so one double tap doesn't build two dialogs.
		if (CanUiUtils.isFastClick()) {
			return;
		}
		ManagedContextBase ctx = ManagedContext.of(getContext());
		CanCameraFrameFeature frameFeature = ctx
				.queryFeature(CanCameraFrameFeature.class);
		boolean isReg = AccountManager.get().getAccountLoginStatus(); 
		switch (v.getId()) {
		case R.id.peraccou_set_view_clear:
			if (isReg) {
				mDialog = new TipsSingleLineDialog(getContext(), getResources().getString(R.string.person_setting_clear_hint), this
						,R.string.cancle,R.string.camera_ok);
				mDialog.setRightTxtColor(R.color.general__color__1e88e5);
				mDialog.show();
			} 
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onLeftOnClick() {
		mDialog.dismiss();
		
	}

	@Override
	public void onRightOnClick() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				MainThread.runLater(new Runnable() {
					
					@Override
					public void run() {
						CanUiUtils.showProgress(getContext());
					}
				});
				// Glide's clearDiskCache does disk work and has to run off the main thread, which
				// is why it runs on this worker thread.
				Glide.get(getContext()).clearDiskCache();
				CacheDataBase.get().clearAll();
				MainThread.runLater(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showShortToast(getContext(), "清除成功");
						CanUiUtils.dissProgress();
						// Works the size out again after clearing so the label shows what remains.
						perClearDate.setText(ImageCatchUtil.getFormatSize(getTotalSizeOfFilesInDir(Glide.getPhotoCacheDir(getContext()))));
					}
				});
				
			}
		});
		thread.start();
		// Runs on the main thread right after start, while the worker keeps going; the progress
		// indicator covers the wait.
		mDialog.dismiss();
	}
}
