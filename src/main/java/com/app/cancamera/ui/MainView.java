/*
 * Builds the home screen: a header with avatar and add button, a pull-to-refresh camera list, and
 * a demo camera row with a publicity banner for users who are not logged in. Camera and publicity
 * data enter only through the public updateCameraList and updatePulicityList; this view itself
 * only asks MainFeature to fetch them. Each time the view becomes visible it refreshes the avatar
 * and upgrade badge, then either reloads cameras for a logged-in account or shows publicity
 * content. All prompts share one mTipsDialog field, and a broadcast receiver registered while
 * attached keeps the upgrade badge current.
 */
package com.app.cancamera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.device.ShareCamera;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsAddIPCDialog;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.core.swipe.PullToRefreshSwipeMenuListView;
import com.app.cancamera.ui.page.MainFeature;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.cancamera.ui.page.account.controller.PerAccountController;
import com.app.cancamera.ui.page.account.view.GlideRoundTransform;
import com.app.cancamera.ui.page.camera.CameraConfig;
import com.app.cancamera.ui.page.camera.controller.CameraPlayController;
import com.app.cancamera.ui.page.camera.controller.CameraSetController;
import com.app.cancamera.ui.page.camera.controller.ConnectIPCController;
import com.app.cancamera.ui.page.camera.controller.ConnectOtherCameraController;
import com.app.cancamera.ui.page.camera.controller.InviteOtherMainController;
import com.app.cancamera.ui.page.camera.view.CameraListAdapter;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.cancamera.zxing.ScanQrcodeActivity;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

public class MainView extends LinearLayout implements View.OnClickListener ,PullToRefreshSwipeMenuListView.IXListViewListener {
    HeaderView headerView;
    PullToRefreshSwipeMenuListView mCameraListView;
    /**
     * Backing list for the adapter. It is cleared and refilled in place rather than replaced,
     * passed to the adapter again each time, and its size drives showBannerLayout.
     */
    ArrayList<UDevice> mData = new ArrayList<UDevice>();
    CameraListAdapter mAdapter;
    Context mContext;
    UpgradeAppReceiver upgradeAppReceiver;
    /**
     * Field initializers run after the LinearLayout super constructor, so getContext() already
     * returns the constructor's context here. Both fields are reused by the listeners that push
     * pages.
     */
    com.app.core.app.ManagedContextBase contextBase = ManagedContext.of(getContext());
    CanCameraFrameFeature canCameraFrameFeature = contextBase.queryFeature(CanCameraFrameFeature.class);
    /**
     * Order matters: the layout must be inflated before initView looks up its children, and the
     * first camera list request goes out only once the list view and adapter are set up.
     */
    public MainView(Context context) {
        super(context);
        mContext=context;
        inflate(getContext(), R.layout.main_view, this);
        initView();
        ManagedContext.of(getContext()).queryFeature(MainFeature.class).getCameraList();
    }

