/*
 * Lets the user choose a Wi-Fi network and password for a camera, then opens a QR code page built
 * from that choice. At construction the view reads the latest Wi-Fi scan, skips results whose
 * frequency in decimal starts with 5, removes duplicate and empty names, and puts the first name
 * into the name field. The drop-down button swaps the password panel for a list of those names.
 * Picking a name swaps back, and GATESTATUS_ISOPEN tracks which panel is shown. The next button
 * checks the password length, joins name and password with ":?:" and pushes ScanQRCodeController
 * with the open type given to the constructor.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.CustomListView;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.page.camera.controller.ConnectLightWrongController;
import com.app.cancamera.ui.page.camera.controller.ScanQRCodeController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.ui.view.HatGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Hosts both panels in one RelativeLayout and handles every click itself through onClick,
 * dispatched by view id.
 */
public class ConnectWiFiSetView extends RelativeLayout implements View.OnClickListener {

    private final ImageView connnectBtn;//按钮
    private final TextView connecWifiHint;
    private final EditText connectWayname;
    private CustomListView connectCustom;
    private final RelativeLayout connectCustomRela;
    /**
     * Distinct, non-empty network names in scan order; built by initGateList and bound to the
     * drop-down list.
     */
    private List<String> list;
    private final RelativeLayout mConnectGateRela;
    /**
     * Raw SSIDs gathered from the scan before duplicates are removed.
     */
    private List<String> mData = new ArrayList<>();
    private String mToken ="";
    CustomEditTextLayout mPwd;
    private final Context context;

    /**
     * The open type is stored here and later passed unchanged to ScanQRCodeController. Field
     * initializers run before this body, so the default of 0 on mOpenType is replaced.
     */
    public ConnectWiFiSetView(Context context, int mOpenType) {
        super(context);
        this.context = context;
        this.mOpenType = mOpenType;
        inflate(getContext(), R.layout.connect_wifi_set_view, this);
        //头布局操作
        HeaderView header = (HeaderView) findViewById(R.id.connect_ipc_gate_list_view_head);
        header.setCenterTitle(R.string.connect_ipc_gate_list_view);

        mConnectGateRela = (RelativeLayout) findViewById(R.id.connect_ipc_gate_list_view_waypass_rela);
        connectCustomRela = (RelativeLayout) findViewById(R.id.connect_ipc_gate_list_view_custom);
        //椭圆按钮
        findViewById(R.id.connect_ipc_gate_list_view_next).setOnClickListener(this);
        connectWayname = (EditText) findViewById(R.id.connect_ipc_gate_list_view_wayname);
        // Must run after connectWayname is found, because it writes into that field, and before
        // bindData, which reads the list it builds.
        initGateList();
        //自定义listview
        initCustom();
        // The list holds the same List object built above, so later changes to mData do not reach
        // it.
        connectCustom.bindData(list);
        connectCustom.setHeaderViewGone();
        // Starts with the password panel shown and the drop-down hidden, which matches
        // GATESTATUS_ISOPEN being false.
        mConnectGateRela.setVisibility(View.VISIBLE);
        connectCustomRela.setVisibility(View.GONE);
        connectCustomRela.addView(connectCustom);

        //输入框前面下拉按钮
        connnectBtn = (ImageView) findViewById(R.id.connect_ipc_gate_list_view_btn);
        connnectBtn.setOnClickListener(this);
        connectCustom.setBackgroundColor(getResources().getColor(R.color.general__color_1B242A));

        //mPwd 输入框
        mPwd = (CustomEditTextLayout) findViewById(R.id.connect_ipc_gate_list_view_waypass);
        mPwd.setHintTextColor(R.color.general__color_969696);
        mPwd.setTextColor(R.color.general__color_FFFFFF);

        connecWifiHint = (TextView) findViewById(R.id.connect_ipc_gate_list_view_wifihint);
        connecWifiHint.setOnClickListener(this);

        // setFlags replaces all paint flags, so anti-aliasing has to be turned back on by the next
        // line.
        connecWifiHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connecWifiHint.getPaint().setAntiAlias(true);

        RelativeLayout connectWayNameRela = (RelativeLayout) findViewById(R.id.connect_ipc_gate_list_view_wayname_rela);
        connectWayNameRela.setOnClickListener(this);
    }

    public void updateToken(String token){
        mToken = token;
    }

    /**
     * 根据Android API中提供的WifiManager，来实现对当前状态可用的Wifi进行检索
     */
    private void initGateList() {
        // getScanResults gives the results of the last scan, so the names reflect that scan rather
        // than a new one.
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<ScanResult> results = wifimanager.getScanResults();
        // Whatever is set here is always replaced below, either by the first filtered name or by
        // the fallback text.
        if (results.size() != 0) {
            connectWayname.setText(results.get(0).SSID);
        }
        //过滤掉5G频段
        for (int i = 0; i < results.size(); i++) {
            try {
                // ScanResult.frequency is in MHz, so 5 GHz channels read like 5180 and are
                // skipped, while 2.4 GHz ones like 2437 are kept. If this check throws, the catch
                // lets the SSID through.
                if (results != null && results.get(i) != null && String.valueOf(results.get(i).frequency).startsWith("5")) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mData.add(results.get(i).SSID);
        }

        //去掉重复值
        list = removeDuplicateWithOrder(mData);

        // With no usable network the fallback text goes into the field, and the next button would
        // send it as the network name.
        if (list.size() > 0) {
            connectWayname.setText(list.get(0));
        } else {
            connectWayname.setText("获取不到wifi列表");
        }
    }

    /**
     * 去掉list中重复的值
     */
    public static List<String> removeDuplicateWithOrder(List<String> list) {
        // Keeps the first occurrence of each value in input order; the HashSet only answers
        // whether a value has been seen before. The input must hold no null, because toString is
        // called on every new element.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            // An empty string is still recorded in the set, so every later empty string is dropped
            // as a duplicate before the length check runs.
            if (set.add(element))
                if (element.toString() != null && element.toString().length() > 0) {
                    newList.add(element.toString());
                }
        }
        return newList;
    }


