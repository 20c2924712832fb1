/*
 * Shows a QR code built from the Wi-Fi info passed in plus a camera token, with an error overlay
 * and two navigation links. The token is requested from SelectWifiFeature in three places: the
 * constructor, whenever the view becomes visible, and the overlay's confirm button. updateQRcode
 * takes the token and draws the code. The next button pushes ConnectIPCWiFiController with the
 * open type given at construction, and the tips link pushes ConnectNoticeWrongController, both
 * through CanCameraFrameFeature.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.controller.ConnectIPCWiFiController;
import com.app.cancamera.ui.page.camera.controller.ConnectNoticeWrongController;
import com.app.cancamera.ui.page.camera.feature.SelectWifiFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.QrCodeUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

public class ScanQRcodeView extends LinearLayout implements
        View.OnClickListener {

    ImageView mQrcode;
    String mWifiInfo;// wifi信息
    int mOpenType = 0;
    RelativeLayout mErrorRel;

    public ScanQRcodeView(Context context, String wifiinfo, int openType) {
        super(context);
        this.inflate(context, R.layout.scan_qrcode_view, this);
        mWifiInfo = wifiinfo;
        mOpenType = openType;
        LogUtils.writeLogE("qrcode", "qrCodeStr received");
        HeaderView headView = (HeaderView) findViewById(R.id.scan_qrcode_view_head);
        headView.setCenterTitle(R.string.qrcode_creator);
        // Returns true only while the error overlay is visible and false otherwise.
        headView.setOnBackListener(new HeaderView.OnBackListener() {
            @Override
            public boolean onBack() {
                if (mErrorRel.getVisibility() == VISIBLE)
                    return true;
                return false;
            }
        });
        TextView novoiceText = (TextView) findViewById(R.id.scan_qrcode_view_novoice_tips);
        novoiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.scan_qrcode_view_novoice_tips).setOnClickListener(this);

        findViewById(R.id.scan_qrcode_view_next).setOnClickListener(this);

        mQrcode = (ImageView) findViewById(R.id.scan_qrcode_view_qrcode);
        ManagedContextBase c = ManagedContext.of(getContext());
        SelectWifiFeature feature = c.queryFeature(SelectWifiFeature.class);
        // Requests the token as soon as the view is built; the image is only set once updateQRcode
        // receives a token.
        feature.getCameraToken();

        mErrorRel = (RelativeLayout) findViewById(R.id.qrcode_error_rel);
        findViewById(R.id.qrcode_error_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorRel.getVisibility() == VISIBLE)
                    mErrorRel.setVisibility(GONE);
            }
        });
        // Hides the overlay and asks for a fresh token, the same request the constructor makes.
        findViewById(R.id.qrcode_error_con_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorRel.getVisibility() == VISIBLE)
                    mErrorRel.setVisibility(GONE);
                ManagedContextBase c = ManagedContext.of(getContext());
                SelectWifiFeature feature = c.queryFeature(SelectWifiFeature.class);
                feature.getCameraToken();
            }
        });
    }

    /**
     * Android calls this when this view or one of its ancestors changes visibility, so changedView
     * may be an ancestor. Each change to VISIBLE asks for a new token.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            ManagedContextBase c = ManagedContext.of(getContext());
            SelectWifiFeature feature = c.queryFeature(SelectWifiFeature.class);
            feature.getCameraToken();
        }
    }

    public void updateQRcode(String token) {
        // String concatenation turns a null part into the text "null", so code is empty only when
        // both parts are empty strings. For example, info "abc" and a null token give "abcnull".
        String code = mWifiInfo + token;
        LogUtils.writeLogE("qrcode","生成二维码code");
        if (!TextUtils.isEmpty(code)) {
            try {
                // The bitmap side equals the image view's height at the moment this runs.
                Bitmap bm = QrCodeUtils.createQRCode(code, mQrcode.getHeight());
                mQrcode.setImageBitmap(bm);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(getContext(), "无法生成二维码");
            }
        } else {
            ToastUtils.showShortToast(getContext(), "字符串为空");
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before any page is pushed.
        if (CanUiUtils.isFastClick()) {
            return;
        }
        ManagedContextBase c = ManagedContext.of(getContext());
        final CanCameraFrameFeature cameraFeature = c
                .queryFeature(CanCameraFrameFeature.class);
        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.scan_qrcode_view_next:
                cameraFeature.pushPageSmoothly(new ConnectIPCWiFiController(c, mOpenType));
                break;
            case R.id.scan_qrcode_view_novoice_tips:
                cameraFeature
                        .pushPageSmoothly(new ConnectNoticeWrongController(c));
                break;
        }
    }

    public void showError() {
        mErrorRel.setVisibility(VISIBLE);
    }
}
