/*
 * Personal account page. It shows the avatar, user name and bound phone, and routes taps to the
 * pages for changing password, name and phone, to an avatar picker, and to logout. Every value
 * shown is read from AccountManager's current account. The constructor reads them once, and
 * onVisibilityChanged reads the name and phone again each time the view becomes visible. Taps go
 * through a fast-click guard and then to CanCameraFrameFeature, which pushes the matching
 * controller page. Logout asks for confirmation and checks the network before calling
 * SmartWebStore. On success it clears local session state and removes earlier pages.
 */
package com.app.cancamera.ui.page.personal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.account.controller.LockPhoneController;
import com.app.cancamera.ui.page.account.feature.UpdatePhotoFeature;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.app.cancamera.ui.page.personal.controller.UpdateNameController;
import com.app.cancamera.ui.page.personal.controller.UpdatePhoneController;
import com.app.cancamera.ui.page.personal.controller.UpdatePwdController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PersonalView extends LinearLayout implements View.OnClickListener {
    private final HeaderView perHead;
    private final TextView personName;
    private final TextView personPassport;
    private final TextView personHint;
    private ImageView mPerHead;
    private TipsSingleLineDialog mDialog;
    /**
     * String resource IDs offered by the avatar dialog. initDialogData adds them once, in the
     * constructor.
     */
    ArrayList<Integer> mDialogList = new ArrayList<>();
    /**
     * Cached bound phone number, refreshed by updatePhone. The lock-phone tap reads it to choose
     * which page to push.
     */
    String phoneNum = "";

    public PersonalView(Context context) {
        super(context);
        inflate(context, R.layout.personal_view, this);
        perHead = (HeaderView) findViewById(R.id.personal_view_header);
        perHead.setCenterTitle(R.string.personal_title);
        findViewById(R.id.personal_view_update_pwd).setOnClickListener(this);
        findViewById(R.id.personal_view_update_name).setOnClickListener(this);
        findViewById(R.id.personal_view_update_phone).setOnClickListener(this);
        // The list is filled once here, before any tap can open the avatar dialog.
        initDialogData();
        mPerHead = (ImageView) findViewById(R.id.personal_view_icon);
        // mPerHead must be assigned above, because updateIcon loads the image into it.
        updateIcon();
        findViewById(R.id.personal_view_account_icon).setOnClickListener(this);
        personName = (TextView) findViewById(R.id.personal_view_name);
        personName.setText(AccountManager.get().getAccount().getUsername());
        findViewById(R.id.personal_view_exit_login).setOnClickListener(this);
        String curAccessToken  = AccountManager.get().getAccount().getCurAccessToken();
        // An empty access token shows the phone row and hides the WeChat row. Any non-empty token
        // does the reverse.
        findViewById(R.id.personal_view_phone).setVisibility(TextUtils.isEmpty(curAccessToken) ? VISIBLE:GONE);
        findViewById(R.id.personal_view_wechat).setVisibility(TextUtils.isEmpty(curAccessToken) ? GONE:VISIBLE);
        findViewById(R.id.personal_view_lock_phone).setOnClickListener(this);
        personPassport = (TextView) findViewById(R.id.personal_view_passport);
        personHint = (TextView) findViewById(R.id.personal_view_left_hint);
        // This call must come after personPassport and personHint are assigned, because
        // updatePhone writes to both.
        updatePhone();
    }

    /**
     * Reads the phone number from the account. A non-empty number is shown, the WeChat row becomes
     * inert and the hint changes. An empty number hides the passport text and shows the lock-phone
     * prompt instead.
     */
    private void updatePhone() {
        phoneNum = AccountManager.get().getAccount().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            personPassport.setText(phoneNum);
            personPassport.setVisibility(VISIBLE);
            findViewById(R.id.personal_view_wechat).setEnabled(false);
            findViewById(R.id.personal_view_wechat).setFocusable(false);
            findViewById(R.id.personal_view_wechat).setClickable(false);
            personHint.setText(R.string.person_left_hint);
        } else {
            findViewById(R.id.personal_view_wechat).setEnabled(true);
            personPassport.setVisibility(GONE);
            personHint.setText(R.string.lock_phone_view_title);
        }
    }

    private void initDialogData() {
        mDialogList.add(R.string.take_photo);
        mDialogList.add(R.string.photo_from_picture);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes only when the view becomes visible, so edits made on pages pushed from here
        // appear when the user returns.
        if (visibility == VISIBLE) {
            personName.setText(AccountManager.get().getAccount().getUsername());
            updatePhone();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, so a double tap cannot
        // push the same page twice.
        if (!CanUiUtils.isFastClick()) {
            int id = v.getId();
            ManagedContextBase contextBase = ManagedContext.of(getContext());

            CanCameraFrameFeature canCameraFrameFeature = contextBase.queryFeature(CanCameraFrameFeature.class);
            final UpdatePhotoFeature photoFeature;
            switch (id) {
                case R.id.personal_view_update_pwd:
                    canCameraFrameFeature.pushPageSmoothly(new UpdatePwdController(contextBase));
                    break;
                case R.id.personal_view_update_name:
                    canCameraFrameFeature.pushPageSmoothly(new UpdateNameController(contextBase));
                    break;
                case R.id.personal_view_update_phone:
                    canCameraFrameFeature.pushPageSmoothly(new UpdatePhoneController(contextBase));
                    break;
                case R.id.personal_view_lock_phone:
                    // With no bound phone this opens LockPhoneController, passing true. With a
                    // phone already bound it opens the same page as the update-phone row.
                    if (TextUtils.isEmpty(phoneNum)) {
                        canCameraFrameFeature.pushPageSmoothly(new LockPhoneController(contextBase, true));
                    } else {
                        canCameraFrameFeature.pushPageSmoothly(new UpdatePhoneController(contextBase));
                    }
                    break;
                case R.id.personal_view_account_icon:
                    photoFeature = contextBase.queryFeature(UpdatePhotoFeature.class);
                    // A new dialog is created on every tap. The item IDs it returns are the same
                    // resource IDs stored in mDialogList.
                    CustomStringListDialog updateIconDialog = new CustomStringListDialog(getContext());
                    updateIconDialog.setShowData(mDialogList);
                    updateIconDialog.setOnDialogItemClickListener(new CustomStringListDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(Integer data) {
                            // The callback unboxes the Integer to switch on it, then hands
                            // mPerHead to the photo feature so the chosen image can be shown in
                            // it.
                            switch (data) {
                                case R.string.take_photo:
                                    photoFeature.takePhoto(mPerHead);
                                    break;
                                case R.string.photo_from_picture:
                                    photoFeature.selectGallery(mPerHead);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    updateIconDialog.show();
                    break;
                case R.id.personal_view_exit_login:
                    // Confirmation dialog: the left button only closes it, and the right button
                    // starts logout.
                    mDialog = new TipsSingleLineDialog(getContext(), getResources().getString(R.string.personal_text_logout),
                            new TipsSingleLineDialog.OnFinishListener() {
                                @Override
                                public void onLeftOnClick() {
                                    mDialog.dismiss();
                                }

                                @Override
                                public void onRightOnClick() {
                                    // When offline, the method returns before dismissing, so the
                                    // dialog stays open for another try.
                                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                                        ToastUtils.showShortToast(getContext(), R.string.no_network_tips1);
                                        return;
                                    }
                                    mDialog.dismiss();
                                    // A progress indicator covers the request, and both callbacks
                                    // hide it.
                                    CanUiUtils.showProgress(getContext());
                                    SmartWebStore.get().exitLogin(new ApiWebQueryHandler() {
                                        @Override
                                        public void onWebQueryError(String s) {
                                            CanUiUtils.dissProgress();
                                            // The error message from the server is appended to the
                                            // localized failure text.
                                            ToastUtils.showShortToast(getContext(), getContext().getString(R.string.exit_fail_txt) + s);
                                        }

                                        @Override
                                        public void onWebQueryOk(Object data, boolean hasmore) {
                                            CanUiUtils.dissProgress();
                                            // On success the web cache is cleared, MQTT is stopped
                                            // and the account is marked logged out, in that order.
                                            // Then delPrevPage(2) is called on the frame feature.
                                            SmartWebStore.get().cleanCache();
                                            LoginSucessManager.get().stopMqtt();
                                            AccountManager.get().setAccountLoginStatus(false);
                                            canCameraFrameFeature.delPrevPage(2);
                                        }
                                    });

                                }
                            }, R.string.cancle, R.string.camera_ok);
                    mDialog.setRightTxtColor(R.color.general__color__1e88e5);
                    mDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Public so other code can reload the avatar after it changes. Glide shows the placeholder
     * drawable until the image at the account's icon path loads, then applies the round transform.
     */
    public void updateIcon() {
        Glide.with(getContext()).load(AccountManager.get().getAccount().getIconDownPath()).
                placeholder(R.drawable.touxiang).transform(new GlideRoundTransform(getContext())).into(mPerHead);
    }
}
