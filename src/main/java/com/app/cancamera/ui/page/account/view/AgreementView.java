/*
 * Shows the given URL in a WebView under a header with a fixed title. A progress indicator and an
 * image view stay up until a page load finishes.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;

/**
 * AgreementView.java
 * <p/>
 * 协议和帮助 跳转页面
 */

public class AgreementView extends LinearLayout {

    private final WebView webview;
    private final ImageView webImage;

    public AgreementView(Context context, String url) {
        super(context);
        inflate(context, R.layout.agreement_view, this);
        HeaderView perHead = (HeaderView) findViewById(R.id.agreement_view_header);
        perHead.setCenterTitle(R.string.peraccou_about_view_hint);
        webview = (WebView) findViewById(R.id.agreement_view_webview);
        webImage = (ImageView) findViewById(R.id.agreement_view_img);
        CanUiUtils.showProgress(getContext());
        webview.loadUrl(url);
        webview.reload();
        // For this bundled asset, the WebView is shown and the image hidden at once instead of
        // waiting for the load.
        if ("file:///android_asset/zhjtrz.html".equals(url)) {
            webview.setVisibility(View.VISIBLE);
            webImage.setVisibility(View.GONE);
        }

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.writeLogD("devlog","finish");
                CanUiUtils.dissProgress();
                webImage.setVisibility(GONE);
            }
        });

    }

}
