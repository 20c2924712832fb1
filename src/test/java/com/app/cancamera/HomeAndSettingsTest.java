package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.ui.MainController;
import com.app.cancamera.ui.MainView;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.camera.controller.AboutIPCController;
import com.app.cancamera.ui.page.camera.controller.CameraSetController;
import com.app.cancamera.ui.page.camera.controller.RedOutSideSeeController;
import com.app.cancamera.ui.page.camera.view.CameraSetActivity;
import com.app.cancamera.ui.page.camera.controller.UpdateCameraNameController;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.stub.CameraStandIn;
import com.app.stub.MqttStub;
import com.app.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Issue 8: the home camera list, device messages over MQTT and the camera settings pages, used by
 * a user who logs in through the app's login page. Other people (the owner who shares a camera)
 * act on the stub server from their own phone, here plain HTTP calls.
 */
public class HomeAndSettingsTest extends AppTest {
    /**
     * Shared counter mixed into generated phone numbers and MACs, so two made within the same
     * clock tick still differ.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(0);

    /** Someone using the API from another phone: keeps its login cookie. */
    static class Phone {
        /**
         * "139" followed by eight digits taken from the clock and the counter.
         */
        final String phone;
        final String password = "pass1234";
        /**
         * Session cookie value taken from the last Set-Cookie header and sent back on every later
         * call; null until a response sets one.
         */
        String sid;
        /**
         * userId and familyId are filled by register(); addCamera and cameraOnServer need
         * familyId, so register() must run first.
         */
        String userId;
        String familyId;

