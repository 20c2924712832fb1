/*
 * Shows the page reached after a camera connects: a header, an expandable info panel, a naming
 * block and a next button. The constructor stores the device ID and open type, and open type 2
 * hides the naming block and turns the next button into a plain exit with a reset-success toast.
 * For any other open type, the next button passes three values to
 * ConIPCSuccFeature.addSingleDevice: the device ID, the account's current site label ID and a
 * name. A fixed default name is used when the field is blank.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.feature.ConIPCSuccFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;

/**
 * @description 功能描述 :连接摄像机成功
 */
public class ConnIPCSuccView extends LinearLayout implements OnClickListener {

    CustomEditTextLayout mName;

    String mDevId;

    LinearLayout mInfoLayout;

    LinearLayout infoLayout;
    
    /**
     * Tracks whether infoLayout is shown; it starts false, so the first tap on the expand view
     * shows the panel and the second hides it again.
     */
    boolean isExpand = false;
    
    int mOpenType = 0;

    public ConnIPCSuccView(Context context, String devID, int openType){
        super(context);
        mDevId = devID;
        mOpenType = openType;

        inflate(context, R.layout.connipc_succ_view, this);
        HeaderView headerView = (HeaderView) findViewById(R.id.connipc_succ_view_head);
        headerView.setCenterTitle(R.string.conn_succ_tips);
        findViewById(R.id.connipc_succ_view_expand_view).setOnClickListener(this);
        infoLayout = (LinearLayout) findViewById(R.id.connipc_succ_view_info_layout);
        
        findViewById(R.id.scan_qrcode_view_next).setOnClickListener(this);
        mName = (CustomEditTextLayout) findViewById(R.id.update_account_name_view_new_name);
        mName.setTextColor(R.color.general__color_FFFFFF);
        mName.setHintTextColor(R.color.general__color_969696);
        mInfoLayout = (LinearLayout) findViewById(R.id.connipc_succ_view_set_info_layout);
        // INVISIBLE hides the naming block but keeps its space, so the page keeps the same height
        // for open type 2.
        if (mOpenType == 2) {
            mInfoLayout.setVisibility(INVISIBLE);
        } else {
            mInfoLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only when CanUiUtils.isFastClick() returns false; otherwise the tap
        // is dropped with no feedback.
        if (!CanUiUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.connipc_succ_view_expand_view:
                    if(!isExpand){
                        infoLayout.setVisibility(VISIBLE);
                    }else{
                        infoLayout.setVisibility(INVISIBLE);
                    }
                    isExpand = !isExpand;
                    break;
                case R.id.scan_qrcode_view_next:
                    if (mOpenType == 2) {
                        CanCameraApp.get().getTopActivity().onBackPressed();
                        ToastUtils.showLongToast(getContext(), "摄像头重置成功！");
                    } else {
                        // A null or empty device ID stops here with a toast, so addSingleDevice is
                        // never called without an ID.
                        if (TextUtils.isEmpty(mDevId)) {
                            ToastUtils.showShortToast(getContext(), "设备ID不能为空");
                        } else {
                            // Whitespace-only input counts as blank because of the trim, e.g. "  "
                            // becomes "" and the default camera name is sent instead.
                            if (TextUtils.isEmpty(mName.getInputTxt().trim())) {
                                ManagedContext.of(getContext()).queryFeature(ConIPCSuccFeature.class).addSingleDevice(mDevId, AccountManager.get().getAccount().getCurSiteLableId(), "我的摄像机");
                            } else {
                                ManagedContext.of(getContext()).queryFeature(ConIPCSuccFeature.class).addSingleDevice(mDevId, AccountManager.get().getAccount().getCurSiteLableId(), mName.getInputTxt().trim());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
