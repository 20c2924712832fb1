/*
 * Builds the camera-sharing screen: a header with a clear-history action, three invite entries
 * (WeChat, SMS, QR code), a share count that opens the list of successful shares, and a swipeable
 * list of share records. User actions go either to InviteMainFeature (fetching an invite code,
 * sending an SMS invite, cancelling or deleting a share, clearing history) or push a new page
 * controller through CanCameraFrameFeature. Each time the view becomes visible it asks the feature
 * for both the share history and the current share list, and new data comes in through updateView
 * and setmShareList. The WeChat API handle is created in the constructor, before any listener or
 * sendMessageToWx can use it.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cancamera.CanCameraFrameFeature;
import com.app.cancamera.R;
import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsInviteDialog;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.core.swipe.PullToRefreshSwipeMenuListView;
import com.app.cancamera.ui.core.swipe.SwipeMenu;
import com.app.cancamera.ui.core.swipe.SwipeMenuCreator;
import com.app.cancamera.ui.core.swipe.SwipeMenuItem;
import com.app.cancamera.ui.page.camera.controller.ContactsController;
import com.app.cancamera.ui.page.camera.controller.InviteByQRCodeController;
import com.app.cancamera.ui.page.camera.controller.ShareSuccessListController;
import com.app.cancamera.ui.page.camera.feature.InviteMainFeature;
import com.app.cancamera.ui.page.camera.feature.InviteResultFeature;
import com.app.cancamera.ui.page.personal.view.CustomStringListDialog;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.ui.utils.UiUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.List;

public class InviteOtherMainView extends RelativeLayout {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * The same id goes to both createWXAPI and registerApp in regTowX.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private TipsInviteDialog dialog;
	TextView mShareTxtView;
	RelativeLayout mShareLayout;
	Context mContext;
	/**
	 * String resource ids offered as choices in the SMS invite list dialog, filled by
	 * initDialogData.
	 */
	ArrayList<Integer> mDialogList = new ArrayList<Integer>();
	/**
	 * Each confirmation dialog lives in a field because its own listener has to dismiss it, and
	 * that listener is built inside the dialog's constructor call, where a local variable could
	 * not yet be referenced.
	 */
	TipsSingleLineDialog tipsDialog;
	TipsSingleLineDialog tipsDialog1;
	TipsSingleLineDialog tipsDialog2;
	/**
	 * Rows behind the swipe list. updateView replaces this reference, and swipe-menu clicks index
	 * into whichever list it holds at click time.
	 */
	List<IPCShareInfo> mData = new ArrayList<IPCShareInfo>();
	/**
	 * Shares whose count is shown in mShareTxtView. The share area opens the success list only
	 * when this is non-empty.
	 */
	List<IPCShareInfo> mShareList = new ArrayList<IPCShareInfo>();

	PullToRefreshSwipeMenuListView mListView;

	ShareListAdapter mAdapter;
	String deviceId;



	public InviteOtherMainView(Context context, String deviceId) {
		super(context);

		inflate(getContext(), R.layout.invite_other_main_view, this);
		regTowX();
		mContext = context;
		HeaderView headerView = (HeaderView) findViewById(R.id.invite_other_main_view_head);
		mShareTxtView = (TextView) findViewById(R.id.invite_other_main_view_share_txt);
		mShareLayout = (RelativeLayout) findViewById(R.id.invite_other_main_view_share_rel);
		mShareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty share list the tap does nothing.
				if (mShareList.size() > 0) {
					ManagedContextBase managedContextBase = ManagedContext.of(getContext());
					CanCameraFrameFeature canCameraFrameFeature = managedContextBase.queryFeature(CanCameraFrameFeature.class);
					Controller controller = new ShareSuccessListController(managedContextBase,mShareList);
					canCameraFrameFeature.pushPageSmoothly(controller, null);
				}
			}
		});

		headerView.setCenterTitle("分享给他人一起观看");
		headerView.setRightTitle("清空记录");
		headerView.setRightTitleOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap inside the fast-click window returns early, so a second confirmation
				// dialog is not created.
				if (CanUiUtils.isFastClick()){
					return;
				}
				// With no records there is nothing to clear, so only a toast is shown and no
				// dialog opens.
				if (mData.size() == 0){
					ToastUtils.showShortToast(getContext(),"暂时没有记录");
				}else {
					tipsDialog = new TipsSingleLineDialog(getContext(), "真的要清空记录么?", new TipsSingleLineDialog.OnFinishListener() {
						@Override
						public void onLeftOnClick() {
							tipsDialog.dismiss();
						}

						@Override
						public void onRightOnClick() {
							// Clearing runs only on the right (confirm) button. This view does not
							// touch mData here.
							ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).clearShareHistory();
							tipsDialog.dismiss();

						}
					}, R.string.cancle, R.string.camera_ok);
					tipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
					tipsDialog.show();

				}
			}
		});
		


		this.deviceId = deviceId;
		LinearLayout personitems = (LinearLayout) findViewById(R.id.invite_other_main_view_list);
		initData(personitems);
		initDialogData();
		mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.invite_other_main_view_swipe_list);
		// The adapter is given the same mData list that swipe clicks read from, so adapter
		// positions match mData.get(position).
		mAdapter = new ShareListAdapter(mData,getContext());
		mListView.setAdapter(mAdapter,R.id.share_info_lin);
		// Creates the swipe menu for each row.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getContext());
				deleteItem.setTitle("delete");
				deleteItem.setWidth(UiUtils.dip2px(getContext(),100));
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick( int position, SwipeMenu menu, int index) {
				// The chosen action depends on the record's status. Status 1 asks to cancel the
				// share, status 2 or 4 asks to delete the record, and any other status ignores the
				// swipe click.
				final IPCShareInfo info = mData.get(position);
				if (info.getStatus()==1){
					tipsDialog1 = new TipsSingleLineDialog(getContext(), "真的要取消分享么?", new TipsSingleLineDialog.OnFinishListener() {
						@Override
						public void onLeftOnClick() {
							tipsDialog1.dismiss();
						}

						@Override
						public void onRightOnClick() {
							ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).CancelShare(info);
							tipsDialog1.dismiss();
						}
					}, R.string.cancle, R.string.camera_ok);
					tipsDialog1.setRightTxtColor(R.color.general__color__1e88e5);
					tipsDialog1.show();
				}else if (info.getStatus()==2||info.getStatus()==4){
					tipsDialog2 = new TipsSingleLineDialog(getContext(), "真的要删除记录么?", new TipsSingleLineDialog.OnFinishListener() {
						@Override
						public void onLeftOnClick() {
							tipsDialog2.dismiss();
						}

						@Override
						public void onRightOnClick() {
							ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).deleteShare(info);
							tipsDialog2.dismiss();
						}
					}, R.string.cancle, R.string.camera_ok);
					tipsDialog2.setRightTxtColor(R.color.general__color__1e88e5);
					tipsDialog2.show();
				}
			}
		});
		// Both pull gestures are off, so the list changes only when updateView supplies new data.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

	}

	private void initDialogData() {
		mDialogList.add(R.string.invite_message_input);
		mDialogList.add(R.string.invite_message_contact);
	}

	/**
	 * Creates the WeChat API handle for this view's context and registers the app id.
	 * isWXAppInstalled and sendReq later go through this api.
	 */
	private void regTowX() {
		api = WXAPIFactory.createWXAPI(getContext(), APP_ID, false);

		// 将该app注册到微信
		api.registerApp(APP_ID);
	}

	/**
	 * Adds the three invite rows in this order. Each string id is both the row label and the key
	 * the click switch in initItem tests.
	 */
	private void initData(LinearLayout view) {
		initItem(view, R.string.camera_invite_type_wechat,
				R.drawable.icon_duanxin);
		initItem(view, R.string.camera_invite_type_message,
				R.drawable.icon_duanxinxiaoxi);
		initItem(view, R.string.camera_invite_type_qrcode,
				R.drawable.icon_erweima);
	}

	/**
	 * Keeps the given list reference without copying it. For example, a list of 3 shares yields
	 * the text with 3 in it.
	 */
	public void setmShareList(List<IPCShareInfo> shareList) {
		mShareTxtView.setText("已成功分享"+shareList.size()+"位共享者");
		mShareList = shareList;
	}

	/**
	 * This also fires when an ancestor's visibility changes. Every change to VISIBLE requests both
	 * lists again, so coming back to the page refreshes them; other visibilities only log.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		LogUtils.writeLogE("lp","getIPCListHistry vis");
		if (visibility == VISIBLE) {
			ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).getIpcShareHistoryList();
			ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).getIpcShareList();
			
		} 
	}

	/**
	 * The row is inflated without attaching it (false), then added to the container at the end.
	 * name is final so the click listener can switch on it.
	 */
	public void initItem(LinearLayout view, final int name, int resID) {
		View personItem = LayoutInflater
				.from(getContext())
				.inflate(R.layout.camera_invite_list_view_item, view, false);
		ImageView personalIcon = (ImageView) personItem
				.findViewById(R.id.camera_invite_view_item_icon);
		TextView personName = (TextView) personItem
				.findViewById(R.id.camera_invite_view_item_name);
		personalIcon.setImageResource(resID);
		personName.setText(name);
		personItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Fast repeated taps are dropped before any action runs.
				if (!CanUiUtils.isFastClick()) {
					switch (name) {
					case R.string.camera_invite_type_wechat:

						// Without WeChat installed only a toast appears. Otherwise the feature is
						// only asked for an invite code; nothing is sent to WeChat here.
						if (!api.isWXAppInstalled()) {
							ToastUtils.showShortToast(getContext(), "尚未安装微信,请安装后重试!");
						}else {
							ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).getInviteCode();

						}
						break;
					case R.string.camera_invite_type_message:

						final CustomStringListDialog updateIconDialog = new CustomStringListDialog(
								getContext());
						updateIconDialog.setShowData(mDialogList);
						updateIconDialog
								.setOnDialogItemClickListener(new CustomStringListDialog.OnDialogItemClickListener() {

									@Override
									public void onItemClick(
											Integer dialogItemName) {
										// Branches on the string id of the chosen list entry.
										switch (dialogItemName) {
										case R.string.invite_message_input:
											// Stored in the dialog field so that the success and
											// failure callbacks below can dismiss it.
											dialog = new TipsInviteDialog(
													getContext(),R.string.invite_friend_dialog_title , "" , "",
													new TipsInviteDialog.OnFinishListener() {

														@Override
														public void onOk(String editTvString) {
															// The typed text goes to sendInViteBySms, and the
															// InviteResultFeature callback reports the outcome.
															ManagedContext.of(mContext).queryFeature(InviteMainFeature.class).sendInViteBySms(editTvString, new InviteResultFeature() {
																@Override
																public void onSuccess() {
																	ToastUtils.showShortToast(getContext(), "发送邀请成功！");
																	// After a successful invite the history is fetched
																	// again so the new record can appear.
																	ManagedContext.of(getContext()).queryFeature(InviteMainFeature.class).getIpcShareHistoryList();
																	dialog.dismiss();
																}

																@Override
																public void onFail(String e) {
																	// Two exact failure messages get their own toasts,
																	// and any other message is appended to a generic
																	// failure text. The dialog closes in every failure
																	// case.
																	if(e.equals("Can not be greater than ten")){
																		ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
																	}else if(e.equals("You can't invite yourself")) {
																		ToastUtils.showShortToast(getContext(), "不能分享给你自己~");
																	}else {
																		ToastUtils.showShortToast(getContext(), "分享失败"+e);
																	}
																	dialog.dismiss();
																}
															});
														}

														@Override
														public void onCancel() {
														}
													}, R.string.cancle,
													R.string.send);
											dialog.setRightTxtColor(R.color.general__color__1e88e5);
											dialog.show();
											
											break;
										case R.string.invite_message_contact:
											ManagedContextBase managedContextBase = ManagedContext
													.of(getContext());
											CanCameraFrameFeature canCameraFrameFeature = managedContextBase
													.queryFeature(CanCameraFrameFeature.class);
											// The contacts page receives this view's deviceId.
											Controller controller = new ContactsController(
													managedContextBase, deviceId);
											canCameraFrameFeature
													.pushPageSmoothly(
															controller, null);
											break;
										}
									}
								});
						updateIconDialog.show();

						break;
					case R.string.camera_invite_type_qrcode:
						ManagedContextBase managedContextBase = ManagedContext.of(getContext());
						CanCameraFrameFeature canCameraFrameFeature = managedContextBase.queryFeature(CanCameraFrameFeature.class);
						// The QR code page receives this view's deviceId.
						Controller controller = new InviteByQRCodeController(managedContextBase,deviceId);
						canCameraFrameFeature.pushPageSmoothly(controller, null);
						break;
					}
				}
			}
		});
		view.addView(personItem);
	}
	/**
	 * Wraps url in a WeChat webpage message with a fixed title, description and a thumbnail
	 * decoded from ic_wechat, then sends it through api, which regTowX set up in the constructor.
	 */
	public void sendMessageToWx(String url) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请你来看我的摄像机";
		msg.description = "安装小看智能摄像机APP，输入邀请码，马上就可以看到画面了。";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_wechat);
		msg.thumbData = Util.bmpToByteArray(thumb, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;

		api.sendReq(req);
	}

	/**
	 * A null list is ignored and the old rows stay. Otherwise the reference is replaced and passed
	 * to the adapter, keeping swipe positions in line with the displayed rows.
	 */
	public void updateView(List<IPCShareInfo> data){
		if (data!=null){
			mData = data;
			mAdapter.setmData(mData);
		}
	}
	/**
	 * Appends the current millisecond time to type. For example, type "webpage" at time 1234 gives
	 * "webpage1234", and a null type gives "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
