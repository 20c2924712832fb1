/*
 * Lists push messages in a ListView under a header whose right-side remove action clears them
 * after confirmation. Construction requests messages from PushMessageSetFeature with -1 and builds
 * the adapter; initView later supplies the list, shows the remove action only when the list is
 * non-empty, and binds the adapter. Confirming the dialog asks the feature to delete using the
 * first message's recipient user id with "3" and ""; clearData empties the held list and hides the
 * remove action again.
 */
package com.app.cancamera.ui.page.account.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.cancamera.R;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.account.adapter.PushMessageSetAdapter;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.account.feature.PushMessageSetFeature;
import com.app.cancamera.utils.CanUiUtils;
import com.app.core.app.ManagedContext;

import java.util.List;

public class PerAccouMsgView extends LinearLayout {
	public PerAccouMsgView(Context context) {
		super(context);
		inflate(context, R.layout.peraccou_msg_view, this);
		perHead = (HeaderView) findViewById(R.id.peraccou_msg_view_header);
		perHead.setCenterTitle(R.string.personal_msg_view_title);
		perHead.setRightTitle(R.string.remove);
		// Hidden until initView receives a non-empty list.
		perHead.setRightVisible(View.INVISIBLE);
		perHead.setRightTitleOnclickListener(new OnClickListener() {
			private TipsSingleLineDialog tipsDialog;

			@Override
			public void onClick(View v) {
				if (CanUiUtils.isFastClick()) {
					return;
				}
				// Kept in a field so the dialog's own button listeners can dismiss it.
				tipsDialog = new TipsSingleLineDialog(getContext(), "确认要清空消息么？",
						new TipsSingleLineDialog.OnFinishListener() {

							@Override
							public void onLeftOnClick() {
								tipsDialog.dismiss();
							}

							@Override
							public void onRightOnClick() {
								ManagedContext
										.of(getContext())
										.queryFeature(PushMessageSetFeature.class)
										.deleteMessage(
												mPush.get(0).getRecUserId() + "",
												"3", "");
								tipsDialog.dismiss();
							}
						}, R.string.cancle, R.string.camera_ok);
				tipsDialog.setRightTxtColor(R.color.general__color__1e88e5);
				tipsDialog.show();
			}
		});
		pushList = (ListView) findViewById(R.id.peraccou_msg_view_list);
		ManagedContext.of(getContext())
				.queryFeature(PushMessageSetFeature.class).queryMessage(-1);
		mAdapter = new PushMessageSetAdapter(getContext());
	}

	public void clearData() {
		// Clears the list object held in mPush, the same one handed to the adapter in initView,
		// then refreshes the adapter.
		mPush.clear();
		perHead.setRightVisible(View.INVISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	private List<PushMessage>mPush;
	public void initView(List<PushMessage> push) {
		mPush=push;
		// Both null and an empty list hide the remove action.
		if(push==null||mPush.size()==0){
			perHead.setRightVisible(View.INVISIBLE);
		}else{
			perHead.setRightVisible(View.VISIBLE);
		}
		// The adapter is given the new list and rebound to the ListView on every call.
		mAdapter.setListViewData(mPush);
		pushList.setAdapter(mAdapter);
	}

	private final HeaderView perHead;
	private final ListView pushList;
	private final PushMessageSetAdapter mAdapter;
}
