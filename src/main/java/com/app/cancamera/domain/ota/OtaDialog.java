/*
 * A full-screen dialog that offers an app package for download, plus a static check that fetches
 * the newest package description over HTTP and shows the dialog only when that package is newer.
 * checkAppUpgrade parses the JSON reply into an OtaPackage and compares its version code with the
 * installed one. It then updates the shared WebConfig.isHasUpgrade flag, broadcasts, and builds
 * the dialog. Pressing OK passes the package's download URL to the top activity.
 */
package com.app.cancamera.domain.ota;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.cancamera.CanCameraActivity;
import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraEnv;
import com.app.cancamera.R;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.ui.utils.UiUtils;
import com.app.ui.view.BoxView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * @Title: OtaDialog.java
 */
public class OtaDialog extends Dialog {
	public OtaDialog(Context context, final OtaPackage otaPackage) {
		super(context, R.style.general__share__full_screen_dialog);
		setContentView(R.layout.ota__dialog_view);
		getWindow().setWindowAnimations(R.style.general__dialog_down_inout_animation);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		// The description box scrolls inside BoxView, whose height is capped at the end of this
		// constructor.
		setTextViewText(R.id.ota__dialog_view__des,otaPackage.getDescription());
		
		findViewById(R.id.ota__dialog_view__cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OtaDialog.this.dismiss();				
			}
		});

		// The dialog is dismissed before the download starts. The top activity must be a
		// CanCameraActivity, or the cast throws.
		findViewById(R.id.ota__dialog_view__ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				OtaDialog.this.dismiss();
				((CanCameraActivity)CanCameraApp.get().getTopActivity()).downLoadApk(otaPackage.getDownloadUrl());
				ToastUtils.showLongToast(getContext(), "升级包正在后台下载...");
			}
		});
		BoxView boxView = (BoxView) findViewById(R.id.ota__dialog_view__des_group);
		// Caps the description area at a third of the screen, so on a 1920 px tall screen it stops
		// growing at 640 px.
		boxView.setMaxHeight(UiUtils.getScreenHeight(getContext()) / 3);
	}
	
	private void setTextViewText(int id,String text) {
		TextView textView = (TextView) this.findViewById(id);
		textView.setText(text);
	}

	/**
	 * Asks WebConfig.UDATE_URL_HTTP for the newest package ({"error":0,"data":{...}}, see
	 * OtaPackage). WebConfig.isHasUpgrade is set when its version code is above this app's, the
	 * "app.upgrade.cancamera" broadcast tells the badges, and this dialog is shown for it. Must be
	 * called on the main thread with an Activity context.
	 */
	public static void checkAppUpgrade(final Context context) {
		new AsyncHttpClient().get(context, WebConfig.UDATE_URL_HTTP, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jo = new JSONObject(responseString);
					// optInt returns 0 for a missing "error" key, so a reply without one is
					// handled as a success.
					if (jo.optInt("error") != 0) {
						return;
					}
					OtaPackage otaPackage = new OtaPackage(jo.getJSONObject("data"));
					// The app version string must be a plain integer. Otherwise parseInt throws
					// and the catch below only logs it.
					int curVersion = Integer.parseInt(CanCameraEnv.get().getAppVersion());
					WebConfig.isHasUpgrade = otaPackage.getVersionCode() > curVersion;
					// The broadcast goes out whether or not there is an upgrade, so receivers also
					// learn when the flag turns false.
					context.sendBroadcast(new Intent("app.upgrade.cancamera"));
					if (WebConfig.isHasUpgrade) {
						new OtaDialog(context, otaPackage).show();
					}
				} catch (Exception e) {
					LogUtils.writeLogE("ota", "checkAppUpgrade: " + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the status code is logged. The flag is left unchanged and no broadcast is
				// sent.
				LogUtils.writeLogE("ota", "checkAppUpgrade failed: " + statusCode);
			}
		});
	}
}
