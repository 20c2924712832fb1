/*
 * Shows an invite QR code with an error overlay on top of it. updateCode hides the overlay and
 * draws the given string as a QR bitmap sized to the image view's current height, while showError
 * makes the overlay visible again. The underlined link and the overlay's confirm button each look
 * up ShareFeature from the ManagedContext and call getInviteCode. The confirm button hides the
 * overlay first, and the close button only hides it.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.feature.ShareFeature;
import com.app.cancamera.utils.QrCodeUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

/**
 * 以一个邀请的形式生成二维码 不带其他连接信息
 */
public class InviteByQRCodeView extends RelativeLayout {

    ImageView mCodeView;
    TextView mChangeText;
    RelativeLayout mErrorRel;

    public InviteByQRCodeView(Context context) {
        super(context);
        inflate(context, R.layout.share_by_qrcode_view, this);

        HeaderView headView = (HeaderView) findViewById(R.id.invite_qrcode_view_head);
        headView.setCenterTitle("二维码分享");

        mCodeView = (ImageView) findViewById(R.id.invite_qrcode_view_qrcode);
        mChangeText = (TextView) findViewById(R.id.invite_qrcode_view_change_button);
        mChangeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mChangeText.setTextColor(Color.parseColor("#1e88e5"));
        // The feature is queried from the ManagedContext on every click instead of being held in a
        // field.
        mChangeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagedContextBase c = ManagedContext.of(getContext());
                ShareFeature feature = c.queryFeature(ShareFeature.class);
                feature.getInviteCode();
            }
        });
        //加载错误的页面
        mErrorRel = (RelativeLayout) findViewById(R.id.qrcode_error_rel);
        findViewById(R.id.qrcode_error_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorRel.getVisibility() == VISIBLE)
                    mErrorRel.setVisibility(GONE);
            }
        });
        // Hides the overlay, then repeats the invite-code request made by the underlined link
        // above.
        findViewById(R.id.qrcode_error_con_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorRel.getVisibility() == VISIBLE)
                    mErrorRel.setVisibility(GONE);
                ManagedContextBase c = ManagedContext.of(getContext());
                ShareFeature feature = c.queryFeature(ShareFeature.class);
                feature.getInviteCode();
            }
        });
    }

    /**
     * Hides the overlay on every call, even when the code turns out to be empty. A null or empty
     * code only shows a toast and leaves the previous bitmap in place. A failure inside
     * createQRCode is caught and also ends in a toast.
     */
    public void updateCode(String code) {
        if (mErrorRel.getVisibility() == VISIBLE) {
            mErrorRel.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(code)) {
            try {
                // The bitmap side equals the image view's height at call time, which is 0 if this
                // runs before the first layout pass.
                Bitmap bm = QrCodeUtils.createQRCode(code, mCodeView.getHeight());
                mCodeView.setImageBitmap(bm);
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(getContext(), "无法生成二维码");
            }
        } else {
            ToastUtils.showShortToast(getContext(), "字符串为空");
        }
    }

    public void showError() {
        mErrorRel.setVisibility(VISIBLE);
    }
}
