/*
 * Receives WeChat SDK callbacks for login and sharing, shows a toast for each result and closes
 * itself. A successful login response carries a code that getTokenForCode exchanges for an access
 * token and openid, which then fetch the user info. After a successful login the activity finishes
 * only once that second request answers or either request fails. Intents that reach a running
 * instance are passed to the same API object created in onCreate.
 */
package com.app.cancamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.cancamera.R;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.personal.bean.WXInfo;
import com.app.cancamera.ui.page.personal.bean.WeChat;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信交互界面 
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;

	/**
	 * The most recent login code, kept for the token exchange.
	 */
	private String code;
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dismisses any progress indicator still showing.
		CanUiUtils.dissProgress();
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Stays 0 for response types other than 1 and 2, where no toast is shown.
		int result = 0;

		switch (resp.getType()) {
		case 1: // 授权登录
			switch (resp.errCode) {
			case 0:
				result = R.string.errcode_success;
				// On success the activity stays open; it finishes later, in the web request
				// handlers.
				code = ((SendAuth.Resp) resp).token;
				getTokenForCode(code);
				break;
			case -2:
				result = R.string.errcode_cancel;
				finish();
				break;
			case -4:
				result = R.string.errcode_deny;
				finish();
				break;
			default:
				result = R.string.errcode_unknown;
				finish();
				break;
			}
			// Every login outcome, success included, shows a toast from a string resource.
			ToastUtils.showShortToast(this, result);
			break;
		case 2: // 分享
			String shareResult = "";
			switch (resp.errCode) {
			case 0:
				shareResult = "分享成功";
				break;
			case -2:
				shareResult = "用户取消";
				break;
			case -4:
				shareResult = "分享失败";
				break;
			default:
				shareResult = "未知错误";
			}
			ToastUtils.showShortToast(this, shareResult);
			// Sharing closes the activity whatever the outcome.
			finish();
			break;
		default:
			// Other response types leave the activity open with no toast.
			break;
		}
	}

	/**
	 * Chains two HTTPS requests: the code exchange yields a WeChat bean whose access token and
	 * openid build the user-info URL. The method returns null; results arrive only through the
	 * handlers.
	 */
	public String getTokenForCode(String code){
		//https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
		//https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID

		final String codeurl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+"WX_APP_ID_PLACEHOLDER"
				+"&secret="+"WX_APP_SECRET_PLACEHOLDER"+"&code="+code+"&grant_type=authorization_code";
		SmartWebStore.get().getToken(codeurl, new ApiWebQueryHandler<WeChat>() {
			@Override
			public void onWebQueryError(String errorString) {
				// A failure at either step shows a toast and finishes the activity, so login must
				// be started again.
				ToastUtils.showShortToast(WXEntryActivity.this, "请求失败，重新登陆");
				WXEntryActivity.this.finish();
			}

			@Override
			public void onWebQueryOk(WeChat result, boolean hasMore) {
				String userinfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+result.getAccess_token()+"&openid="+result.getOpenid();
				SmartWebStore.get().inTokenForInfo(userinfoUrl,result.getAccess_token(),result.getOpenid(), new ApiWebQueryHandler<WXInfo>() {
					@Override
					public void onWebQueryError(String errorString) {
						ToastUtils.showShortToast(WXEntryActivity.this, "请求失败，重新登陆");
						WXEntryActivity.this.finish();
					}

					@Override
					public void onWebQueryOk(WXInfo result, boolean hasMore) {
						// Only a completed user-info request sets the static WebConfig.isHide
						// flag.
						WebConfig.isHide = true;

						WXEntryActivity.this.finish();
					}
				});
			}
		});
		return null;
	}
}
