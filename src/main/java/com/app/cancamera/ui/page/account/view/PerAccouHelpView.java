/*
 * Shows help content in a WebView under a header and asks PerAccontHelpFeature for the help data
 * at construction. setData loads a URL and, once the page finishes, makes the WebView visible and
 * dismisses the progress indicator. The header's back action walks back through the WebView
 * history first.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.account.feature.PerAccontHelpFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;

public class PerAccouHelpView extends LinearLayout {
	public PerAccouHelpView(Context context) {
		super(context);
		inflate(context, R.layout.peraccou_help_view, this);
		perHead = (HeaderView) findViewById(R.id.peraccou_help_view_header);
		perHead.setCenterTitle(R.string.peraccount_view_helpdetail);
		helpRela=(RelativeLayout) findViewById(R.id.peraccou_help_view_rela);
		webview=(WebView) findViewById(R.id.peraccou_help_view_web);
		ManagedContext.of(getContext()).queryFeature(PerAccontHelpFeature.class)
		.queryIPCHelp();
		perHead.setOnBackListener(new HeaderView.OnBackListener() {		
			@Override
			public boolean onBack() {
				// Returns true after stepping back when the WebView has an earlier page, and false
				// when it has none.
				boolean ifCanback=webview.canGoBack();
				if(ifCanback){
					webview.goBack();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * 是否可以返回上一层
	 */
	public boolean getWebBackStatus(){
		return webview.canGoBack();
	}
	public void  onWebBackCan(){
		webview.goBack();
	}
	private final HeaderView perHead;
	private final WebView webview;
	private final RelativeLayout helpRela;
	public void setData(String htmlStr){
		webview.loadUrl(htmlStr);
		// Each call installs a new client whose onPageFinished shows the WebView and hides the
		// progress indicator.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview.setVisibility(View.VISIBLE);
				CanUiUtils.dissProgress();
			}
		});
	}
	/**
	 * true hides the helpRela layout, false shows it.
	 */
	public void setListVisibility(boolean isLoadFinished) {
		if(isLoadFinished){
			helpRela.setVisibility(View.GONE);
		}else{
			helpRela.setVisibility(View.VISIBLE);
		}
	}
}
