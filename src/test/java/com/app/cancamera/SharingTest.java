/*
 * Tests the camera-sharing flows end to end under Robolectric against a stub server. Accounts,
 * cameras and invitations are set up through server calls, then the app is started logged in and
 * its views are tapped and read. After each UI step, server state is checked with the same account
 * call helper. The helpers at the end make accounts with distinct phones and MACs, and force
 * ListView layout so rows exist to read. They also space taps with sleeps so the app's fast-click
 * interval passes, and serve the contacts page from a fake provider backed by a static list.
 */
package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cancamera.ui.MainController;
import com.app.cancamera.ui.core.TipsLoginDialog;
import com.app.cancamera.ui.page.camera.controller.InviteOtherMainController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import com.app.stub.CameraStandIn;

/** Sharing a camera: the owner's share page, and the invited person's side. */
public class SharingTest extends AppTest {

    /**
     * Builds three history entries for one camera. An SMS invitation to a number with no account
     * stays pending. One agreed by b stays accepted. One agreed by c and then cancelled shows as
     * expired. Only b still counts as a sharer, which is why the header text counts one.
     */
    @Test
    public void sharePageListsHistoryAndCancelsDeletesAndClears() throws Exception {
        Account owner = newAccountWithCamera("Hall");
        Account b = newAccount();
        Account c = newAccount();
        String pendingPhone = newPhone();
        // The phone is new and unregistered, so nobody can agree to this invitation, and its row
        // keeps the pending expiry text.
        owner.call("/v2/ipc/share/invite/sms", "device_id", owner.mac, "phone", pendingPhone);
        String codeB = owner.call("/v2/ipc/share/invite/sms", "device_id", owner.mac, "phone", b.phone).getJSONObject("data").getString("code");
        b.call("/v2/ipc/share/agree", "code", codeB);
        String codeC = owner.call("/v2/ipc/share/invite/sms", "device_id", owner.mac, "phone", c.phone).getJSONObject("data").getString("code");
        c.call("/v2/ipc/share/agree", "code", codeC);
        // Cancelling after agreement keeps c's record in the invitation list but drops c from the
        // accepted shares.
        owner.call("/v2/ipc/share/cancel", "code", codeC);

        logIn(owner);
        cameraRow("Hall").findViewById(R.id.camera_listview_item_view_share).performClick();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);
        ListView list = mActivity.findViewById(R.id.invite_other_main_view_swipe_list);
        // The three rows are the three invitation records. settle then lets the page's second
        // history answer land before any row is read.
        waitUntil(() -> rows(list) == 3);
        settle();
        assertEquals("已成功分享1位共享者", ((TextView) mActivity.findViewById(R.id.invite_other_main_view_share_txt)).getText().toString());
        assertEquals("30分钟后失效", rowText(list, pendingPhone, R.id.share_info_list_item_view__expired));
        assertEquals("分享已失效", rowText(list, c.phone, R.id.share_info_list_item_view__time_year));

