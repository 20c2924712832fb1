/*
 * Runs the post-login setup and the message relay for the app. loginSuccess opens the cache
 * database and makes sure the account has a current family, either by picking one from the server
 * list or by creating one. It then starts and binds MessageService, whose messages come back
 * through onMessageReceived and are passed to every registered receiver. The static contexts are
 * shared: mContext, set by startup, is used for starting, binding and stopping the service, and
 * viewContext, set by updateContext, is used for dialogs. It also shows an expired-login dialog
 * and walks pending camera-share invitations one at a time in a dialog.
 */
package com.app.cancamera.domain.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.family.Family;
import com.app.cancamera.domain.family.FamilyList;
import com.app.cancamera.domain.message.MessageReceiver;
import com.app.cancamera.domain.message.MessageService;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.netprotocol.http.cache.db.CacheDataBase;
import com.app.cancamera.ui.core.TipsLoginDialog;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.MainFeature;
import com.app.cancamera.ui.page.account.bean.LoginInviteEntity;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements MessageReceiver itself so the bound service can deliver to this one object, which
 * then relays to the listeners it holds.
 */
public class LoginSucessManager implements LoginSucessFeature,MessageReceiver{
    public static final String TAG = LoginSucessManager.class.getSimpleName().toString();
    private static LoginSucessManager instance;
    /**
     * Set on every startup call, even though the instance is created only once; service start,
     * bind, unbind and stop all go through it.
     */
    private static Context mContext;
    /**
     * Static, so the most recent updateContext call wins for every caller; while it is null,
     * loginCookieDue falls back to a toast.
     */
    private static Context viewContext;
    /**
     * Dispatch order is insertion order, and addMessageReceiver keeps entries unique.
     */
    private List<MessageReceiver> messageReceivers = new LinkedList<MessageReceiver>();
    private Intent mIntent;
    private MessageService messageService;
    TipsSingleLineDialog mTipsDialog;
    TipsLoginDialog tipsDialog;

    /**
     * get() returns null until this has been called once.
     */
    public static void startup(Context context){
        mContext = context;
        if(instance == null){
            instance = new LoginSucessManager();
        }

    }

    public void updateContext(Context context){
        viewContext = context;
    }

    public static LoginSucessManager get(){
        return instance;
    }

    public static Context getViewContext(){
        return viewContext;
    }


