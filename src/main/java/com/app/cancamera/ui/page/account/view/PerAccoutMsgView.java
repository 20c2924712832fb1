/*
 * Message list page. The constructor asks PushMessageSetFeature to query messages with -1 and
 * builds the adapter, but rows appear only once initView is called with a list. initView stores
 * that list, switches between the empty layout and the ListView, and shows or hides the header's
 * clear button. The clear button opens a confirm dialog whose right button asks the feature to
 * delete messages, and clearData empties the stored list in place.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.account.adapter.PushMessageSetAdapter;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.account.feature.PushMessageSetFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.ManagedContext;

import java.util.List;

public class PerAccoutMsgView extends LinearLayout {
	private final HeaderView perHead;
	private final ListView pushList;
	private List<PushMessage> mPush;

	private final PushMessageSetAdapter mAdapter;
	private final RelativeLayout msgEmpty;

	public PerAccoutMsgView(Context context) {
		super(context);
		inflate(context, R.layout.peraccou_msg_view, this);
		perHead = (HeaderView) findViewById(R.id.peraccou_msg_view_header);
		perHead.setCenterTitle(R.string.personal_msg_view_title);
		perHead.setRightTitle(R.string.clear);
		// The clear button starts hidden; initView shows it only when there is at least one
		// message.
		perHead.setRightVisible(View.INVISIBLE);
		msgEmpty = (RelativeLayout) findViewById(R.id.person_msg_empty);
		perHead.setRightTitleOnclickListener(new OnClickListener() {
			private TipsSingleLineDialog tipsDialog;

			@Override
			public void onClick(View v) {
				if (CanUiUtils.isFastClick()) {
					return;
				}

				tipsDialog = new TipsSingleLineDialog(getContext(), "确认要清空消息么？",
						new TipsSingleLineDialog.OnFinishListener() {
							@Override
							public void onRightOnClick() {
								// Passes the first message's receiving-user id as a string, plus
								// fixed arguments; this needs mPush to be set and non-empty.
								ManagedContext.of(getContext())
										.queryFeature(
												PushMessageSetFeature.class)
										.deleteMessage(
												mPush.get(0).getRecUserId()
														+ "", "3", "");

								tipsDialog.dismiss();
							}

							@Override
							public void onLeftOnClick() {
								tipsDialog.dismiss(); // 取消
							}
						}, R.string.cancle, R.string.camera_ok);
				tipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
				tipsDialog.show();

			}
		});
		pushList = (ListView) findViewById(R.id.peraccou_msg_view_list);

		ManagedContext.of(getContext()).queryFeature(PushMessageSetFeature.class).queryMessage(-1);
		mAdapter = new PushMessageSetAdapter(getContext());
	}

	/**
	 * Empties the stored list in place and hides the clear button, then asks the adapter to
	 * redraw. It needs initView to have stored a non-null list, and it leaves the empty layout
	 * switch unchanged.
	 */
	public void clearData() {
		mPush.clear();
		perHead.setRightVisible(View.INVISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	public void initView(List<PushMessage> pushMessages) {
		mPush = pushMessages;
		// A null list and an empty list both show the empty layout; null is tested first so size()
		// is never called on null.
		if (pushMessages == null || mPush.size() == 0) {
			perHead.setRightVisible(View.INVISIBLE);
			setDataEmpty(true);
		} else {
			perHead.setRightVisible(View.VISIBLE);
			setDataEmpty(false);
		}
		mAdapter.setListViewData(mPush);
		// Attaches the adapter again on each initView call, so the ListView rebuilds its rows from
		// the new data.
		pushList.setAdapter(mAdapter);
		LogUtils.writeLogD("gao", "mPush:" + mPush);

	}

	public void setDataEmpty(boolean b) {
		if (b) {
			msgEmpty.setVisibility(View.VISIBLE);
			pushList.setVisibility(View.GONE);
		} else {
			msgEmpty.setVisibility(View.GONE);
			pushList.setVisibility(View.VISIBLE);
		}
	}
}