        // Swipe the pending one away: it is cancelled on the server.
        swipeMenu(list, pendingPhone);
        // Waiting on the row count instead of a fixed delay lets the list redraw after the server
        // answers, before the next row is looked up by nickname.
        waitUntil(() -> rows(list) == 2);
        // Swipe the accepted one: its record is deleted.
        swipeMenu(list, b.phone);
        waitUntil(() -> rows(list) == 1);
        // Clear all: the expired one goes.
        click(R.id.general__header_view__right_title);
        confirmDialog();
        waitUntil(() -> rows(list) == 0);
        assertEquals("清空失效记录成功", latestToastText());
        // After clearing, the invitation list on the server is empty, yet the next check shows b's
        // accepted share survives: clearing removes history records, not shares.
        assertEquals(0, owner.call("/v2/ipc/share/invite/list", "device_id", owner.mac).getJSONArray("data").length());
        // The accepted share itself stays.
        assertEquals(1, owner.call("/v2/ipc/share/list", "device_id", owner.mac).getJSONArray("data").length());
    }

    /**
     * The setup gives three rows. The first is a pending SMS invitation. The second is a QR code
     * (send_type 3) that the viewer scanned and the owner then cancelled. The third is a second QR
     * code nobody scanned, which has no nickname.
     */
    @Test
    public void historyShowsQrCodeSharesInReusedRows() throws Exception {
        Account owner = newAccountWithCamera("Loft");
        Account viewer = newAccount();
        String pendingPhone = newPhone();
        owner.call("/v2/ipc/share/invite/sms", "device_id", owner.mac, "phone", pendingPhone);
        String scanned = owner.call("/v2/ipc/share/ipc_code", "device_id", owner.mac, "send_type", "3").getJSONObject("data").getString("code");
        viewer.call("/v2/ipc/share/agree", "code", scanned);
        owner.call("/v2/ipc/share/cancel", "code", scanned);
        // Same call as above, but this code is never agreed, so it stays pending.
        owner.call("/v2/ipc/share/ipc_code", "device_id", owner.mac, "send_type", "3");

        logIn(owner);
        cameraRow("Loft").findViewById(R.id.camera_listview_item_view_share).performClick();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);
        ListView list = mActivity.findViewById(R.id.invite_other_main_view_swipe_list);
        waitUntil(() -> rows(list) == 3);
        settle();
        // Cancelling the SMS one moves both QR code rows up into the rows it leaves.
        swipeMenu(list, pendingPhone);
        // After the list shrinks, the remaining rows are read again. This checks that reused row
        // views show their new entry's state and type, not what the removed SMS row showed.
        waitUntil(() -> rows(list) == 2);
        assertEquals("分享已失效", rowText(list, viewer.phone, R.id.share_info_list_item_view__time_year));
        // rowText with an empty nickname matches the first row whose nickname text is empty, here
        // the unscanned QR code.
        assertEquals("二维码分享", rowText(list, "", R.id.share_info_list_item_view__type));
        assertEquals("30分钟后失效", rowText(list, "", R.id.share_info_list_item_view__expired));
    }

    /**
     * Two owners invite the same viewer. On login, one prompt dialog walks through both
     * invitations in order and shows a count only while more than one is left.
     */
    @Test
    public void invitedPersonAcceptsPendingInvitationsAtLogin() throws Exception {
        Account first = newAccountWithCamera("Garden");
        Account second = newAccountWithCamera("Garage");
        Account viewer = newAccount();
        first.call("/v2/ipc/share/invite/sms", "device_id", first.mac, "phone", viewer.phone);
        second.call("/v2/ipc/share/invite/sms", "device_id", second.mac, "phone", viewer.phone);

        logIn(viewer);
        // inviteTips is null until a TipsLoginDialog is showing, so this waits for the prompt
        // without assuming when it appears.
        waitUntil(() -> inviteTips() != null);
        Dialog tips = inviteTips();
        assertEquals("2", ((TextView) tips.findViewById(R.id.tips_log_num)).getText().toString());
        assertTrue(((TextView) tips.findViewById(R.id.tips_log_msg)).getText().toString().startsWith("邀请来自" + first.phone));
        // The sleep gets past the app's fast-click interval. Waiting for the home list to stop
        // loading matters because a reload asked for during a load is dropped, which would leave
        // the newly shared camera off the list.
        Thread.sleep(600);
        waitUntil(() -> !homeListLoading());
        tips.findViewById(R.id.tips_con_ok).performClick();
        // Once the first invitation is accepted, the message turns to the second owner's
        // invitation, and with one left the count view is hidden.
        waitUntil(() -> ((TextView) tips.findViewById(R.id.tips_log_msg)).getText().toString().startsWith("邀请来自" + second.phone));
        assertEquals(View.GONE, tips.findViewById(R.id.tips_log_num).getVisibility());
        Thread.sleep(600);
        waitUntil(() -> !homeListLoading());
        tips.findViewById(R.id.tips_con_ok).performClick();
        waitUntil(() -> !tips.isShowing());

        // Both shared cameras are on the home list, and the server holds both shares.
        cameraRow("Garden");
        cameraRow("Garage");
        // list_shared is the viewer's side of the shares, so two entries confirm both agreements
        // reached the server.
        assertEquals(2, viewer.call("/v2/ipc/share/list_shared").getJSONArray("data").length());
    }

    /**
     * Closing each prompt instead of accepting leaves both invitations unanswered, so the message
     * box later lists both with the pending icon.
     */
    @Test
    public void messageBoxShowsInvitationsAgreesAndClears() throws Exception {
        Account first = newAccountWithCamera("Porch");
        Account second = newAccountWithCamera("Attic");
        Account viewer = newAccount();
        first.call("/v2/ipc/share/invite/sms", "device_id", first.mac, "phone", viewer.phone);
        second.call("/v2/ipc/share/invite/sms", "device_id", second.mac, "phone", viewer.phone);

        logIn(viewer);
        // The login prompt offers both; closed, they wait in the message box.
        waitUntil(() -> inviteTips() != null);
        // Closing one prompt may bring up the next invitation's prompt. The loop therefore closes
        // dialogs until no TipsLoginDialog is showing, sleeping first each time for the fast-click
        // interval.
        while (inviteTips() != null) {
            Thread.sleep(600);
            inviteTips().findViewById(R.id.tips_con_close).performClick();
            idleFor(100);
        }
        // Back leaves the page the login landed on; the header's first right icon then opens the
        // message box.
        click(R.id.general__header_view__back);
        click(R.id.general__header_view__right_icon_1);
        ListView list = mActivity.findViewById(R.id.peraccou_msg_view_list);
        // The adapter can be null before the first answer arrives, hence the null check before
        // counting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(first.phone + "向您共享设备", messageText(list, 0));
        assertEquals(R.drawable.icon_tongyi, statusIcon(list, 0));
        assertEquals(R.drawable.icon_tongyi, statusIcon(list, 1));

        // Agree to the first: it reloads as accepted, and the camera is shared.
        Thread.sleep(600);
        messageRow(list, 0).findViewById(R.id.push_message_item_view_right).performClick();
        // Both rows stay listed after agreeing. Only the first row's status icon changes from the
        // pending drawable to the accepted one, which statusIcon reads back as a resource id.
        waitUntil(() -> list.getAdapter().getCount() == 2 && statusIcon(list, 0) == R.drawable.icon_yitongyi);
        assertEquals("接受邀请成功", latestToastText());
        // The viewer's only share is the first owner's camera, matched by its MAC as device_id.
        assertEquals(first.mac, viewer.call("/v2/ipc/share/list_shared").getJSONArray("data").getJSONObject(0).getString("device_id"));

        // Clear them all.
        click(R.id.general__header_view__right_title);
        confirmDialog();
        waitUntil(() -> mActivity.findViewById(R.id.person_msg_empty).getVisibility() == View.VISIBLE);
        assertEquals("清除消息成功", latestToastText());
        // The message box query goes straight to stubApi with the viewer's cookie, since its
        // answer is judged by its message field rather than by call's zero-error assertion.
        assertEquals("empty", stubApi(viewer.cookie, "/v2/message_box/query").getString("message"));
    }

    /**
     * openAcceptedShares waits for a count of three sharers, so exactly three viewers are passed.
     */
    @Test
    public void acceptedSharesAreRemovedTogetherAndBySwipe() throws Exception {
        Account owner = newAccountWithCamera("Kitchen");
        Account[] viewers = {newAccount(), newAccount(), newAccount()};
        ListView list = openAcceptedShares(owner, "Kitchen", viewers);

        // Edit mode: tick two and remove them together.
        click(R.id.general__header_view__right_title);
        // The first tap on the right title enters edit mode and ticking a row's switch icon
        // selects it. The second tap on the same title deletes the selection once the dialog is
        // confirmed.
        row(list, R.id.share_success_name, viewers[0].phone).findViewById(R.id.share_success_switch_icon).performClick();
        row(list, R.id.share_success_name, viewers[1].phone).findViewById(R.id.share_success_switch_icon).performClick();
        click(R.id.general__header_view__right_title);
        confirmDialog();
        waitUntil(() -> rows(list) == 1);
        // Each removed viewer's list_shared is empty, so removal also ends the share on the
        // viewer's side.
        assertEquals(0, viewers[0].call("/v2/ipc/share/list_shared").getJSONArray("data").length());
        assertEquals(0, viewers[1].call("/v2/ipc/share/list_shared").getJSONArray("data").length());

        // Swipe the last one away.
        findText(row(list, R.id.share_success_name, viewers[2].phone), "del").performClick();
        // On this page the swipe item reads "del", unlike "delete" on the history page, and it too
        // asks for confirmation.
        confirmDialog();
        waitUntil(() -> rows(list) == 0);
        // With no rows left the page shows its empty view, and the server lists no share on either
        // side.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.share_succ_empty).getVisibility());
        assertEquals(0, owner.call("/v2/ipc/share/list", "device_id", owner.mac).getJSONArray("data").length());
        assertEquals(0, viewers[2].call("/v2/ipc/share/list_shared").getJSONArray("data").length());
    }

    /**
     * Checks that row checkboxes follow the selection state after a redraw instead of keeping what
     * reused views showed.
     */
    @Test
    public void ticksFollowTheSelectionWhenTheListRedraws() throws Exception {
        Account owner = newAccountWithCamera("Porch");
        Account[] viewers = {newAccount(), newAccount(), newAccount()};
        ListView list = openAcceptedShares(owner, "Porch", viewers);

        // Select all, untick the last one and swipe it away: the list redraws with nothing selected.
        click(R.id.general__header_view__right_title);
        // The sleep clears the fast-click interval after entering edit mode, before the select-all
        // switch in the share_success_rela header is tapped.
        Thread.sleep(600);
        mActivity.findViewById(R.id.share_success_rela).findViewById(R.id.share_success_switch_icon).performClick();
        // Unticking viewers[2] leaves two selected. Deleting it by swipe redraws the list, and
        // viewers[0]'s box must then come back unticked.
        row(list, R.id.share_success_name, viewers[2].phone).findViewById(R.id.share_success_switch_icon).performClick();
        findText(row(list, R.id.share_success_name, viewers[2].phone), "del").performClick();
        confirmDialog();
        waitUntil(() -> rows(list) == 2);
        android.widget.CheckBox box = row(list, R.id.share_success_name, viewers[0].phone).findViewById(R.id.share_success_switch_icon);
        assertFalse(box.isChecked());
    }

    /**
     * An owner with no messages and no history gets only toasts and empty states.
     */
    @Test
    public void emptyMessageBoxAndHistoryAreOnlyReported() throws Exception {
        Account owner = newAccountWithCamera("Shed");
        logIn(owner);
        // No messages: the empty state, and no clear action.
        click(R.id.general__header_view__back);
        click(R.id.general__header_view__right_icon_1);
        waitUntil(() -> "暂时没有消息".equals(latestToastText()));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.person_msg_empty).getVisibility());
        // lastShown returning null means no shown view carries the right-title id, so the empty
        // message box offers no clear action.
        assertNull(lastShown(mActivity.getWindow().getDecorView(), R.id.general__header_view__right_title));
        // Two back presses, each followed by a second of idling, return from the message box to
        // the home list, where the camera row can be found.
        mActivity.onBackPressed();
        idleFor(1000);
        mActivity.onBackPressed();
        idleFor(1000);

        // No share history: clearing it only says so.
        cameraRow("Shed").findViewById(R.id.camera_listview_item_view_share).performClick();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);
        idleFor(1000);
        // With no history the right title only raises a toast; no dialog opens and nothing is
        // sent.
        click(R.id.general__header_view__right_title);
        assertEquals("暂时没有记录", latestToastText());
    }

    /**
     * Zhang's number is written with a space and a hyphen, yet his row shows the plain digits. The
     * two 王芳 numbers share contact id 2 and form two rows of one contact.
     */
    @Test
    public void invitesContactsBySmsSortedByPinyin() throws Exception {
        Account owner = newAccountWithCamera("Study");
        Account zhang = newAccount();
        Account li = newAccount();
        String wangHome = newPhone();
        String wangWork = newPhone();
        Contact.fill(new Contact(1, "张伟", zhang.phone.substring(0, 3) + " " + zhang.phone.substring(3, 7) + "-" + zhang.phone.substring(7)),
                new Contact(2, "王芳", wangHome), new Contact(2, "王芳", wangWork),
                new Contact(3, "李娜", li.phone), new Contact(4, "Anna", newPhone()), new Contact(5, "Me", owner.phone));

        logIn(owner);
        openContacts("Study");
        ListView list = mActivity.findViewById(R.id.contacts_view_listview);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        // Sorted by the pinyin's first letter, a header on each letter's first row; one contact's
        // second number shows no name.
        assertEquals("Anna|A 李娜|L Me|M 王芳|W |- 张伟|Z", contactRows(list));
        assertEquals(zhang.phone, ((TextView) contactRow(list, 5).findViewById(R.id.contacts_view_item_phoneNum)).getText().toString());

        // The owner's own number is refused.
        inviteContact(list, 2);
        waitUntil(() -> "不能分享给你自己~".equals(latestToastText()));
        inviteContact(list, 5);
        waitUntil(() -> "分享成功".equals(latestToastText()));
        inviteContact(list, 1);
        // Li's invitation has no toast to wait on, so the signal is the server's invitation list
        // reaching two entries.
        waitUntil(() -> owner.call("/v2/ipc/share/invite/list", "device_id", owner.mac).getJSONArray("data").length() == 2);

        // Back on the share page, both invitations are in the history, pending.
        mActivity.onBackPressed();
        // Going back returns to the share page, whose history now holds the two SMS invitations.
        ListView history = mActivity.findViewById(R.id.invite_other_main_view_swipe_list);
        waitUntil(() -> rows(history) == 2);
        assertEquals("30分钟后失效", rowText(history, zhang.phone, R.id.share_info_list_item_view__expired));
        assertEquals("30分钟后失效", rowText(history, li.phone, R.id.share_info_list_item_view__expired));
    }

    /**
     * Ghost has a null number and gets no row, and the all-digit name sorts after the letters
     * under "#".
     */
    @Test
    public void contactsSkipRowsWithoutNumberAndSortDigitNamesLast() throws Exception {
        Account owner = newAccountWithCamera("Den");
        Contact.fill(new Contact(1, "Ghost", null), new Contact(2, "Anna", newPhone()), new Contact(3, "10086", "10086"));
        logIn(owner);
        openContacts("Den");
        ListView list = mActivity.findViewById(R.id.contacts_view_listview);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Anna|A 10086|#", contactRows(list));
    }

    /**
     * The QR code is read back from the shown bitmap with ZXing and matched in the server's
     * history. A WeChat invitation is then sent, and its reply is played by starting
     * WXEntryActivity with the intent the app launched.
     */
    @Test
    public void invitesByQrCodeAndByWeChat() throws Exception {
        Account owner = newAccountWithCamera("Yard");
        logIn(owner);
        cameraRow("Yard").findViewById(R.id.camera_listview_item_view_share).performClick();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);

        // The QR page shows a share code of type 3 that decodes back to the server's code.
        tapText(mActivity.getWindow().getDecorView(), mActivity.getString(R.string.camera_invite_type_qrcode));
        android.widget.ImageView image = (android.widget.ImageView) lastShown(mActivity.getWindow().getDecorView(), R.id.invite_qrcode_view_qrcode);
        waitUntil(() -> image.getDrawable() != null);
        // The bitmap's ARGB pixels are copied into an int array so RGBLuminanceSource and
        // HybridBinarizer can feed them to the QR reader.
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String code = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
        // invitation fails the test if the decoded text matches no code in the owner's history.
        JSONObject qrInvite = invitation(owner, code);
        assertEquals(3, qrInvite.getInt("type"));

        // WeChat: a new share code goes out through WeChat, which answers the app's entry page.
        mActivity.onBackPressed();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);
        tapText(mActivity.getWindow().getDecorView(), mActivity.getString(R.string.camera_invite_type_wechat));
        // WeChat is started once the server has given the new share code.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(mActivity).peekNextStartedActivity() != null);
        android.content.Intent answer = org.robolectric.Shadows.shadowOf(mActivity).getNextStartedActivity();
        assertEquals(com.app.cancamera.wxapi.WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building and setting up WXEntryActivity with the captured intent plays WeChat's answer,
        // which produces the success toast.
        org.robolectric.Robolectric.buildActivity(com.app.cancamera.wxapi.WXEntryActivity.class, answer).setup();
        assertEquals("分享成功", latestToastText());
        JSONArray history = owner.call("/v2/ipc/share/invite/list", "device_id", owner.mac).getJSONArray("data");
        assertEquals(2, history.length());
        // The history holds the QR code and the new WeChat code in no fixed order. The entry whose
        // code differs from the QR one is taken as WeChat's, and its type must be 1.
        JSONObject wechat = history.getJSONObject(0).getString("code").equals(code) ? history.getJSONObject(1) : history.getJSONObject(0);
        assertEquals(1, wechat.getInt("type"));
    }

    // ---- helpers ----

    /** The owner's share history entry with this code. */
    private static JSONObject invitation(Account owner, String code) throws Exception {
        // Scans the owner's invitation list in order for the code; with no match it throws
        // AssertionError, failing the calling test.
        JSONArray history = owner.call("/v2/ipc/share/invite/list", "device_id", owner.mac).getJSONArray("data");
        for (int i = 0; i < history.length(); i++) {
            if (history.getJSONObject(i).getString("code").equals(code)) {
                return history.getJSONObject(i);
            }
        }
        throw new AssertionError("no invitation " + code);
    }

    /** Opens the share page of this camera and picks "from contacts" under the SMS invitation. */
    private void openContacts(String camera) throws Exception {
        // The SMS option opens a dialog, and "from contacts" is tapped in the latest dialog. The
        // wait ends once the contacts controller is the top page.
        cameraRow(camera).findViewById(R.id.camera_listview_item_view_share).performClick();
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof InviteOtherMainController);
        tapText(mActivity.getWindow().getDecorView(), mActivity.getString(R.string.camera_invite_type_message));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mActivity.getString(R.string.invite_message_contact));
        waitUntil(() -> ((MainController) frameFeature()).getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ContactsController);
    }

    /**
     * Contact rows are read like message rows: lay the list out, then take the child at that
     * index.
     */
    private View contactRow(ListView list, int index) {
        return messageRow(list, index);
    }

    /** Each contact row as "name|header", a hidden one as "-". */
    private String contactRows(ListView list) {
        // Rows are joined by single spaces. A hidden name adds an empty string and a hidden header
        // adds "-". Example: a visible row then a second number of the same contact give "王芳|W
        // |-".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = contactRow(list, i);
            TextView name = row.findViewById(R.id.contacts_view_item_name);
            TextView title = row.findViewById(R.id.contacts_view_item_title);
            rows.append(i == 0 ? "" : " ").append(name.getVisibility() == View.VISIBLE ? name.getText() : "")
                    .append('|').append(title.getVisibility() == View.VISIBLE ? title.getText() : "-");
        }
        return rows.toString();
    }

    /** Taps the row's invite icon and OK in the prompt. */
    private void inviteContact(ListView list, int index) throws Exception {
        // Sleeps before each tap so the fast-click interval has passed. The idles let the confirm
        // prompt show, then let the OK tap be handled.
        Thread.sleep(600);
        contactRow(list, index).findViewById(R.id.contacts_view_item_invite_status).performClick();
        idleFor(100);
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_con_ok).performClick();
        idleFor(100);
    }

    /** A phone number in the phone's contacts, as the contacts provider of the run serves it. */
    static class Contact {
        /**
         * Contact id; rows with equal ids stand for several numbers of one person.
         */
        final long id;
        final String name;
        final String number;

        Contact(long id, String name, String number) {
            this.id = id;
            this.name = name;
            this.number = number;
        }

        /**
         * Shared static list read by Provider. Each fill replaces its content, so a test sees only
         * the contacts it filled.
         */
        static final java.util.List<Contact> ALL = new java.util.ArrayList<>();

        /** Fills the contacts provider with these numbers. */
        static void fill(Contact... contacts) {
            ALL.clear();
            ALL.addAll(java.util.Arrays.asList(contacts));
            // Registers Provider under the contacts authority so the app's contact queries reach
            // it.
            org.robolectric.Robolectric.setupContentProvider(Provider.class, android.provider.ContactsContract.AUTHORITY);
        }

        /** Serves the phone numbers, in the order asked for (contact id). */
        public static class Provider extends QueryProvider {
            /**
             * Ignores uri, selection, args and sortOrder: every query returns all contacts ordered
             * by id, with columns following the projection.
             */
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                java.util.List<Contact> sorted = new java.util.ArrayList<>(ALL);
                // List.sort is stable, so numbers sharing an id keep the order given to fill, as
                // the two 王芳 rows do.
                sorted.sort(java.util.Comparator.comparingLong(c -> c.id));
                for (Contact c : sorted) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String col = projection[i];
                        // Only the number, the contact id (as a String) and the display name are
                        // filled; any other projected column is null.
                        row[i] = col.equals(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER) ? c.number
                                : col.equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? String.valueOf(c.id)
                                : col.equals(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? c.name : null;
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        }
    }

    /**
     * Measuring and laying out at 1080 by 4000 makes the ListView create child views without a
     * real screen. getChildAt indexes the laid-out children, so it matches adapter positions only
     * while all rows fit and the list is not scrolled.
     */
    private View messageRow(ListView list, int index) {
        idleFor(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index);
    }

    private String messageText(ListView list, int index) {
        return ((TextView) messageRow(list, index).findViewById(R.id.push_message_item_view_msg)).getText().toString();
    }

    private int statusIcon(ListView list, int index) {
        android.widget.ImageView icon = messageRow(list, index).findViewById(R.id.push_message_item_view_right);
        // The Robolectric shadow gives the drawable resource the icon was created from, so it can
        // be compared with R.drawable ids.
        return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first showing TipsLoginDialog among the dialogs shown so far, or null if none is
     * showing.
     */
    private static Dialog inviteTips() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipsLoginDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Counter added to the clock in newPhone and newAccountWithCamera, so calls close in time
     * still get different values.
     */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT = new java.util.concurrent.atomic.AtomicInteger();

    /** A user registered on the stub server from another phone, with its login cookie. */
    static class Account {
        /**
         * Each Account gets a fresh phone, used both for its login and as the number others
         * invite.
         */
        final String phone = newPhone();
        /**
         * One-slot array passed to registerUser and to every stubApi call of this account, so all
         * of them use the same cookie slot.
         */
        final String[] cookie = new String[1];
        String familyId;
        String mac;

        JSONObject call(String path, String... keyValues) throws Exception {
            JSONObject answer = stubApi(cookie, path, keyValues);
            // optInt gives 0 for a missing error field, so such an answer passes. On failure, the
            // whole answer becomes the assertion message.
            assertEquals(answer.toString(), 0, answer.optInt("error"));
            return answer;
        }
    }

    static String newPhone() {
        // Builds "139" plus eight zero-padded digits from the clock in microseconds plus the
        // counter, modulo 10^8. Example: a clock of 123456789012 and a counter of 5 give
        // 123456789017, so "13956789017".
        return String.format("139%08d", (System.nanoTime() / 1000 + NEXT.incrementAndGet()) % 100000000);
    }

    static Account newAccount() throws Exception {
        Account a = new Account();
        // Registers the phone, then creates a family of type 2 and keeps its control_id for adding
        // devices.
        registerUser(a.cookie, a.phone, "secret123");
        a.familyId = a.call("/v2/home/Create", "control_name", "默认家庭", "type", "2").getJSONObject("data").getString("control_id");
        return a;
    }

    /** A new user with one camera in its family. */
    static Account newAccountWithCamera(String name) throws Exception {
        Account a = newAccount();
        // The MAC is "B0C1D2" plus the low 24 bits of clock plus counter as six uppercase hex
        // digits. Example: 0xABC gives "B0C1D2000ABC".
        a.mac = String.format("B0C1D2%06X", (System.nanoTime() + NEXT.incrementAndGet()) & 0xFFFFFF);
        CameraStandIn.start(a.mac);
        a.call("/v2/device/AddSingle", "control_id", a.familyId, "device_id", a.mac, "name", name);
        return a;
    }

    /** Whether the home list is loading: the app drops a reload that is asked for meanwhile. */
    private boolean homeListLoading() throws Exception {
        // Reads MainController's private isRequesting flag by reflection, from the controller that
        // frameFeature returns.
        java.lang.reflect.Field requesting = MainController.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        return requesting.getBoolean(frameFeature());
    }

    /** Starts the app and logs this user in on its login page; waits for the home list. */
    private void logIn(Account a) throws Exception {
        // Only the phone is passed; startLoggedIn does the rest.
        startLoggedIn(a.phone);
    }

    /** The home list's row of the camera with this name (or, shared, whose owner has this name). */
    private View cameraRow(String name) throws Exception {
        // Polls with a fresh layout each time until a row's name or location text equals the name,
        // since rows appear only after the home list loads.
        ListView list = mActivity.findViewById(R.id.main_view_cameraList);
        View[] found = new View[1];
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // An own camera shows its name; a shared one its owner, with the camera's name below.
                TextView t = list.getChildAt(i).findViewById(R.id.camera_listview_item_view_name);
                TextView loc = list.getChildAt(i).findViewById(R.id.camera_listview_item_view_loc);
                // The location view is read only when the name view exists.
                if (t != null && (t.getText().toString().equals(name) || loc.getText().toString().equals(name))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The sleep clears the fast-click interval before the caller taps inside the returned row.
        Thread.sleep(600);
        return found[0];
    }

    /**
     * The adapter's count includes header and footer views, which are subtracted so only data rows
     * are counted.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The laid-out row of the list whose nickname shows the given text. */
    private View row(ListView list, String nickname) {
        return row(list, R.id.share_info_list_item_view__nickname, nickname);
    }

    /**
     * Returns the first laid-out row whose nameId view shows exactly the given text, or throws
     * AssertionError. History rows use the nickname id and accepted-share rows use
     * share_success_name.
     */
    private View row(ListView list, int nameId, String nickname) {
        idleFor(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(nameId);
            if (name != null && name.getText().toString().equals(nickname)) {
                return child;
            }
        }
        throw new AssertionError("no row " + nickname);
    }

    private String rowText(ListView list, String nickname, int id) {
        return ((TextView) row(list, nickname).findViewById(id)).getText().toString();
    }

    /** The owner shares the camera with each viewer, who accepts; the owner opens the page of accepted shares. */
    private ListView openAcceptedShares(Account owner, String camera, Account[] viewers) throws Exception {
        // Each viewer agrees to its SMS code at once, so every share is accepted before the owner
        // logs in.
        for (Account v : viewers) {
            v.call("/v2/ipc/share/agree", "code", owner.call("/v2/ipc/share/invite/sms", "device_id", owner.mac,
                    "phone", v.phone).getJSONObject("data").getString("code"));
        }
        logIn(owner);
        cameraRow(camera).findViewById(R.id.camera_listview_item_view_share).performClick();
        TextView shared = mActivity.findViewById(R.id.invite_other_main_view_share_txt);
        // The count of three sharers is fixed here, so callers must pass exactly three viewers.
        waitUntil(() -> "已成功分享3位共享者".equals(shared.getText().toString()));
        click(R.id.invite_other_main_view_share_rel);
        ListView list = mActivity.findViewById(R.id.share_success_view_swipe_list);
        waitUntil(() -> rows(list) == 3);
        return list;
    }

    /** The share page asks for its history twice as it opens, once built and once shown: lets the second answer land. */
    private static void settle() throws Exception {
        // Half a second of real time lets the page's second history answer arrive; the short idle
        // then lets the app handle it.
        Thread.sleep(500);
        idleFor(100);
    }

    /** Taps the row's swipe menu item and confirms the dialog it opens. */
    private void swipeMenu(ListView list, String nickname) throws Exception {
        // On the history page the swipe item reads "delete", and findText looks for it inside the
        // row.
        View item = findText(row(list, nickname), "delete");
        item.performClick();
        confirmDialog();
    }


    /** Taps the right button of the showing dialog, after the app's fast-click interval. */
    private void confirmDialog() throws Exception {
        // Idles so the dialog can show, then sleeps past the fast-click interval. The assertion
        // fails at once if no dialog is showing, and the tap on general_tips_dialog_view__cancle
        // confirms it.
        idleFor(100);
        Thread.sleep(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        idleFor(100);
    }
}