    /**
     * Header height plus status bar, minus an offset. It is measured on the first logged-in tap of
     * the add icon and passed to TipsAddIPCDialog.showAddDial.
     */
    private int mHeight;
    private void initView(){
        headerView=(HeaderView)findViewById(R.id.main_view_headerview);
        headerView.setRightIcon1(R.drawable.icon_tianjia);
        updateIcon();
        headerView.setRightIconOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, checkLoginStatus has already shown the login prompt, so nothing
                // else happens and this first listener stays installed.
                boolean statusBol = checkLoginStatus();
                if(statusBol){
                    mHeight= getHeadViewHeight(headerView);
                    // Replaces this listener. This tap installs the add-dialog listener and opens
                    // the dialog through it; later taps check login again before opening it.
                    headerView.setRightIconOnclickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastClick guards against repeated taps. checkLoginStatus runs
                            // again because the user may have logged out since this listener was
                            // installed.
                            if (!CanUiUtils.isFastClick() && checkLoginStatus()) {
                                TipsAddIPCDialog.showAddDial(getContext(),new TipsAddIPCDialog.OnClickListener(){

                                    // Each option pushes a page through the shared frame feature,
                                    // except scanning, which starts the QR scan activity directly.
                                    @Override
                                    public void onAdd() {
                                        canCameraFrameFeature.pushPageSmoothly(new ConnectIPCController(contextBase,1, 1));
                                    }

                                    @Override
                                    public void onAddOther() {
                                        canCameraFrameFeature.pushPageSmoothly(new ConnectOtherCameraController(contextBase));
                                    }

                                    @Override
                                    public void onScan() {
                                        Intent it = new Intent(getContext(), ScanQrcodeActivity.class);
                                        getContext().startActivity(it);
                                    }

                                },mHeight);
                            }
                        }
                    });
                    // Fires the newly installed listener at once so the first tap still opens the
                    // add dialog.
                    v.performClick();
                }
            }
        });

        headerView.setOnBackListener(new HeaderView.OnBackListener() {
            @Override
            public boolean onBack(){
                // Tapping the avatar opens the account page when logged in, and the
                // login/registration page otherwise.
                if(AccountManager.get().getAccountLoginStatus()){
                    canCameraFrameFeature.pushPageSmoothly(new PerAccountController(contextBase));
                }else{
                    canCameraFrameFeature.pushPageSmoothly(new LoginRegistController(contextBase));
                }
                return false;
            }
        });

        mCameraListView=(PullToRefreshSwipeMenuListView)findViewById(R.id.main_view_cameraList);
        mAdapter=new CameraListAdapter(getContext());
        mAdapter.setData(mData);
        // The second argument is the id of the play area inside each row, handed to the swipe list
        // view.
        mCameraListView.setAdapter(mAdapter, R.id.camera_listview_item_view_play_rela);
        // Only pull-to-refresh is used, so onLoadMore does nothing. onVisibilityChanged switches
        // refresh off again while the user is logged out.
        mCameraListView.setPullLoadEnable(false);
        mCameraListView.setPullRefreshEnable(true);
        mCameraListView.setXListViewListener(this);

        mCameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!CanUiUtils.isFastClick()) {
                    LogUtils.writeLogD("wuyh","position=="+position);
                    // The position is one larger than the mData index, so tapping position 1 plays
                    // mData.get(0).
                    startPlayView(mData.get(position-1));
                }
            }
        });
        // Row buttons: settings goes through setOrDelView, which also handles removing shared
        // cameras; share opens the invite page.
        mAdapter.setOnItemOnClickListener(new CameraListAdapter.OnItemOnClickListener() {
            @Override
            public void onSetOnClick(Object obj) {
                setOrDelView(obj);
            }

            @Override
            public void onShareOnClick(Object dev) {
                shareDev(dev);
            }
        });
        // The demo row is part of the main layout rather than the list. It reuses list-item ids,
        // gets the demo label and fixed online styling, and its buttons go to this class's
        // onClick.
        mBannerImg = (ImageView)findViewById(R.id.main_view_banner);
        mBannerDel = (ImageView)findViewById(R.id.main_view_banner_close);
        mBannerDel.setOnClickListener(this);
        mBannerLayout = (RelativeLayout)findViewById(R.id.main_view_banner_layout);
        mDemoName = (TextView)findViewById(R.id.camera_listview_item_view_name);
        mDemoName.setText(R.string.demo_name);
        TextView mOnlineStatus = (TextView)findViewById(R.id.camera_listview_item_view_online);
        mOnlineStatus.setText("在线");
        mOnlineStatus.setBackgroundColor(getResources().getColor(R.color.general__color_1E88E5));
        mOnlineStatus.setTextColor(getResources().getColor(R.color.general__color__ffffff));
        findViewById(R.id.camera_listview_item_view_loc).setVisibility(View.GONE);

        findViewById(R.id.camera_listview_item_view_share).setOnClickListener(this);
        findViewById(R.id.camera_listview_item_view_setting).setOnClickListener(this);
        findViewById(R.id.camera_listview_item_view_play).setOnClickListener(this);
        mBannerVideoLayout = (LinearLayout)findViewById(R.id.main_view_banner_video_layout);
        // Shows the icon_jizhu marker and hides the share icon and tag, so the demo row looks like
        // an owned camera.
        findViewById(R.id.camera_listview_item_view_icon_jizhu).setVisibility(View.VISIBLE);
        findViewById(R.id.camera_listview_item_view_icon_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.camera_listview_item_view_tag).setVisibility(View.INVISIBLE);
    }
    /**
     * 分享设备
     * @param device
     */
    private void shareDev(Object device){
        ManagedContextBase contextBase = ManagedContext.of(getContext());
        // Only a UDevice opens the invite page, keyed by its device's MAC. Any other object is
        // ignored.
        if(device instanceof UDevice){
                UDevice uDevice = (UDevice)device;
            CanCameraFrameFeature canCameraFrameFeature = contextBase.queryFeature(CanCameraFrameFeature.class);
            canCameraFrameFeature.pushPageSmoothly(new InviteOtherMainController(contextBase,uDevice.getDevice().getMac()));
        }
    }
    /**
     * 跳转到播放界面
     * <p>
     */
    private void startPlayView(Object dev) {
        ManagedContextBase contextBase = ManagedContext.of(getContext());
        CanCameraFrameFeature  feature = contextBase.queryFeature(CanCameraFrameFeature.class);
        // dev may be a UDevice from the list or the HomePublicityList from the demo row.
        // CameraPlayController receives it as a plain Object.
        feature.pushPageSmoothly(new CameraPlayController(contextBase,dev));
    }

    /**
     * 跳转到设置界面
     * <p>
     */
    private void setOrDelView(final Object dev) {
        // Owned devices open the settings page. Shared cameras instead get a confirmation dialog
        // and, on confirm, are deleted through MainFeature by share code. Other types do nothing.
        if(dev instanceof UDevice){
            ManagedContextBase contextBase = ManagedContext.of(getContext());
            CanCameraFrameFeature  feature = contextBase.queryFeature(CanCameraFrameFeature.class);
            feature.pushPageSmoothly(new CameraSetController(contextBase,dev,1));
        }else if(dev instanceof ShareCamera){
            // Any earlier prompt is dismissed and dropped first, because every prompt shares the
            // single mTipsDialog field and each callback dismisses whatever that field holds.
            if (mTipsDialog != null){
                if (mTipsDialog.isShowing()){
                    mTipsDialog.dismiss();
                }
                mTipsDialog = null;
            }
            mTipsDialog = new TipsSingleLineDialog(getContext(),getContext().getString(R.string.del_share_camera_tips1), new TipsSingleLineDialog.OnFinishListener() {
                @Override
                public void onLeftOnClick() {
                    mTipsDialog.dismiss();
                }

                @Override
                public void onRightOnClick() {
                    mTipsDialog.dismiss();
                    ShareCamera camera = (ShareCamera)dev;
                    contextBase.queryFeature(MainFeature.class).deleteShareCamera(camera.getShareCode());

                }
            },R.string.cancle, R.string.camera_ok);
            mTipsDialog.setRightTxtColor(R.color.general__color__1e88e5);

            String tipsFormat = getResources().getString(R.string.del_share_camera_tips2);
            // The second tips string is a format whose placeholder is filled with the shared
            // camera's name. The result becomes the dialog's first message line.
            String tips = String.format(tipsFormat,((ShareCamera) dev).getDevName());
            mTipsDialog.setMsg1(tips);
            mTipsDialog.show();
        }

    }
    /**
     * Picks between two fixed messages: type "7" gives one, any other value gives the other.
     * dissRightButton leaves a single button, and its left callback clears the web cache and
     * requests the camera list again.
     */
    public void showCameraDeleted(final String type) {
       if (mTipsDialog != null){
            if (mTipsDialog.isShowing()){
                mTipsDialog.dismiss();
            }
            mTipsDialog = null;
        }
        mTipsDialog =new TipsSingleLineDialog(getContext(),type.equals("7")?"机主已经取消分享，刷新摄像头列表！":"机主已经删除此摄像头，刷新摄像头列表！", new TipsSingleLineDialog.OnFinishListener() {
            @Override
            public void onLeftOnClick() {
                SmartWebStore.get().cleanCache();
                ManagedContext.of(getContext()).queryFeature(MainFeature.class).getCameraList();
                mTipsDialog.dismiss();
            }

            @Override
            public void onRightOnClick() {
                mTipsDialog.dismiss();
            }
        }, R.string.camera_ok,R.string.camera_ok);
        mTipsDialog.dissRightButton();
        mTipsDialog.show();
    }
    TipsSingleLineDialog mTipsDialog;
    public void updateCameraList(ArrayList cameraList){
        LogUtils.writeLogD("wuyh","updateCameraList=="+(cameraList==null?0:cameraList.size()));
        // A null or empty list leaves the display empty; otherwise mData takes the new entries.
        // stopRefresh ends any pull-to-refresh spinner either way.
        mData.clear();
        if(!(cameraList==null||cameraList.size()==0)){
            mData.addAll(cameraList);
        }
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        mCameraListView.stopRefresh();
    }
    @Override
    public void onClick(View view) {
        // The ids handled here belong to the demo row and the banner. List rows use the adapter's
        // listeners instead.
        if (!CanUiUtils.isFastClick()) {
            switch (view.getId()){
                case R.id.camera_listview_item_view_play:
                    // Play needs the publicity list to be loaded; until it arrives the tap does
                    // nothing.
                    if(CameraConfig.mHomePublicityList!=null){
                        startPlayView(CameraConfig.mHomePublicityList);
                    }
                    break;
                case R.id.camera_listview_item_view_share:
                case R.id.camera_listview_item_view_setting:
                    // Share and settings on the demo row only show a toast.
                    ToastUtils.showShortToast(getContext(),R.string.demo_click_tips);
                    break;
                case R.id.main_view_banner_close:
                    mBannerLayout.setVisibility(GONE);
                    // Clearing the static flag keeps showBannerLayout from showing the banner
                    // again, unless other code sets the flag back.
                    WebConfig.isShowBanner = false;
                    break;
            }
        }
    }
    public void updateIcon(){
        // Reloads the account avatar into the header's back view with a round transform and the
        // default placeholder. It runs on init and on every visibility change.
        Glide.with(getContext()).load(AccountManager.get().getAccount().getIconDownPath()).placeholder(R.drawable.touxiang).transform(new BitmapTransformation[]{new GlideRoundTransform(getContext())}).into(headerView.getmBackView());
    }
    ImageView mBannerImg;
    ImageView mBannerDel;
    RelativeLayout mBannerLayout;
    TextView mDemoName;
    LinearLayout mBannerVideoLayout;

    @Override
    public void onRefresh() {
        // Clears SmartWebStore's cache before requesting the list again, the same two steps the
        // camera-removed dialog uses.
        SmartWebStore.get().cleanCache();
        ManagedContext.of(getContext()).queryFeature(MainFeature.class).getCameraList();
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * 测量headerView的实际高度
     * @return headerView高度加上状态栏高度
     */
    private int getHeadViewHeight( HeaderView headerView) {

        // UNSPECIFIED specs let the header report its natural height even if it has not been laid
        // out yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 主要是为了测量高度, 所以先将宽度测量为0
        headerView.measure(w, h);
        // 拿到头部局部的高度
        int height = headerView.getMeasuredHeight();
        //宽度用不上
        int width=headerView.getMeasuredWidth();
        int mHeight;
        //顶部状态栏的高度
        int mBarhigh=getStatusBarHeight();
        //总的高度
        mHeight = height+ mBarhigh;
        // Example: a 48-pixel header with a 24-pixel status bar gives 48 + 24 - 24 = 48.
        return  mHeight-24;

    }



//获取状态栏高度
public int getStatusBarHeight() {
    int result = 0;
    // Looks up the platform's status_bar_height dimen by name. If the identifier is not found (0),
    // the height is reported as 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0)
        result = getResources().getDimensionPixelSize(resourceId);
    return result;
}

    /**
     * Returns the login state. When logged out it also shows a prompt whose confirm button opens
     * the login page, so callers only need to stop on false.
     */
    public boolean checkLoginStatus(){
        boolean statusBol = AccountManager.get().getAccountLoginStatus();
        if (!statusBol){
            if (mTipsDialog != null){
                if (mTipsDialog.isShowing()){
                    mTipsDialog.dismiss();
                }
                mTipsDialog = null;
            }
            mTipsDialog = new TipsSingleLineDialog(getContext(),getContext().getString(R.string.login_tips), new TipsSingleLineDialog.OnFinishListener() {
                @Override
                public void onLeftOnClick() {
                        mTipsDialog.dismiss();
                }

                @Override
                public void onRightOnClick() {
                    mTipsDialog.dismiss();
                    canCameraFrameFeature.pushPageSmoothly(new LoginRegistController(contextBase));
                }
            },R.string.cancle, R.string.camera_ok);
            mTipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
            mTipsDialog.show();

        }
        return statusBol;
    }
    /**
     * 每次覆盖此页面的时候
     * <p>
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.writeLogE("lp", "win" + visibility);
        // Only the VISIBLE case does any work; other states are just logged.
        if (VISIBLE == visibility) {
            updateShowAppGrade();
            // 每次显示更新头像
            updateIcon();
            // When logged in, reloads cameras and fetches share history while
            // WebConfig.isFirstLogin is set. When logged out, fetches publicity data if none is
            // cached; otherwise it empties the list and redraws the banner from the cached copy.
            if(AccountManager.get().getAccountLoginStatus()){
                ManagedContext.of(getContext()).queryFeature(MainFeature.class).getCameraList();
                if (WebConfig.isFirstLogin)  LoginSucessManager.get().getIpcShareHistoryList(mContext);
            }else{
                if(CameraConfig.mHomePublicityList==null) {
                    ManagedContext.of(getContext()).queryFeature(MainFeature.class).getHomePublicityList();
                }else{
                    mData.clear();
                    mAdapter.setData(mData);
                    mAdapter.notifyDataSetChanged();
                    showBannerLayout();
                }
            }
        }
    }
    /**
     * 每次覆盖此页面的时候
     * <p>
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.writeLogE("lp", "vis" + visibility);
        // Same steps as onWindowVisibilityChanged, except that pull-to-refresh is also enabled
        // only for a logged-in account.
        if (VISIBLE == visibility) {
            updateShowAppGrade();
            // 每次显示更新头像
            updateIcon();
            if(AccountManager.get().getAccountLoginStatus()){
                ManagedContext.of(getContext()).queryFeature(MainFeature.class).getCameraList();
                if (WebConfig.isFirstLogin)  LoginSucessManager.get().getIpcShareHistoryList(mContext);
                mCameraListView.setPullRefreshEnable(true);
            }else{
                mCameraListView.setPullRefreshEnable(false);
                if(CameraConfig.mHomePublicityList==null) {
                    ManagedContext.of(getContext()).queryFeature(MainFeature.class).getHomePublicityList();
                }else{
                    mData.clear();
                    mAdapter.setData(mData);
                    mAdapter.notifyDataSetChanged();
                    showBannerLayout();
                }
            }
        }
    }

    /**
     * Caches the publicity data in the static CameraConfig field. The demo play button and later
     * visibility changes reuse it without fetching again.
     */
    public void updatePulicityList(HomePublicityList homePublicityList){
            CameraConfig.mHomePublicityList = homePublicityList;
            showBannerLayout();
    }

    /** 判断是否显示banner 或者占位文字 因为这两个可能都在这儿改变，所以统一来控制*/
    private void showBannerLayout() {

        // Example: with 0 or 1 cameras and publicity loaded, the banner image is loaded without
        // disk caching and shown unless it was closed. With 2 cameras, or no publicity, the
        // adapter gets the default background and the banner is hidden.
        if (mData != null && mData.size() <= 1 && CameraConfig.mHomePublicityList != null) {

            Glide.with(getContext()).load(CameraConfig.mHomePublicityList.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bn).into(mBannerImg);
            if (WebConfig.isShowBanner) mBannerLayout.setVisibility(VISIBLE);
        } else {
            mAdapter.setBackground(R.drawable.camera_default_bg);
            mBannerLayout.setVisibility(GONE);
        }
        // Separately, an empty mData swaps the list for mBannerVideoLayout, and one or more
        // cameras show the list instead.
        if (mData != null && mData.size() != 0) {
            mBannerVideoLayout.setVisibility(View.GONE);
            mCameraListView.setVisibility(View.VISIBLE);
        } else {
            mBannerVideoLayout.setVisibility(View.VISIBLE);
            mCameraListView.setVisibility(View.GONE);
        }
    }

    public void updateShowAppGrade() {
        // The badge follows the static WebConfig.isHasUpgrade flag. It is refreshed on every
        // visibility change and on each upgrade broadcast.
        boolean showTip = WebConfig.isHasUpgrade;
        if (showTip) {
            headerView.setUpgradeTipsVisibility(View.VISIBLE);
        } else {
            headerView.setUpgradeTipsVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration in onDetachedFromWindow must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        upgradeAppReceiver = new UpgradeAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.upgrade.cancamera");
        mContext.registerReceiver(upgradeAppReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(upgradeAppReceiver);
    }

    class UpgradeAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with this action only makes the view re-read WebConfig.isHasUpgrade; no
            // data from the intent is used.
            if (intent.getAction().equals("app.upgrade.cancamera")) {
                updateShowAppGrade();
            }
        }
    }
}