    //自定义弹出 listView
    private void initCustom() {
        // Rows reuse recycled views through a ViewHolder kept in the view tag, so findViewById
        // runs once per inflated row.
        connectCustom = new CustomListView<String>(getContext()) {
            @Override
            public View getItemView(final String location, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.connect_ipc_gate_item_view, null);
                    view.setTag(new ViewHolder((TextView) view.findViewById(R.id.connect_ipc_gate_item_view_text)));
                }
                ViewHolder viewHolder = (ViewHolder) view.getTag();

                viewHolder.scene_custom_text.setText(location);
                return view;
            }

            @Override
            public void onItemClick(HatGridView hatGridView, View view, String location) {
                // Copies the chosen name into the field, opens the keyboard on it, then restores
                // the password panel. Resetting the flag makes the next press of the drop-down
                // button open the list again.
                connectWayname.setText(location);
                setShowInput(location);
                connectCustomRela.setVisibility(View.GONE);
                mConnectGateRela.setVisibility(View.VISIBLE);
                GATESTATUS_ISOPEN = false;
            }
        };
    }


    /**
     * True while the drop-down list is shown and the password panel is hidden; changed only by the
     * drop-down button and by a list item click.
     */
    private boolean GATESTATUS_ISOPEN = false;//控制布局显示状态

    //显示输入框
    private void setShowInput(String location){
        // Places the cursor at the end of the text. location must be no longer than the field's
        // current text, or setSelection throws. Both callers meet this: one sets the text to
        // location first, the other passes the trimmed text.
        connectWayname.setSelection(location.length());
        connectWayname.setFocusable(true);
        connectWayname.setFocusableInTouchMode(true);
        connectWayname.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) connectWayname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(connectWayname, 0);
    }

    @Override
    public void onClick(View view) {

        // Every click is ignored when CanUiUtils.isFastClick() returns true, so none of the cases
        // below run for that click.
        if (!CanUiUtils.isFastClick()){
            ManagedContextBase context = ManagedContext.of(getContext());
            CanCameraFrameFeature feature = context.queryFeature(CanCameraFrameFeature.class);
            switch (view.getId()) {
                case R.id.connect_ipc_gate_list_view_wifihint:
                    feature.pushPageSmoothly(new ConnectLightWrongController(context, 2));
                    break;
                case R.id.connect_ipc_gate_list_view_wayname_rela:
                    //显示键盘
                    String wayName = connectWayname.getText().toString().trim();
                    // Trimming keeps wayName no longer than the field text, which keeps the
                    // setSelection call inside setShowInput in range.
                    setShowInput(wayName);
                    break;
                case R.id.connect_ipc_gate_list_view_btn:

                    // Toggles the two panels so that exactly one of them is visible, and records
                    // which one in GATESTATUS_ISOPEN.
                    if (GATESTATUS_ISOPEN) {
                        connectCustomRela.setVisibility(View.GONE);
                        mConnectGateRela.setVisibility(View.VISIBLE);
                        GATESTATUS_ISOPEN = false;
                    } else {
                        connectCustomRela.setVisibility(View.VISIBLE);
                        mConnectGateRela.setVisibility(View.GONE);
                        GATESTATUS_ISOPEN = true;
                    }

                    break;
                case R.id.connect_ipc_gate_list_view_next:


                    // The name strLength holds the trimmed password text itself, not its length.
                    String  strLength = mPwd.getInputTxt().toString().trim();
                    // An empty password is allowed and a password of 1 to 7 characters is
                    // rejected. For example, abc123 (6) shows the toast, abcd1234 (8) passes, and
                    // an empty password passes.
                    if (!TextUtils.isEmpty(strLength) && strLength.length()<=7) {
                        //wifi 密码位数不够
                        ToastUtils.showShortToast(this.context,"密码必须大于等于8位或为空");
                        return;
                    }



                    //下一步跳二维码界面
                    String qrCode = formatWifiName() + ":?:" +  mPwd.getInputTxt().toString().trim() + ":?:";
                    // Example: name Home with password abcd1234 gives Home:?:abcd1234:?:, and an
                    // empty password gives Home:?::?:.
                    feature.pushPageSmoothly(new ScanQRCodeController(context, qrCode, mOpenType));

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set in the constructor and forwarded to ScanQRCodeController when the next button is
     * pressed.
     */
    int mOpenType =0;
    /**
     * 格式化wifi名称
     */
    public String formatWifiName() {
        return connectWayname.getText().toString().trim();
    }

    class ViewHolder {
        TextView scene_custom_text;

        public ViewHolder(TextView scene_custom_text) {
            this.scene_custom_text = scene_custom_text;
        }
    }

}