    /**
     * The cache database is started and initialized before the family lookup runs. mContext must
     * already be set by startup, or starting the service fails. messageService stays null until
     * onServiceConnected runs, so sendMessage and stopMqtt do nothing before then.
     */
    @Override
    public void loginSuccess(Context context) {
        // 先初始化登录数据库，再获取默认家庭
        CacheDataBase.startup(context);
        CacheDataBase.get().init();
        getDefaultFamAndLoc(context);
        WebConfig.isFirstLogin = true;
        //MQTT服务开启
        mIntent = new Intent(mContext, MessageService.class);
        mContext.startService(mIntent);
        mContext.bindService(new Intent(mContext,
                MessageService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect, registers this manager as the service's receiver. On disconnect, clears
     * messageService so later sendMessage and stopMqtt calls are skipped.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            messageService = ((MessageService.LocalBinder) service)
                    .getService();
            messageService.setMessageReceiver(LoginSucessManager.this);
            LogUtils.writeLogE(TAG, "MessageService Connected!");
        }

        public void onServiceDisconnected(ComponentName className) {
            messageService = null;
            LogUtils.writeLogE(TAG, "MessageService failed!");
        }
    };

    /**
     * Any earlier dialog is dismissed and dropped before a new one is built, so at most one
     * expired-login dialog is held. The left button opens the login page through the frame feature
     * of viewContext.
     */
    @Override
    public void loginCookieDue() {
        if (viewContext==null){
            ToastUtils.showShortToast(CanCameraApp.get().getTopActivity(),"用户登录状态已失效，请重新登陆登录");
        }else{
            if (mTipsDialog!=null){
                if (mTipsDialog.isShowing()){
                    mTipsDialog.dismiss();
                }
                mTipsDialog=null;
            }
            mTipsDialog = new TipsSingleLineDialog(viewContext,"用户登录状态已失效，请重新登陆登录", new TipsSingleLineDialog.OnFinishListener() {
                @Override
                public void onLeftOnClick() {
                    mTipsDialog.dismiss();
                    ManagedContextBase contextBase = ManagedContext.of(viewContext);
                    CanCameraFrameFeature feature = contextBase.queryFeature(CanCameraFrameFeature.class);
                    feature.pushPageSmoothly(new LoginRegistController(contextBase));
                }

                @Override
                public void onRightOnClick() {
                    mTipsDialog.dismiss();
                }
            }   ,R.string.camera_ok, R.string.camera_ok);
            mTipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
            mTipsDialog.dissRightButton();
            mTipsDialog.show();
        }
    }

    /**
     *  获取默认的家庭
     * @param context
     */
    private void getDefaultFamAndLoc(final Context context) {

        // An empty current family id means no family is chosen yet, so the server list is fetched.
        // Otherwise only the camera list is refreshed.
        if (AccountManager.get().getAccount().getCurFamilyId().equals("")){
            SmartWebStore.get().getHomeList(0, 1000, new ApiWebQueryHandler<FamilyList>() {
                @Override
                public void onWebQueryError(String reason) {
                    // Only the exact reason string "4" leads to creating a family; any other error
                    // leaves the account unchanged.
                    if("4".equals(reason)){
                        getDefaultFam();
                    }
                }

                @Override
                public void onWebQueryOk(FamilyList familyList, boolean hasmore) {
                    boolean isHasDefault = false;
                    // The first family whose isIpcFam is true wins: its id and the fixed site
                    // label are saved, the camera list is refreshed if the context has a
                    // MainFeature, and the loop stops.
                    for (Family family : familyList.getData()){
                        if (family.isIpcFam()) {
                            AccountManager.get().getAccount().setCurFamilyId(family.getId());
                            AccountManager.get().getAccount().setCurSiteLableId("00000000000000000000000000000000");
                            AccountManager.get().getAccount().save();
                            AccountManager.get().getAccount().saveCurAccount();
                            if (ManagedContext.of(context).queryFeature(MainFeature.class)!=null){
                                ManagedContext.of(context).queryFeature(MainFeature.class).getCameraList();
                            }
                            isHasDefault=true;
                            break;
                        }
                    }
                    // When no family matched, including an empty list, a new family is created.
                    if (!isHasDefault){
                        getDefaultFam();
                    }
                }
            });
        }else {
            LogUtils.writeLogE("lp------------",ManagedContext.of(context).queryFeature(MainFeature.class)+"");
            if (ManagedContext.of(context).queryFeature(MainFeature.class)!=null){
                ManagedContext.of(context).queryFeature(MainFeature.class).getCameraList();
            }

        }
    }

    /**
     * Stores the id returned by the server as the current family and saves the account. Errors are
     * ignored, and no camera list refresh happens on this path.
     */
    private void getDefaultFam() {
        SmartWebStore.get().addFamily("默认家庭", new ApiWebQueryHandler<String>() {

            @Override
            public void onWebQueryError(String reason) {
            }

            @Override
            public void onWebQueryOk(String s, boolean hasmore) {
                AccountManager.get().getAccount().setCurFamilyId(s);
                AccountManager.get().getAccount().setCurSiteLableId("00000000000000000000000000000000");
                AccountManager.get().getAccount().save();
                AccountManager.get().getAccount().saveCurAccount();
            }
        });
    }

    private void getDefaulLoc(String famID) {
    }


    /**
     * Forwards each service message to every registered receiver in list order.
     */
    @Override
    public void onMessageReceived(String deviceId, String message) {
        LogUtils.writeLogE("wuyh",TAG+ "  onMessageReceived");
        for (MessageReceiver each : messageReceivers) {
            each.onMessageReceived(deviceId, message);
        }
    }

    public void addMessageReceiver(MessageReceiver messageReceiver) {
        if (!messageReceivers.contains(messageReceiver)) {
            // Inserting at index size() appends the receiver to the end.
            messageReceivers.add(messageReceivers.size(), messageReceiver);
        }
    }

    public void removeMessageReceiver(MessageReceiver messageReceiver) {
        if (messageReceivers.contains(messageReceiver)) {
            messageReceivers.remove(messageReceiver);
        }
    }

    public void sendMessage(String msg){
        // Drops the message when the service is not bound or the text is null or empty. The first
        // argument passed is always an empty string.
        if (messageService != null && !TextUtils.isEmpty(msg)) {
            messageService.sendMessage("", msg);
        }
    }

    public void stopMqtt(){
        try {
            // Acts only while bound, and stops using the intent saved by loginSuccess. Any
            // exception is printed, not rethrown.
            if (messageService != null) {
                messageService.stop();
                mContext.unbindService(mServiceConnection);
                mContext.stopService(mIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Clears isFirstLogin and shows a progress indicator that both callbacks dismiss. The invite
     * dialog opens only when at least one invite comes back.
     */
    public void getIpcShareHistoryList(final Context context){
            WebConfig.isFirstLogin = false;
            CanUiUtils.showProgress(context);
            SmartWebStore.get().queryLoginShareMessage(new ApiWebQueryHandler<List<LoginInviteEntity>>() {
                @Override
                public void onWebQueryError(String reason) {
                    CanUiUtils.dissProgress();
                    ToastUtils.showShortToast(context,"获取待接受的邀请失败"+reason);
                }

                @Override
                public void onWebQueryOk(List<LoginInviteEntity> loginInviteEntities, boolean hasmore) {
                    CanUiUtils.dissProgress();
                    if (loginInviteEntities.size()>0){
                            showInviteTips(context,loginInviteEntities);
                    }
                }
            });

    }

    /**
     * Precondition: entities must be non-empty, since the head entry is read unconditionally
     * further down. The list is mutated in place, and its head is always the invite on screen.
     */
    private void showInviteTips(final Context context, final List<LoginInviteEntity> entities) {
        if(tipsDialog!=null)
        {
            tipsDialog=null;
        }
        tipsDialog =new TipsLoginDialog(context, new TipsLoginDialog.OnFinishListener() {
            @Override
            public void onOkClick() {
                // Accepts the head invite by its code. Success and failure both call
                // updateDialogShow, so the dialog moves on either way.
                if (entities.size() > 0) {
                    CanUiUtils.showProgress(context);
                    SmartWebStore.get().AgreeInvite(entities.get(0).getCode(), new ApiWebQueryHandler() {

                        @Override
                        public void onWebQueryError(String reason) {
                            CanUiUtils.dissProgress();
                            // The three known server reason strings map to specific toasts; any
                            // other reason is shown after a generic failure prefix.
                            if (reason.equals("Can not be greater than ten")){
                                ToastUtils.showShortToast(context,"此摄像头已经不能分享给更多人了！");
                            }else if (reason.equals("You have invited already")){
                                ToastUtils.showShortToast(context,"您已经可以看这个摄像头了！");
                            }else if (reason.equals("invalid code or code has expired")){
                                ToastUtils.showShortToast(context,"分享码已失效");
                            }else{
                                ToastUtils.showShortToast(context,"同意邀请失败"+reason);
                            }
                            updateDialogShow();
                        }

                        @Override
                        public void onWebQueryOk(Object o, boolean hasmore) {
                            ToastUtils.showShortToast(context,"同意邀请成功");
                            CanUiUtils.dissProgress();
                            // The store cache is cleared before the camera list refresh, so the
                            // newly shared camera can appear.
                            SmartWebStore.get().cleanCache();
                            LogUtils.writeLogE("lp", ManagedContext.of(context).queryFeature(MainFeature.class) + "");
                            if (ManagedContext.of(context).queryFeature(MainFeature.class) != null) {
                                ManagedContext.of(context).queryFeature(MainFeature.class).getCameraList();
                            }
                            updateDialogShow();

                        }
                    });
                } else {
                    tipsDialog.dismiss();
                }
            }

            @Override
            public void onCloseClick() {
                updateDialogShow();
            }

            // Drops the head invite and redraws. With 3 invites, removing one leaves 2, so the
            // count shows "2" and the message names the new head. From 2, one remains and the
            // count is hidden. From 1, nothing remains and the dialog closes.
            private void updateDialogShow() {
                if (entities.size()>0) {
                    entities.remove(0);
                    if (entities.size()>1) {
                        tipsDialog.setmNumText(entities.size() + "");
                        tipsDialog.setmMsgText("邀请来自" + entities.get(0).getPhone() + "，他分享了\n" + "他的摄像机给您，快快接受\n" + "邀请吧。");
                    }else if (entities.size()==1){
                        tipsDialog.setNumTextGone();
                        tipsDialog.setmMsgText("邀请来自" + entities.get(0).getPhone() + "，他分享了\n" + "他的摄像机给您，快快接受\n" + "邀请吧。");
                    }else {
                        tipsDialog.dismiss();
                    }
                }else{
                    tipsDialog.dismiss();
                }
            }
        });
        LogUtils.writeLogE("gao","size:"+entities.size());
        // The count badge shows only when more than one invite is pending.
        if ( entities.size()>1) {
            tipsDialog.setmNumText(entities.size() + "");
        }else if(entities.size()==1){
            tipsDialog.setNumTextGone();
        }
        tipsDialog.setmMsgText("邀请来自" + entities.get(0).getPhone() + "，他分享了\n" + "他的摄像机给您，快快接受\n" + "邀请吧。");
        tipsDialog.show();
    }
}