        Phone() {
            // Example: nanoTime/1000 = 1234567890123 and a counter value of 1 give 1234567890124 %
            // 100000000 = 67890124, so phone = "13967890124"; %08d keeps leading zeros, so 42
            // becomes "13900000042".
            phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + NEXT.incrementAndGet()) % 100000000);
        }

        /**
         * Posts kv as a URL-encoded form of alternating keys and values, so kv needs an even
         * length, and returns the parsed JSON body after asserting its error field is 0.
         */
        JSONObject call(String path, String... kv) throws Exception {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                // Puts '&' only between pairs; only the values are URL-encoded, and the keys go in
                // as given.
                form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            // Drops the path's leading '/' before joining it to the base that StubServer.start()
            // returns.
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + path.substring(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The first call of a new Phone goes out without a cookie; every call after a
            // Set-Cookie carries it.
            if (sid != null) {
                c.setRequestProperty("Cookie", StubServer.COOKIE + "=" + sid);
            }
            // The form must be written before any header or response code is read, because reading
            // those sends the request.
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String cookie = c.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Keeps the text between the first '=' and the first ';', so "NAME=abc123; Path=/"
                // gives "abc123"; the header must have a ';' after the value.
                sid = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Responses with a status of 400 or more are read from the error stream, so their JSON
            // is still parsed and shown in the assertion below.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                in.transferTo(body);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // optInt counts a missing error field as 0; the whole answer becomes the failure
            // message.
            assertEquals(answer.toString(), 0, answer.optInt("error"));
            return answer;
        }

        /** Registers with the SMS code and makes a camera family, as the app does at first login. */
        Phone register() throws Exception {
            // The SMS code must be requested first so that StubServer.smsCode(phone) has a code to
            // hand to the register call.
            call("/v2/message/smscode", "phone", phone);
            userId = call("/v2/user/register", "phone", phone, "password", password, "code", StubServer.smsCode(phone))
                    .getJSONObject("data").getString("user_id");
            // Creates the family whose control_id later receives this phone's cameras.
            familyId = call("/v2/home/Create", "control_name", "默认家庭", "type", "2")
                    .getJSONObject("data").getString("control_id");
            return this;
        }

        /** Adds a running camera stand-in under this name; returns its MAC. */
        String addCamera(String name) throws Exception {
            // A fixed prefix plus the low 24 bits of clock and counter as six uppercase hex
            // digits; for example, a masked value of 0x00ABCD gives "A0B1C200ABCD".
            String mac = String.format("A0B1C2%06X", (System.nanoTime() + NEXT.incrementAndGet()) & 0xFFFFFF);
            CameraStandIn.start(mac);
            call("/v2/device/AddSingle", "control_id", familyId, "device_id", mac, "name", name);
            return mac;
        }

        /** Shares a camera with another user, who accepts the QR code invitation. */
        String shareWith(String mac, Phone viewer) throws Exception {
            // The owner's session asks for the code, and the viewer's own session accepts it; the
            // code is returned so a test can cancel the share later.
            String code = call("/v2/ipc/share/ipc_code", "device_id", mac, "send_type", "3")
                    .getJSONObject("data").getString("code");
            viewer.call("/v2/ipc/share/agree", "code", code);
            return code;
        }
    }

    /** Closes the first-launch guide, then logs in through the login page behind the header icon. */
    private void logIn(Phone user) throws Exception {
        startPastGuide();
        // While logged out, the header's back icon on the home page opens the login page.
        main().getHomeView().findViewById(R.id.general__header_view__back).performClick();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);
        // Lets the login page finish showing before its fields are typed into.
        idleFor(1000);
        type(R.id.login_view_phone, user.phone);
        type(R.id.login_view_pwd, user.password);
        Thread.sleep(600); // past the app's fast-click interval since the guide's button
        main().getTopPage().getContentView().findViewById(R.id.login_view_login).performClick();
        // Login counts as done only once the account reports logged in and the login page has left
        // the stack.
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);
    }

    private void startPastGuide() throws Exception {
        // Jumps the guide's ViewPager to item 3 without animation, then taps the guide button and
        // idles so the guide can close.
        startApp();
        ((ViewPager) mActivity.findViewById(R.id.id_page_vp)).setCurrentItem(3, false);
        idleFor(100);
        mActivity.findViewById(R.id.account_guide_click).performClick();
        idleFor(1000);
    }

    /**
     * The field is a compound input view, so the text box is looked up inside the view with
     * layoutId by its inner id.
     */
    private static void input(View page, int layoutId, String text) {
        ((TextView) page.findViewById(layoutId).findViewById(R.id.general__input_candelete_and_canhide_view_input_txt))
                .setText(text);
    }

    /** Waits until the home list shows this many rows. */
    private void waitForRows(int count) throws Exception {
        // On a timeout, rethrows with the rows seen, the account's current family and the progress
        // state, so a failure shows why the count was never reached.
        try {
            waitUntil(() -> homeRows().size() == count);
        } catch (AssertionError e) {
            throw new AssertionError("home rows " + homeRows() + " family " + AccountManager.get().getAccount().getCurFamilyId()
                    + " progress " + progressShowing());
        }
    }

    private MainController main() {
        return (MainController) frameFeature();
    }

    /** The rows of the home list as the user reads them: name, location line, online badge. */
    private List<String> homeRows() {
        // getView(i, null, list) binds a fresh row for each position, so rows are read as the
        // adapter binds them, whatever the ListView has laid out.
        ListView list = main().getHomeView().findViewById(R.id.main_view_cameraList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a name view are skipped and add nothing.
            if (row.findViewById(R.id.camera_listview_item_view_name) == null) {
                continue;
            }
            String text = ((TextView) row.findViewById(R.id.camera_listview_item_view_name)).getText().toString();
            TextView loc = row.findViewById(R.id.camera_listview_item_view_loc);
            // The location part is added only while visible; for a shared camera the name view
            // holds the owner's phone and the location holds the camera name, giving
            // "<phone>/车库/在线/shared", and an own camera gives "客厅/在线/own".
            if (loc.getVisibility() == View.VISIBLE) {
                text += "/" + loc.getText();
            }
            text += "/" + ((TextView) row.findViewById(R.id.camera_listview_item_view_online)).getText();
            // The share icon's visibility decides the final "shared" or "own" part.
            text += row.findViewById(R.id.camera_listview_item_view_icon_share).getVisibility() == View.VISIBLE ? "/shared" : "/own";
            rows.add(text);
        }
        return rows;
    }

    /** A row of the home list bound as the list binds it, found by the name it shows. */
    private View homeRow(String name) {
        // Returns the first row whose name text matches exactly; the thrown error lists every row
        // to help diagnose a failure.
        ListView list = main().getHomeView().findViewById(R.id.main_view_cameraList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.camera_listview_item_view_name);
            if (text != null && text.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + homeRows());
    }

    /** Opens a camera's settings page from its row and waits for the camera's reported state. */
    private CameraSetController openSettings(String name) throws Exception {
        // Real time passes the fast-click interval before the settings icon is tapped.
        Thread.sleep(600);
        homeRow(name).findViewById(R.id.camera_listview_item_view_setting).performClick();
        waitUntil(() -> main().getTopPage() instanceof CameraSetController);
        // The progress closing means the camera's answer to the page has arrived, so the returned
        // page already shows its state.
        waitUntil(() -> !progressShowing());
        return (CameraSetController) main().getTopPage();
    }

    @Test
    public void loggedOutHomeShowsDemoRowAndClosableBanner() throws Exception {
        // No login here, so the home page shows the demo row and the banner.
        startPastGuide();
        View home = main().getHomeView();
        waitUntil(() -> home.findViewById(R.id.main_view_banner_layout).getVisibility() == View.VISIBLE);
        assertEquals(mActivity.getString(R.string.demo_name),
                ((TextView) home.findViewById(R.id.camera_listview_item_view_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_view_banner_video_layout).getVisibility());
        Thread.sleep(600);
        home.findViewById(R.id.main_view_banner_close).performClick();
        // Closing the banner hides it at once, with no idling needed.
        assertEquals(View.GONE, home.findViewById(R.id.main_view_banner_layout).getVisibility());
    }

    @Test
    public void homeListShowsOwnAndSharedCamerasAndPullRefreshes() throws Exception {
        // Two own cameras plus one shared by a friend give three rows on login.
        Phone me = new Phone().register();
        me.addCamera("客厅");
        me.addCamera("门口");
        Phone friend = new Phone().register();
        String friendCam = friend.addCamera("车库");
        friend.shareWith(friendCam, me);

        logIn(me);
        waitForRows(3);
        // Own cameras come first in the order they were added, and the shared camera comes after
        // them.
        assertEquals("[客厅/在线/own, 门口/在线/own, " + friend.phone + "/车库/在线/shared]", homeRows().toString());

        // A camera added from another phone shows after a pull to refresh.
        me.addCamera("卧室");
        // A camera added on the server after login stays off the list until a refresh, so the
        // count is still 3 after idling.
        idleFor(1000);
        assertEquals(3, homeRows().size());
        ((MainView) main().getHomeView()).onRefresh();
        // After the pull the new camera sits at index 2, after the two own cameras and ahead of
        // the shared one.
        waitForRows(4);
        assertEquals("卧室/在线/own", homeRows().get(2));

        // The friend's camera stops: the next pull shows it offline.
        CameraStandIn.get(friendCam).stop();
        ((MainView) main().getHomeView()).onRefresh();
        waitUntil(() -> homeRows().contains(friend.phone + "/车库/离线/shared"));
    }

    @Test
    public void removingASharedCameraTakesItOffTheList() throws Exception {
        Phone me = new Phone().register();
        me.addCamera("客厅");
        Phone friend = new Phone().register();
        friend.shareWith(friend.addCamera("车库"), me);
        logIn(me);
        waitForRows(2);

        Thread.sleep(600);
        // On a shared row the settings icon raises a tips dialog, and its cancle button is the one
        // that removes the share.
        homeRow(friend.phone).findViewById(R.id.camera_listview_item_view_setting).performClick();
        click(R.id.general_tips_dialog_view__cancle);
        waitForRows(1);
        assertEquals("[客厅/在线/own]", homeRows().toString());
        // The server's shared list for this user is empty afterwards, so the removal reached the
        // server as well as the list.
        assertEquals(0, me.call("/v2/ipc/share/list_shared").getJSONArray("data").length());
    }

    @Test
    public void ownerTakingBackASharedCameraIsToldOverMqtt() throws Exception {
        Phone me = new Phone().register();
        me.addCamera("客厅");
        Phone friend = new Phone().register();
        String code = friend.shareWith(friend.addCamera("车库"), me);
        logIn(me);
        waitForRows(2);
        // The camera's answer on the settings page shows the app is connected and subscribed.
        openSettings("客厅");
        // Leaves the settings page so the owner's notice arrives while the home page is on top.
        mActivity.onBackPressed();
        waitUntil(() -> main().getPageCount() == 0);

        // The owner cancels with the share code that shareWith returned.
        friend.call("/v2/ipc/share/cancel", "code", code);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsSingleLineDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("机主已经取消分享，刷新摄像头列表！",
                ((TextView) notice.findViewById(R.id.general__linetips_dialog_view__msg)).getText().toString());
        // Confirming the notice closes the dialog, and the list then reloads without the shared
        // camera.
        click(R.id.general_tips_dialog_view__ok);
        assertFalse(notice.isShowing());
        waitForRows(1);
        assertEquals("[客厅/在线/own]", homeRows().toString());
    }

    @Test
    public void settingsPageReadsCameraAndSwitchesAreConfirmed() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        String off = me.addCamera("门口");
        // Turns the second camera off on the server before login, so its settings page must show
        // the switch unchecked.
        me.call("/v2/ipc/live/switch", "control_id", me.familyId, "device_id", off, "status", "0");
        logIn(me);
        waitForRows(2);
        View page = openSettings("客厅").getContentView();
        // The on/off switch shows this camera's state on the server.
        waitUntil(() -> ((CheckBox) page.findViewById(R.id.camera_set_activity_kaiguan)).isChecked());
        CameraStandIn camera = CameraStandIn.get(mac);
        assertEquals(mActivity.getString(R.string.ver) + camera.version(),
                ((TextView) page.findViewById(R.id.camera_set_activity_gujian_ver)).getText().toString());
        // The indicator light starts on, so the loop's tap turns it off.
        assertTrue(((CheckBox) page.findViewById(R.id.camera_set_activity_zhishideng_kaiguan)).isChecked());

        int[] switches = {R.id.camera_set_activity_updown_fanzhuan, R.id.camera_set_activity_leftright_fanzhuan,
                R.id.camera_set_activity_mike_kaiguan, R.id.camera_set_activity_zhishideng_kaiguan};
        for (int id : switches) {
            Thread.sleep(600);
            page.findViewById(id).performClick();
            assertTrue(progressShowing());
            waitUntil(() -> !progressShowing());
        }
        assertTrue(camera.isUpDownReverse());
        assertTrue(camera.isLeftRightReverse());
        assertFalse(camera.isMicOn());
        assertFalse(camera.isLightOn());
        // Idles 6 s, past the reply timeout (the failure toast appears between 4 s and 5.5 s in
        // switchWithoutCameraReplyWarns), so a late failure toast would show up here.
        idleFor(6000);
        assertFalse("设置有可能失败".equals(latestToastText()));
        mActivity.onBackPressed();
        idleFor(1000);
        // The camera turned off on the server shows its on/off switch unchecked.
        View offPage = openSettings("门口").getContentView();
        waitUntil(() -> !((CheckBox) offPage.findViewById(R.id.camera_set_activity_kaiguan)).isChecked());
    }

    @Test
    public void firmwareUpgradeIsSentOnlyAfterBothConfirmations() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        // Only 客厅 has an update on offer; 门口 shows the no-update path first.
        CameraStandIn.get(mac).offerUpgrade("1.1.0", "更快^更稳");
        logIn(me);
        waitForRows(2);
        // A camera with no update only says so.
        View other = openSettings("门口").getContentView();
        Thread.sleep(600);
        // On a camera without an update the tap only raises a toast, and no dialog opens.
        other.findViewById(R.id.camera_set_activity_update_gujian_layout).performClick();
        assertEquals("当前已是最新版本", latestToastText());
        mActivity.onBackPressed();
        idleFor(1000);

        View page = openSettings("客厅").getContentView();
        // The version tip appears once the camera's offer has reached the page.
        waitUntil(() -> page.findViewById(R.id.camera_set_activity_ver_tips).getVisibility() == View.VISIBLE);

        Thread.sleep(600);
        page.findViewById(R.id.camera_set_activity_update_gujian_layout).performClick();
        click(R.id.general_update_right);
        idleFor(1000);
        assertEquals("1.0.0", CameraStandIn.get(mac).version());
        // The second confirmation sends the upgrade, and the version then moves to 1.1.0.
        click(R.id.general_update_hint_dialog_view__ok);
        waitUntil(() -> "1.1.0".equals(CameraStandIn.get(mac).version()) && !progressShowing());
        assertEquals("正在升级，无法观看摄像头！", latestToastText());
    }

    @Test
    public void nightVisionModesAreSentConfirmedAndMarked() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        View settings = openSettings("客厅").getContentView();
        Thread.sleep(600);
        settings.findViewById(R.id.camera_set_activity_redout_layout).performClick();
        waitUntil(() -> main().getTopPage() instanceof RedOutSideSeeController);
        View page = main().getTopPage().getContentView();
        // The custom mode is marked on opening.
        assertEquals(R.id.red_outside_see_view_custom_img, marked(page));
        // The help icon shows what each mode does; a second tap hides it.
        String hint = mActivity.getString(R.string.red_outside_hint);
        // The help icon toggles the hint: the first tap shows it, the second hides it.
        click(R.id.general__header_view__right_icon_1);
        assertTrue(AddCameraTest.shows(page, hint));
        click(R.id.general__header_view__right_icon_1);
        assertFalse(AddCameraTest.shows(page, hint));

        int[] modes = {R.id.red_outside_see_view_always_img, R.id.red_outside_see_view_close_img,
                R.id.red_outside_see_view_custom_img};
        String[] sent = {"02", "01", "00"};
        for (int i = 0; i < modes.length; i++) {
            Thread.sleep(600);
            page.findViewById(modes[i]).performClick();
            assertTrue(progressShowing());
            String expected = sent[i];
            waitUntil(() -> !progressShowing() && expected.equals(CameraStandIn.get(mac).dayNight()));
            assertEquals(modes[i], marked(page));
        }
        // Idles past the reply timeout and checks that this page's failure toast never appeared.
        idleFor(6000);
        assertFalse("设置可能失败！".equals(latestToastText()));
    }

    /** The one night-vision mode shown as chosen. */
    private static int marked(View page) {
        // Returns the id of the mode image whose drawable came from the selected resource, or 0 if
        // none; a second match fails the assertion, so at most one mode may be marked.
        int found = 0;
        for (int id : new int[]{R.id.red_outside_see_view_always_img, R.id.red_outside_see_view_close_img,
                R.id.red_outside_see_view_custom_img}) {
            ImageView img = page.findViewById(id);
            if (Shadows.shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.register_cb_select_pressed) {
                assertEquals(0, found);
                found = id;
            }
        }
        return found;
    }

    @Test
    public void aboutPageListsWhatTheCameraReported() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        View settings = openSettings("客厅").getContentView();
        Thread.sleep(600);
        settings.findViewById(R.id.camera_set_activity_about_layout).performClick();
        waitUntil(() -> main().getTopPage() instanceof AboutIPCController);
        // Gives the about page time to fill in before its values are read.
        idleFor(500);
        List<String> values = new ArrayList<>();
        collect(main().getTopPage().getContentView(), R.id.about_ipc_item_view_value, values);
        // A limit of -1 keeps trailing empty fields, so empty values stay in place; the page's
        // first seven values must match the first seven fields in order.
        String[] info = CameraStandIn.get(mac).info().split("\\|", -1);
        assertEquals(java.util.Arrays.asList(info).subList(0, 7), values);
    }

    private static void collect(View view, int id, List<String> into) {
        // Visits each parent before its children, depth first, so values come out in layout order;
        // the instanceof check comes before each cast in the loop condition.
        if (view.getId() == id) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    @Test
    public void cameraSetActivityFlipsThePictureAndWaitsForTheReply() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        // Starts CameraSetActivity directly with the camera's id and name as extras, bypassing the
        // home row.
        android.content.Intent intent = new android.content.Intent(mActivity, CameraSetActivity.class)
                .putExtra("id", mac).putExtra("name", "客厅");
        CameraSetActivity set = org.robolectric.Robolectric.buildActivity(CameraSetActivity.class, intent).setup().get();
        assertEquals("客厅", ((TextView) set.findViewById(R.id.camera_set_activity_name)).getText().toString());
        for (int id : new int[]{R.id.camera_set_activity_updown_fanzhuan, R.id.camera_set_activity_leftright_fanzhuan}) {
            Thread.sleep(600);
            set.findViewById(id).performClick();
            assertTrue(progressShowing());
            waitUntil(() -> !progressShowing());
        }
        assertTrue(CameraStandIn.get(mac).isUpDownReverse());
        assertTrue(CameraStandIn.get(mac).isLeftRightReverse());
        // A second tap too soon after the first sends nothing, and the box stays as the camera is.
        android.widget.CheckBox upDown = set.findViewById(R.id.camera_set_activity_updown_fanzhuan);
        // Two touches within the fast-click interval: the first sends a flip back to false, and
        // the second is ignored, so both the camera and the box end unchecked.
        Thread.sleep(600);
        touch(upDown);
        touch(upDown);
        waitUntil(() -> !progressShowing());
        assertFalse(CameraStandIn.get(mac).isUpDownReverse());
        assertFalse(upDown.isChecked());
        // Idles past the reply timeout to check that no failure toast appeared for these confirmed
        // flips.
        idleFor(6000);
        assertFalse("设置有可能失败".equals(latestToastText()));
    }

    @Test
    public void switchWithoutCameraReplyWarns() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        View page = openSettings("客厅").getContentView();
        CameraStandIn.get(mac).stop();
        // The server's offline notice reloads the home list behind the page first.
        waitUntil(() -> homeRows().contains("客厅/离线/own") && !progressShowing());
        Thread.sleep(600);
        page.findViewById(R.id.camera_set_activity_mike_kaiguan).performClick();
        assertTrue(progressShowing());
        // With no reply the progress still shows after 4 s and has closed by 5.5 s, leaving the
        // failure toast, so the timeout falls between the two.
        idleFor(4000);
        assertTrue(progressShowing());
        idleFor(1500);
        assertFalse(progressShowing());
        assertEquals("设置有可能失败", latestToastText());
    }

    @Test
    public void renamedCameraShowsOnSettingsAndHomeButEmptyNameIsRefused() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        CameraSetController settings = openSettings("客厅");
        Thread.sleep(600);
        settings.getContentView().findViewById(R.id.camera_set_activity_update_name_layout).performClick();
        waitUntil(() -> main().getTopPage() instanceof UpdateCameraNameController);
        View page = main().getTopPage().getContentView();

        // A name of only spaces is refused with the hint toast, and the rename page stays on top.
        input(page, R.id.update_name_view_name, "  ");
        Thread.sleep(600);
        page.findViewById(R.id.general__header_view__right_title).performClick();
        idleFor(500);
        assertEquals(mActivity.getString(R.string.camera_name_hint), latestToastText());
        assertTrue(main().getTopPage() instanceof UpdateCameraNameController);

        input(page, R.id.update_name_view_name, "书房");
        Thread.sleep(600);
        page.findViewById(R.id.general__header_view__right_title).performClick();
        // A valid name returns to the same settings instance, which now shows it; the home row and
        // the server follow.
        waitUntil(() -> main().getTopPage() == settings);
        assertEquals("书房", ((TextView) settings.getContentView().findViewById(R.id.camera_set_activity_name)).getText().toString());
        mActivity.onBackPressed();
        waitUntil(() -> main().getPageCount() == 0 && homeRows().contains("书房/在线/own"));
        assertEquals("书房", cameraOnServer(me, mac).getString("name"));
    }

    @Test
    public void deletedCameraLeavesHomeListAndServer() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        CameraSetController settings = openSettings("客厅");
        Thread.sleep(600);
        settings.getContentView().findViewById(R.id.camera_set_activity_del_layout).performClick();
        // Deleting is confirmed with the dialog's cancle button, which closes every page and
        // removes the row.
        click(R.id.general_tips_dialog_view__cancle);
        waitUntil(() -> main().getPageCount() == 0 && homeRows().size() == 1);
        assertEquals("[门口/在线/own]", homeRows().toString());
        // The server's family list no longer holds the MAC, so cameraOnServer returns null.
        assertEquals(null, cameraOnServer(me, mac));
    }

    @Test
    public void cameraGoingOnOrOfflineReloadsHomeList() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        // The camera's answer on the settings page shows the app is connected and subscribed.
        openSettings("客厅");
        // Returns to home with the app connected and subscribed, as the settings page's answer
        // showed.
        mActivity.onBackPressed();
        waitUntil(() -> main().getPageCount() == 0);
        ListView list = main().getHomeView().findViewById(R.id.main_view_cameraList);
        // A one-element array so the anonymous observer can bump a counter that the lambdas below
        // read.
        int[] reloads = {0};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        Thread.sleep(1500); // the camera's late answers to the settings page come and go first
        idleFor(2000);
        // Starts counting from zero once the settings page's late answers have settled.
        reloads[0] = 0;

        // Another state of endpoint 01 reloads nothing; offline, online and endpoint 09 reload.
        CameraStandIn camera = CameraStandIn.get(mac);
        // Reporting state 00 on endpoint 01 must cause no reload even after real and idle time.
        camera.report(me.userId, "01", "00");
        Thread.sleep(1000);
        idleFor(2000);
        assertEquals(0, reloads[0]);
        // A camera added from another phone meanwhile shows with the first reload: each is the server's list.
        me.addCamera("卧室");
        // Each report must raise the reload count; before is copied per round because the lambda
        // needs an effectively final local.
        String[][] reports = {{"01", "FE"}, {"01", "FD"}, {"09", camera.info()}};
        for (String[] report : reports) {
            int before = reloads[0];
            camera.report(me.userId, report[0], report[1]);
            waitUntil(() -> reloads[0] > before);
            idleFor(500);
        }
        // The camera added mid-test shows after the first reload, because each reload reads the
        // server's list.
        assertEquals("[客厅/在线/own, 门口/在线/own, 卧室/在线/own]", homeRows().toString());
    }

    @Test
    public void commandSentWhileDisconnectedIsSentAfterReconnect() throws Exception {
        Phone me = new Phone().register();
        String mac = me.addCamera("客厅");
        me.addCamera("门口");
        logIn(me);
        waitForRows(2);
        // Opening a settings page first confirms the connection before it is stopped.
        openSettings("门口");
        mActivity.onBackPressed();
        waitUntil(() -> main().getPageCount() == 0);
        // A first back on the home page stops MQTT (a second would leave the app).
        Thread.sleep(600);
        // The exit toast shows the first back was taken as the first of two, which stops MQTT.
        mActivity.onBackPressed();
        assertEquals(mActivity.getString(R.string.general__app__exit), latestToastText());
        Thread.sleep(1000); // the disconnect runs on the connection's own thread
        java.util.List<String> before = MqttStub.clientIds(); // earlier tests' apps stay connected

        // The settings page asks the camera while disconnected: the ask waits and goes after the reconnect.
        homeRow("客厅").findViewById(R.id.camera_listview_item_view_setting).performClick();
        // The page opens while disconnected, and the progress stays up because its ask is queued.
        waitUntil(() -> main().getTopPage() instanceof CameraSetController);
        assertTrue(progressShowing());
        // A second command, the microphone switch, waits too.
        Thread.sleep(600);
        main().getTopPage().getContentView().findViewById(R.id.camera_set_activity_mike_kaiguan).performClick();
        idleFor(1100); // the reconnect is tried after a second
        Thread.sleep(3000); // real time for the connect, the queued ask and the camera's answer
        idleFor(100);
        assertFalse(progressShowing());
        View page = main().getTopPage().getContentView();
        // The version label filled in after the reconnect shows the queued ask reached the camera
        // and got its answer.
        assertEquals(mActivity.getString(R.string.ver) + CameraStandIn.get(mac).version(),
                ((TextView) page.findViewById(R.id.camera_set_activity_gujian_ver)).getText().toString());
        // Each queued command tried a reconnect, and the app keeps one connection.
        assertEquals(MqttStub.clientIds().toString(), 1, MqttStub.clientIds().stream().filter(id -> id.startsWith("android_") && !before.contains(id)).count());
    }

    /** The camera as the owner's family list on the server holds it, or null. */
    private static JSONObject cameraOnServer(Phone owner, String mac) throws Exception {
        // Searches the owner's family device list on the server for the MAC and returns the first
        // match, or null when it is absent.
        org.json.JSONArray list = owner.call("/v2/device/list_in_family", "control_id", owner.familyId)
                .getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("device_id").equals(mac)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
