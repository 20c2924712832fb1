/*
 * Shows the device's contacts in a list with a letter side bar and lets the user send an SMS
 * invite to one contact. Construction asks ContactsFeature for the contacts. The list reaches the
 * screen through updateList, which swaps between the list and an empty state. Touching a letter on
 * the side bar jumps to the first contact under that letter. Tapping a contact's invite icon opens
 * a dialog whose left button sends the SMS through ContactsFeature and reports the result in a
 * toast.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.cancamera.R;
import com.app.cancamera.domain.family.Contacts;
import com.app.cancamera.ui.core.HeaderView;
import com.app.cancamera.ui.core.SideBar;
import com.app.cancamera.ui.core.TipsContactsDialog;
import com.app.cancamera.ui.page.camera.feature.ContactsFeature;
import com.app.cancamera.ui.page.camera.feature.InviteResultFeature;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;

/**
 * Acts as the side bar's listener and as the adapter's invite listener, wiring both to the same
 * ContactsAdapter.
 */
public class ContactsView extends LinearLayout implements SideBar.OnTouchingLetterChangedListener, ContactsAdapter.OnItemListener {

    ListView mContactsListView;
    TipsContactsDialog tipsDialog;
    private HeaderView mHeadView;


    public ContactsView(Context context) {
        super(context);
        inflate(context, R.layout.contacts_view, this);
        // Runs before the header, list and empty views below are looked up.
        initData();
        mHeadView = (HeaderView) findViewById(R.id.contacts_view_headview);
        mHeadView.setCenterTitle(R.string.add_contacts_member_title);


        mContactsListView = findViewById(R.id.contacts_view_listview);
        mAdapter = new ContactsAdapter(getContext());
        mSideBar = findViewById(R.id.contacts_view_sidrbar);
        mAdapter.setOnItemListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        // The adapter keeps this same list object, so updateList refills it in place instead of
        // handing over a new list.
        mAdapter.setListViewData(mContactData);
        mContactsListView.setAdapter(mAdapter);
        mContentView = findViewById(R.id.contacts_view_list_layout);
        mEmpty = findViewById(R.id.contacts_view_empty_layout);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ManagedContextBase context = ManagedContext.of(getContext());
        ContactsFeature feature = context.queryFeature(ContactsFeature.class);
        feature.getContactsList();
    }

    ContactsAdapter mAdapter;
    /**
     * Shared with the adapter as its _data; it is cleared and refilled on each update and sorted
     * by the adapter.
     */
    private ArrayList<Contacts> mContactData = new ArrayList<>();
    private SideBar mSideBar;
    private View mContentView;
    private View mEmpty;

    /**
     * An empty list shows the empty layout and hides the header's right button. Otherwise the list
     * layout and that button are shown.
     */
    public void updateList(ArrayList<Contacts> contacts) {
        if (contacts.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            mHeadView.setRightVisible(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mHeadView.setRightVisible(View.VISIBLE);
        }
        // Copies the contacts into the shared list, so later changes to the caller's list do not
        // show here; setListViewData then sorts it again.
        mContactData.clear();
        mContactData.addAll(contacts);
        mAdapter.setListViewData(mContactData);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter upper-cases each name's first character before comparing, so only an
        // upper-case letter from the side bar can match. When nothing matches, -1 comes back and
        // the list stays where it is.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mContactsListView.setSelection(position);
        }

    }

    @Override
    public void moveUp(String lastChar) {

    }


    /**
     * Each tap builds a new dialog and replaces the stored reference to the old one.
     */
    @Override
    public void onInVite(final Contacts contacts) {
        if (tipsDialog != null) {
            tipsDialog = null;
        }
        tipsDialog = new TipsContactsDialog(getContext(), new TipsContactsDialog.OnFinishListener() {
            @Override
            public void onLeftOnClick() {
                ManagedContextBase context = ManagedContext.of(getContext());
                ContactsFeature feature = context.queryFeature(ContactsFeature.class);
                // Both result callbacks show a toast, set the contact's type to 1 and redraw the
                // list.
                feature.sendInViteBySms(contacts.getPhoneNum(), new InviteResultFeature() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShortToast(getContext(), "分享成功");
                        contacts.setType(1);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String reason) {
                        // Two known failure reasons get their own messages and any other reason is
                        // shown after a generic message. reason must not be null, because equals
                        // is called on it.
                        if (reason.equals("Can not be greater than ten")) {
                            ToastUtils.showShortToast(getContext(), "此摄像头已经不能分享给更多人了！");
                        } else if (reason.equals("You can't invite yourself")) {
                            ToastUtils.showShortToast(getContext(), "不能分享给你自己~");

                        } else {
                            ToastUtils.showShortToast(getContext(), "分享失败" + reason);
                        }
                        contacts.setType(1);
                        mAdapter.notifyDataSetChanged();

                    }
                });
                // Dismisses the dialog once sendInViteBySms returns; the result is reported only
                // through the callbacks above.
                tipsDialog.dismiss();
            }

            @Override
            public void onRightOnClick() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }
}
