/*
 * Loads the phone's contacts with numbers on a background thread and sends SMS invites for one
 * device. getContactsList queries phone rows sorted by contact id and normalizes each number. Each
 * kept row becomes a Contacts entry with an index letter, and the list is posted to the view.
 * sendInViteBySms forwards the phone and stored deviceId to the server and reports to an optional
 * InviteResultFeature.
 */
package com.app.cancamera.ui.page.camera.controller;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.app.cancamera.domain.family.Contacts;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.camera.feature.ContactsFeature;
import com.app.cancamera.ui.page.camera.feature.InviteResultFeature;
import com.app.cancamera.ui.page.camera.view.ContactsView;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.PingYinUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.util.ArrayList;

/**
 * 联系人列表
 */
public class ContactsController extends Controller implements ContactsFeature {

    String deviceId;

    private final ContactsView mView;

    //联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    //电话号码
    private static final int PHONES_NUMBER_INDEX = 1;

    //联系人的ID
    private static final int PHONES_CONTACT_ID_INDEX = 2;

    /**
     * Column order here must match the three index constants above, since rows are read by
     * position.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    public ContactsController(ManagedContextBase mumContext, String deviceId){
        super(mumContext);
        this.deviceId = deviceId;
        mView = new ContactsView(getContext());
        setContentView(mView);
    }

    @Override
    public void getContactsList() {

        // The provider query runs on a new thread; showing the progress and updating the view are
        // posted through runLater.
        new Thread(new Runnable() {
            @Override
            public void run() {

                runLater(new Runnable() {
                    @Override
                    public void run() {
                        CanUiUtils.showProgress(getContext());
                    }
                });

                ArrayList<Contacts> data = new ArrayList<Contacts>();
                ContentResolver mContentResolver = getContext().getContentResolver();
                // Sorting by CONTACT_ID keeps all numbers of one contact adjacent, which the
                // show-name check below relies on.
                Cursor phoneCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int index = 0;
                String curID = "";
                if (phoneCursor != null) {
                    while (phoneCursor.moveToNext()) {
                        //得到手机号码
                        String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                        // Spaces and dashes are removed, so "12 34-56" becomes "123456".
                        if(phoneNumber != null && phoneNumber.contains(" ")){
                            phoneNumber = phoneNumber.replaceAll(" ", "");
                        }
                        if(phoneNumber != null && phoneNumber.contains("-")){
                            phoneNumber = phoneNumber.replaceAll("-", "");
                        }
                        String phoneID = phoneCursor.getString(PHONES_CONTACT_ID_INDEX);
                        //当手机号码为空的或者为空字段 跳过当前循环
                        if (TextUtils.isEmpty(phoneNumber))
                            continue;
                        //得到联系人名称
                        String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                        Contacts cts = new Contacts();
                        cts.setName(contactName); // 联系人名字
                        // Only the first kept row of each contact id shows the name. A contact
                        // with two numbers yields true and then false. Skipped rows never update
                        // curID.
                        cts.setShowName(!curID.equals(phoneID));

                        curID = phoneID;

                        // 联系人名首字母
                        if(contactName != null && !contactName.equals("") && Character.isDigit(contactName.charAt(0))){
                            cts.setLetterName("#");

                        }else if("".equals(PingYinUtils.getFirstSpell(contactName))){
                            cts.setLetterName("#");
                        }else{
                            cts.setLetterName(PingYinUtils.getFirstSpell(contactName));
                        }
                        // index counts only kept rows, so entries are numbered 0 to n-1 with no
                        // gaps.
                        cts.setIndex(index);
                        cts.setId(phoneID);
                        cts.setPhoneNum(phoneNumber);
                        data.add(cts);

                        index ++;


                    }
                    phoneCursor.close();
                }

                // will run in ui thread
                runLater(new Runnable() {
                    @Override
                    public void run() {

                        // If the cursor is null the view receives an empty list and the progress
                        // is still hidden.
                        mView.updateList(data);
                        CanUiUtils.dissProgress();
                    }
                });


            }
        }).start();


    }

    /**
     * feature may be null; either way the progress shown here is hidden after the result.
     */
    @Override
    public void sendInViteBySms(String phone, final InviteResultFeature feature) {

        CanUiUtils.showProgress(getContext());
        SmartWebStore.get().inviteMembersBySms(phone, deviceId, new ApiWebQueryHandler<Boolean>() {
            @Override
            public void onWebQueryError(String reason) {

                if(feature != null){
                    feature.onFail(reason);
                }
                CanUiUtils.dissProgress();
            }

            @Override
            public void onWebQueryOk(Boolean content, boolean hasmore) {

                if(feature != null){
                    feature.onSuccess();
                }

                CanUiUtils.dissProgress();
            }
        });

    }
}
