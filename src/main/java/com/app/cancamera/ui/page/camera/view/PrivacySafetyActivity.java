/*
 * Builds the privacy-protection screen as an activity. A switch sends an open or close privacy
 * request through SmartWebStore and shows or hides the time-slot list. Two question icons each
 * toggle a tip text and its triangle marker. List rows report clicks back to onItemClick. mData is
 * the shared backing list: both a row click and the time picker callback change its select flags
 * and then rebind it into PrivacySafetyTimeListView. Each request shows a progress indicator first
 * and dismisses it in both the success and the error callback.
 */
package com.app.cancamera.ui.page.camera.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.device.PrivacySafetyTime;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 说明:隐私保护
 */
public class PrivacySafetyActivity extends BaseControlActivity implements View.OnClickListener, PrivacySafetyTimeListView.OnItemClickListener {

    /**
     * Rows shown in the time list; a change to their select flags or names appears only after
     * bindDataToSetLayoutHeight is called again.
     */
    ArrayList<PrivacySafetyTime> mData = new ArrayList<>();
    private LinearLayout mTimeSelectLayout;
    private PrivacySafetyTimeListView mTimeListView;
    ImageView mKaiGuanYiWen;//开关疑问
    ImageView mPrivacyYinWen;//隐私保护疑问
    ImageView mKaiGuanSanJiao;
    ImageView mPrivacySanJiao;
    TextView mKaiGuanTips;
    TextView mPrivacyTips;
    CheckBox mPrivacySwitch = null;//隐私保护开关
    /**
     * Created on the first custom-row click and reused on later clicks.
     */
    TimePickView mTimePickView;
    /**
     * Wheel labels, empty until the first custom-row click fills them once.
     */
    ArrayList<String> mTimeData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_safety_activity);
        HeaderView header = (HeaderView) findViewById(R.id.privacy_safety_activity_headerview);
        header.setCenterTitle(R.string.private_save);
        mTimeSelectLayout = (LinearLayout) findViewById(R.id.privacy_safety_activity_timeselect_layout);
        // Built in code rather than taken from the layout, and added to mTimeSelectLayout only
        // after initData has run and the rows have been bound.
        mTimeListView = new PrivacySafetyTimeListView(this);
        mTimeListView.setOnItemClickListener(this);
        initData();
        mTimeListView.bindDataToSetLayoutHeight(mData);
        mTimeSelectLayout.addView(mTimeListView);
        mKaiGuanYiWen = (ImageView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen);
        mKaiGuanYiWen.setOnClickListener(this);
        mPrivacyYinWen = (ImageView) findViewById(R.id.privacy_safety_activity_yinsibaohu_yiwen);
        mPrivacyYinWen.setOnClickListener(this);
        mKaiGuanSanJiao = (ImageView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen_sanjiao);
        mPrivacySanJiao = (ImageView) findViewById(R.id.privacy_safety_activity_yinsibaohuyiwen_sanjiao);
        mKaiGuanTips = (TextView) findViewById(R.id.privacy_safety_activity_kaiguan_yiwen_tips);
        mPrivacyTips = (TextView) findViewById(R.id.privacy_safety_activity_yinsibaohu_yiwen_tips);
        mPrivacySwitch = (CheckBox) findViewById(R.id.privacy_safety_activity_switch_yinsibaohu_notiy);
        mPrivacySwitch.setOnClickListener(this);
        // The slot list is visible only while the privacy switch is checked, and the same rule is
        // applied again after each switch click.
        mTimeSelectLayout.setVisibility(mPrivacySwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void initData() {
    }


    @Override
    public void onClick(View view) {
        if (CanUiUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.privacy_safety_activity_switch_yinsibaohu_notiy:
                // A CheckBox flips its checked state before its OnClickListener runs, so isChecked
                // here and in privicySatety already reports the new state.
                privicySatety();
                mTimeSelectLayout.setVisibility(mPrivacySwitch.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.privacy_safety_activity_kaiguan_yiwen://开关疑问
                // Each question icon toggles its own tip and triangle from their current
                // visibility, independently of the other pair, so both tips can be open at once.
                mKaiGuanTips.setVisibility(mKaiGuanTips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mKaiGuanSanJiao.setVisibility(mKaiGuanSanJiao.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.privacy_safety_activity_yinsibaohu_yiwen://隐私保护
                mPrivacyTips.setVisibility(mPrivacyTips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mPrivacySanJiao.setVisibility(mPrivacySanJiao.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                break;
        }
    }

    private void privicySatety() {
        // Turning on sends openCameraPrivacy with "00:00:00" as both start and end; turning off
        // sends closeCameraPrivacy for the id from the base class.
        if (mPrivacySwitch.isChecked()) {//开启隐私时间
            openCameraPrivacy("00:00:00", "00:00:00");
        } else {
            CanUiUtils.showProgress(this);
            SmartWebStore.get().closeCameraPrivacy(id, new ApiWebQueryHandler() {
                @Override
                public void onWebQueryError(String msg) {
                    ToastUtils.showShortToast(PrivacySafetyActivity.this, "修改失败" + msg);
                    CanUiUtils.dissProgress();
                }

                @Override
                public void onWebQueryOk(Object obj, boolean isremote) {
                    CanUiUtils.dissProgress();
                }
            });

        }
    }

    /**
     * Shared by the switch and the custom picker: it shows progress, then asks SmartWebStore to
     * open privacy for the base-class id with the given start and end and an empty fourth
     * argument, and either callback dismisses the progress.
     */
    private void openCameraPrivacy(String startime, String endtime) {
        CanUiUtils.showProgress(this);
        SmartWebStore.get().openCameraPrivacy(id, startime, endtime, "", new ApiWebQueryHandler() {
            @Override
            public void onWebQueryError(String msg) {
                ToastUtils.showShortToast(PrivacySafetyActivity.this, "修改失败" + msg);
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Object obj, boolean isremote) {
                CanUiUtils.dissProgress();
            }
        });
    }

    @Override
    public void onItemClick(PrivacySafetyTime privacySafetyTime) {
        // The custom row opens a time picker instead of changing the selection, so selection and
        // the open request happen only when the picker reports a choice.
        if (privacySafetyTime.getId() == PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_CUSTOM) {
            if (mTimeData.size() == 0) {
                // 120 labels come from i % 24, so "00:00" to "23:00" repeat five times; i = 5
                // gives "05:00" and i = 37 gives 13, "13:00".
                for (int i = 0; i < 120; i++) {
                    int number = i % 24;
                    if (number < 10) {
                        mTimeData.add("0" + number + ":00");
                    } else {
                        mTimeData.add(number + ":00");
                    }

                }
            }
            if (mTimePickView == null) {
                mTimePickView = new TimePickView(this, mTimeData);
            }
            if (!mTimePickView.isShowing()) {
                mTimePickView.show();
            }
            mTimePickView.setOnWheelViewListener(new TimePickView.onWheelViewListener() {

                @Override
                public void onSelect(String startime, String endtime) {
                    // Every row with the custom id becomes selected and is relabelled, e.g.
                    // "自定义（08:00-18:00）", and all other rows are cleared before the rebind and the
                    // request.
                    for (PrivacySafetyTime item : mData) {
                        if (item.getId() == PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_CUSTOM) {
                            item.setSelect(true);
                            item.setName("自定义（" + startime + "-" + endtime + "）");
                        } else {
                            item.setSelect(false);
                        }
                    }
                    mTimeListView.bindDataToSetLayoutHeight(mData);
                    openCameraPrivacy(startime, endtime);
                }
            });
        } else {
            // Preset rows are matched by name, not id, so every row whose name equals the clicked
            // row's name is selected; no request is sent in this branch.
            for (PrivacySafetyTime item : mData) {
                if (privacySafetyTime.getName().equals(item.getName())) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            mTimeListView.bindDataToSetLayoutHeight(mData);
        }
    }

    @Override
    void play() {

    }

    @Override
    void dissProgress(String token) {


    }
}
