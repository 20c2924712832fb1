/*
 * Drives the app's account flows end to end under Robolectric: register, password and WeChat
 * login, restart with a saved cookie, forgotten password, profile edits, logout, an expired
 * session, the guide and agreement pages, a camera avatar, the lockout countdown and register form
 * checks. Each test taps views of MainController's top page or home view, then checks what the
 * user sees (toasts, dialogs, which page is on top) and what the stub server holds, asked through
 * stubApi with the app's own cookie. The private helpers at the end share the timing rules: a 550
 * ms sleep before each tap to get past the app's guard against double taps, and a one-second gap
 * before the same toast text can show again. Random phone numbers and MACs keep tests from meeting
 * each other's server records.
 */
package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.ui.MainController;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.TipsAddIPCDialog;
import com.app.cancamera.ui.core.TipsDialog;
import com.app.cancamera.ui.core.TipsSingleLineDialog;
import com.app.cancamera.ui.page.account.controller.AccountGuideController;
import com.app.cancamera.ui.page.account.controller.AgreementController;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.cancamera.ui.page.account.controller.PerAccountController;
import com.app.cancamera.ui.page.personal.controller.PersonalController;
import com.app.cancamera.ui.page.personal.controller.ResetPwdController;
import com.app.cancamera.ui.page.personal.controller.UpdateNameController;
import com.app.cancamera.ui.page.personal.controller.UpdatePhoneController;
import com.app.cancamera.ui.page.personal.controller.UpdatePwdController;
import com.app.cancamera.ui.page.personal.controller.SettingPwdController;
import com.app.stub.CameraStandIn;
import com.app.stub.StubServer;
import com.app.cancamera.wxapi.WXEntryActivity;
import com.app.cancamera.ui.page.account.controller.LockPhoneController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/** The account jobs (issue 7), driven through the app's own screens against the stub server. */
public class AccountJobsTest extends AppTest {

    /**
     * One generator for all tests; phone numbers and MACs come from it, so numbers taken by
     * earlier tests on the same stub server are unlikely to come up again.
     */
    private static final Random RANDOM = new Random();

    /**
     * Covers the register tab from the get-code button to an automatic login, with a taken number
     * and a wrong code along the way.
     */
    @Test
    public void registerAsksCodeCreatesAccountAndLogsIn() throws Exception {
        openLoginPage();
        tap(R.id.login_regist_view_tab);
        // Two quick taps on get-code ask once, and the countdown goes down a second a second.
        type(R.id.regist_view_phone, newPhone());
        // touch skips tap's own 550 ms sleep, so the guard against double taps is waited out here
        // by hand.
        Thread.sleep(550);
        // The two touches come straight after each other; only the first one may ask the server,
        // and the second meets the guard or the started countdown.
        touch(top(R.id.regist_view_get_code));
        touch(top(R.id.regist_view_get_code));
        // After a second of idling, the button's text must be the timer string filled with 30.
        idleFor(1000);
        assertEquals(String.format(mActivity.getString(R.string.account_view_register_timer), "30"),
                ((TextView) top(R.id.regist_view_get_code)).getText().toString());
        waitUntil(() -> mActivity.getString(R.string.get_code_sucess).equals(latestToastText()));
        Thread.sleep(1000); // the code's toast is not shown again within a second
        // A number already registered: the dialog the code shows for it.
        String taken = newPhone();
        // Registers the number directly on the server first, so the app's register attempt below
        // meets a number that is already taken.
        registerUser(new String[1], taken, "abc123");
        fillRegister(taken, null, "abc123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.account_view_register_result_hint),
                dialogText(dialog, R.id.general__tips_dialog_view__msg));
        // Closing the dialog leaves the register form on top for the next case.
        dialog.findViewById(R.id.general_tips_dialog_view__cancle).performClick();

        // A wrong code is refused and the field cleared.
        String phone = newPhone();
        // The fixed code 000000 is the one the test treats as wrong; the form is then expected to
        // clear the code field.
        fillRegister(phone, "000000", "abc123");
        assertEquals("验证码输入有误，请重新输入", latestToastText());
        assertEquals("", edit(R.id.regist_view_code).getInputTxt());
        assertFalse(AccountManager.get().getAccountLoginStatus());

        // StubServer.smsCode gives the code the stub server sent to this number, which the form
        // must accept.
        type(R.id.regist_view_code, StubServer.smsCode(phone));
        tap(R.id.regist_view_regist);
        // Logged in and no page left above home means the register page closed itself after
        // success.
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);
        assertEquals("注册成功", latestToastText());
        assertEquals(phone, AccountManager.get().getAccount().getPhoneNum());
        // The server's own profile, asked with the app's cookie, must carry the same phone as the
        // local account.
        assertEquals(phone, serverInfo().getString("phone"));
    }

    /**
     * Password login: a wrong password leaves the user logged out; the right one logs in and sets
     * a default family.
     */
    @Test
    public void loginWithPasswordSetsDefaultFamily() throws Exception {
        String phone = newPhone();
        registerUser(new String[1], phone, "abc123");
        openLoginPage();
        // A wrong password: the message, and still logged out.
        type(R.id.login_view_phone, phone);
        type(R.id.login_view_pwd, "abc124");
        // clickAndWait returns once the app has answered with a toast or a tips dialog, so the
        // toast checked next belongs to this tap.
        clickAndWait(R.id.login_view_login);
        assertEquals(mActivity.getString(R.string.account_view_login_error), latestToastText());
        assertFalse(AccountManager.get().getAccountLoginStatus());

        type(R.id.login_view_pwd, "abc123");
        tap(R.id.login_view_login);
        // The wait also covers the current family id, which is set after the login itself;
        // checking it earlier could see an empty id.
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0
                && !AccountManager.get().getAccount().getCurFamilyId().isEmpty());
        assertEquals("登录成功", latestToastText());
        assertFalse(AccountManager.get().getAccount().getCookie().isEmpty());
        // The default family the app created is the server's, under this user.
        JSONObject homes = stubApi(appCookie(), "/v2/home/List", "page", "1", "items_per_page", "10").getJSONObject("data");
        assertEquals(AccountManager.get().getAccount().getCurFamilyId(),
                homes.getJSONArray("data").getJSONObject(0).getString("control_id"));
    }

    /**
     * A restart keeps the user logged in through the saved cookie, and the home list comes back
     * with the added camera.
     */
    @Test
    public void restartWithSavedCookieStaysLoggedIn() throws Exception {
        startLoggedIn(newPhone());
        // Fixed prefix plus six random hex digits: nextInt(0x1000000) gives 0 to 16777215, so a
        // draw of 255 gives the MAC A0B1C30000FF.
        String mac = String.format("A0B1C3%06X", RANDOM.nextInt(0x1000000));
        CameraStandIn.start(mac);
        // The camera is added to the current family directly on the server, so after the restart
        // the home list can only learn of it from the server.
        stubApi(appCookie(), "/v2/device/AddSingle", "control_id", AccountManager.get().getAccount().getCurFamilyId(),
                "device_id", mac, "name", "阳台");
        // Kept so the test can show that the restarted app reuses this very cookie.
        String cookie = AccountManager.get().getAccount().getCookie();

        // The process ends: the activity and MQTT stop, and all that lived only in memory is gone.
        mActivityController.pause().stop().destroy();
        stopApp();
        // Clears AccountManager's static singleton by reflection, so startup below builds a new
        // one from what was saved, as a fresh process would.
        java.lang.reflect.Field single = AccountManager.class.getDeclaredField("mSingleton");
        single.setAccessible(true);
        single.set(null, null);
        AccountManager.startup(CanCameraApp.get());
        // The web store's cache is emptied too, so nothing the first run cached reaches the
        // second.
        com.app.cancamera.domain.web.SmartWebStore.get().cleanCache();

        // The new start reads the saved account and, once ready, queries it as CanCameraApp does.
        startApp();
        // Right after start the account is not yet logged in; queryAccount is what brings the
        // login status back.
        assertFalse(AccountManager.get().getAccountLoginStatus());
        AccountManager.get().queryAccount(CanCameraApp.get());
        // Waits for both the login status and the camera's name in the home list, which needs the
        // saved cookie to have worked against the server.
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && homeNames().contains("阳台"));
        assertEquals(cookie, AccountManager.get().getAccount().getCookie());
    }

    /**
     * A new WeChat user skips binding at first, binds a phone later from the personal page, then
     * signs in again with WeChat as the same user.
     */
    @Test
    public void weChatSignInWithoutPhoneThenBindsOne() throws Exception {
        // The WeChat web API is pointed at the stub server; the trailing slash is dropped so that
        // paths added to this base do not get a double slash.
        com.app.cancamera.domain.web.WebConfig.WECHAT_URL_HTTPS = StubServer.start().replaceAll("/$", "");
        openLoginPage();
        signInWithWeChat();
        // Back on the login page: this WeChat user is new, so the bind page shows; skip it.
        waitUntil(() -> main().getTopPage() instanceof LockPhoneController);
        assertEquals("以后再说", ((TextView) top(R.id.lock_phone_view_jump)).getText().toString());
        tap(R.id.lock_phone_view_jump);
        // Waits past the guard against double taps before the confirm dialog is read and tapped.
        Thread.sleep(550);
        // Each button says what it does: the left one stays to bind, the right one logs in without a phone.
        assertEquals("立即绑定", dialogText(ShadowDialog.getLatestDialog(), R.id.general_tips_dialog_view__ok));
        assertEquals("以后再说", dialogText(ShadowDialog.getLatestDialog(), R.id.general_tips_dialog_view__cancle));
        // The cancel-id button is the one that goes on to log in without a phone, as the wait
        // below checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && !(main().getTopPage() instanceof LockPhoneController));
        // The server keeps an empty phone for this user, and a nickname made from the WeChat
        // prefix.
        assertEquals("", serverInfo().getString("phone"));
        String nickname = serverInfo().getString("nickname");
        assertTrue(nickname.startsWith("微信用户"));

        // From the personal page the WeChat user binds a phone; a wrong code first.
        mActivity.onBackPressed();
        waitUntil(() -> main().getPageCount() == 0);
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof PerAccountController);
        tap(R.id.peraccount_view_account_icon);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        tap(R.id.personal_view_lock_phone);
        waitUntil(() -> main().getTopPage() instanceof LockPhoneController);
        String phone = newPhone();
        type(R.id.lock_phone_view_phone, phone);
        getCode(R.id.lock_phone_view_code);
        // In this page the id lock_phone_view_btn_code names the code input, so type fills the
        // code field through it.
        type(R.id.lock_phone_view_btn_code, "000000");
        clickAndWait(R.id.lock_phone_view_login);
        assertEquals(mActivity.getString(R.string.verity_code_error_tips), latestToastText());
        type(R.id.lock_phone_view_btn_code, StubServer.smsCode(phone));
        tap(R.id.lock_phone_view_login);
        // A right code leads on to the page that sets a password for the now bound phone.
        waitUntil(() -> main().getTopPage() instanceof SettingPwdController);
        type(R.id.setting_pwd_view_input_pwd_layout, "wx1234");
        tap(R.id.setting_pwd_view_complete);
        // Waits until the personal page is back and the server shows the new phone, since the two
        // can happen at different moments.
        waitUntil(() -> main().getTopPage() instanceof PersonalController && phone.equals(serverInfo().getString("phone")));
        assertEquals(phone, AccountManager.get().getAccount().getPhoneNum());
        // Error 0 from a direct server login proves that the password set in the app was stored
        // for this phone.
        assertEquals(0, stubApi(new String[1], "/v2/user/login", "passport", phone, "password", "wx1234").getInt("error"));
        // The small image URL on the server must end with avatar.png once the phone is bound.
        assertTrue(serverInfo().getJSONObject("image_urls").getString("small").endsWith("avatar.png"));

        // Logged out, the same WeChat account signs in again: known, it logs straight in as that user.
        tap(R.id.personal_view_exit_login);
        Thread.sleep(550);
        // On the logout dialog the cancel-id button is the one that logs out, as the wait after it
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        waitUntil(() -> !AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);
        openLoginPage();
        signInWithWeChat();
        // This time no bind page shows; the known WeChat user is logged straight in, and the
        // server shows the phone bound earlier.
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);
        assertEquals(phone, serverInfo().getString("phone"));
    }

    /**
     * Taps the login page's WeChat icon. WeChat answers by starting the app's WXEntryActivity,
     * which asks the WeChat web API; the app's page is covered meanwhile.
     */
    private void signInWithWeChat() throws Exception {
        tap(R.id.login_view_weixin_icon);
        // The intent the app started for the WeChat side; it is handed to WXEntryActivity below as
        // if WeChat had sent it back.
        Intent fromWeChat = shadowOf(CanCameraApp.get()).getNextStartedActivity();
        // Covered and uncovered, the window hides and shows again, as Android does it (Robolectric doesn't).
        mActivityController.pause().stop();
        mActivity.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        // setup runs the activity through create, start and resume, so its handling of the intent
        // starts at once.
        Activity wx = org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // The activity closes itself once it has its answer from the WeChat web API; only then is
        // the app's page uncovered.
        waitUntil(wx::isFinishing);
        // Restart and resume give the page the uncovered callbacks, and the window is shown again
        // right after.
        mActivityController.restart().resume();
        mActivity.getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    /** The camera names the home list shows. */
    private java.util.List<String> homeNames() {
        // The camera list of the home view, read through its adapter rather than its visible rows.
        android.widget.ListView list = main().getHomeView().findViewById(R.id.main_view_cameraList);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds a fresh row for each position, so rows
            // scrolled out of sight are read too.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.camera_listview_item_view_name);
            // Rows without a name view add nothing, so only camera names end up in the list.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * A forgotten password is reset through an SMS code, after which only the new password logs
     * in.
     */
    @Test
    public void forgotPasswordSetsNewOneForLogin() throws Exception {
        String phone = newPhone();
        registerUser(new String[1], phone, "old123");
        openLoginPage();
        type(R.id.login_view_phone, phone);
        tap(R.id.login_view_forget_pwd);
        waitUntil(() -> main().getTopPage() instanceof ResetPwdController);
        // The reset page starts with the phone carried over from the login field.
        assertEquals(phone, edit(R.id.account_reset_pwd_view_input_phonenum_layout).getInputTxt());

        // A number nobody registered is refused, and so is a wrong code.
        String stranger = newPhone();
        type(R.id.account_reset_pwd_view_input_phonenum_layout, stranger);
        // 123456 stands in the code field only so the form can go on; the number itself must be
        // refused first as unregistered.
        type(R.id.account_reset_pwd_view_input_code_layout, "123456");
        clickAndWait(R.id.account_reset_pwd_view_next);
        assertEquals(mActivity.getString(R.string.reset_pwd_phone_no_resgistered), latestToastText());
        type(R.id.account_reset_pwd_view_input_phonenum_layout, phone);
        // A code is asked for the registered number before the wrong one is tried, so the refusal
        // must come from the code alone.
        getCode(R.id.account_reset_pwd_view_get_code);
        type(R.id.account_reset_pwd_view_input_code_layout, "000000");
        clickAndWait(R.id.account_reset_pwd_view_next);
        assertEquals(mActivity.getString(R.string.verity_code_error_tips), latestToastText());

        type(R.id.account_reset_pwd_view_input_code_layout, StubServer.smsCode(phone));
        tap(R.id.account_reset_pwd_view_next);
        waitUntil(() -> main().getTopPage() instanceof SettingPwdController);
        type(R.id.setting_pwd_view_input_pwd_layout, "new123");
        // After the success toast, the app closes the reset pages and returns to the login page.
        clickAndWait(R.id.setting_pwd_view_complete);
        assertEquals(mActivity.getString(R.string.reset_sucess_tips), latestToastText());
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);

        // The old password no longer logs in; the new one does.
        type(R.id.login_view_phone, phone);
        type(R.id.login_view_pwd, "old123");
        clickAndWait(R.id.login_view_login);
        assertEquals(mActivity.getString(R.string.account_view_login_error), latestToastText());
        type(R.id.login_view_pwd, "new123");
        tap(R.id.login_view_login);
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);
    }

    /**
     * Name, password and phone changes made on the personal page show in the page and are kept on
     * the server.
     */
    @Test
    public void changeNamePasswordAndPhoneShownAndKept() throws Exception {
        String phone = newPhone();
        startLoggedIn(phone);
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof PerAccountController);
        tap(R.id.peraccount_view_account_icon);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        // The passport line must be visible and show the phone the account was created with.
        assertTrue(top(R.id.personal_view_passport).isShown());
        assertEquals(phone, ((TextView) top(R.id.personal_view_passport)).getText().toString());

        // Nickname: all digits is refused; a new one is shown and kept.
        tap(R.id.personal_view_update_name);
        waitUntil(() -> main().getTopPage() instanceof UpdateNameController);
        // The phone number itself is used as an all-digit name, which the page must refuse.
        type(R.id.update_name_view_name, phone);
        // The header's right title saves the name.
        tap(R.id.general__header_view__right_title);
        assertEquals("名称不能全为数字", latestToastText());
        type(R.id.update_name_view_name, "Alice");
        tap(R.id.general__header_view__right_title);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        assertEquals("Alice", ((TextView) top(R.id.personal_view_name)).getText().toString());
        assertEquals("Alice", serverInfo().getString("name"));

        // Password: a wrong old one fails; the right one changes it on the server.
        tap(R.id.personal_view_update_pwd);
        waitUntil(() -> main().getTopPage() instanceof UpdatePwdController);
        type(R.id.personal__update_pwd_view_old_pwd, "wrong123");
        type(R.id.personal__update_pwd_view_new_pwd, "next123");
        clickAndWait(R.id.personal__update_pwd_view_confirm);
        // Only the start of the toast is checked, since the failure toast may have more text after
        // the fixed part.
        assertTrue(latestToastText().startsWith(mActivity.getString(R.string.update_pwd_fail_tips)));
        // secret123 is the password the test expects startLoggedIn's account to have.
        type(R.id.personal__update_pwd_view_old_pwd, "secret123");
        tap(R.id.personal__update_pwd_view_confirm);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        assertEquals(mActivity.getString(R.string.update_pwd_sucess_tips), latestToastText());
        // A direct server login with the new password returns error 0, so the change reached the
        // server.
        assertEquals(0, stubApi(new String[1], "/v2/user/login", "passport", phone, "password", "next123").getInt("error"));

        // Phone: a wrong code fails; the sent one moves the account to the new number.
        String newPhone = newPhone();
        tap(R.id.personal_view_update_phone);
        waitUntil(() -> main().getTopPage() instanceof UpdatePhoneController);
        type(R.id.personal__update_phone_view_phone, newPhone);
        // The code is asked for the new number, and the right code below is the one sent to it.
        getCode(R.id.personal__update_phone_view_get_code);
        type(R.id.personal__update_phone_view_code, "000000");
        clickAndWait(R.id.personal__update_phone_view_confirm);
        assertEquals("更换手机号失败,验证码错误", latestToastText());
        type(R.id.personal__update_phone_view_code, StubServer.smsCode(newPhone));
        tap(R.id.personal__update_phone_view_confirm);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        assertTrue(top(R.id.personal_view_passport).isShown());
        // Both the page and the server must show the new number after the change.
        assertEquals(newPhone, ((TextView) top(R.id.personal_view_passport)).getText().toString());
        assertEquals(newPhone, serverInfo().getString("phone"));
    }

    /**
     * Logout clears the local account and ends the server session; a second user then logs in and
     * gets camera updates over MQTT.
     */
    @Test
    public void logoutClearsAccountAndEndsSession() throws Exception {
        startLoggedIn(newPhone());
        // The cookie is taken before logout so the old session can be tried against the server
        // afterwards.
        String[] cookie = appCookie();
        // Logged in, the add icon opens the add dialog; logged out (below), it asks to log in.
        tapHome(R.id.general__header_view__right_icon_1);
        // Picks the showing TipsAddIPCDialog out of all dialogs shown so far, not just the latest
        // one.
        android.app.Dialog add = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipsAddIPCDialog && d.isShowing()).findFirst().orElse(null);
        assertNotNull(add);
        add.dismiss();
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof PerAccountController);
        tap(R.id.peraccount_view_account_icon);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        tap(R.id.personal_view_exit_login);
        Thread.sleep(550); // past the dialog's guard against double taps
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        waitUntil(() -> !AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0);

        assertEquals("", AccountManager.get().getAccount().getPhoneNum());
        assertEquals("", AccountManager.get().getAccount().getCookie());
        // The old cookie now gets the stub server's expired-cookie error.
        assertEquals(StubServer.ERROR_LOGIN_COOKIE_DUE, stubApi(cookie, "/v2/user/info").getInt("error"));
        // The home view shows the banner video layout again once logged out.
        assertEquals(View.VISIBLE, main().getHomeView().findViewById(R.id.main_view_banner_video_layout).getVisibility());
        tapHome(R.id.general__header_view__right_icon_1);
        assertEquals(mActivity.getString(R.string.login_tips), dialogText(ShadowDialog.getLatestDialog(), R.id.general__linetips_dialog_view__msg));
        ShadowDialog.getLatestDialog().dismiss();
        // The home header leads to login again.
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);

        // Another user logs in on this phone: the app connects to MQTT for them, so a camera of
        // theirs that goes online (added from another phone meanwhile) reloads their list.
        String other = newPhone();
        registerUser(new String[1], other, "abc123");
        type(R.id.login_view_phone, other);
        type(R.id.login_view_pwd, "abc123");
        tap(R.id.login_view_login);
        waitUntil(() -> AccountManager.get().getAccountLoginStatus() && main().getPageCount() == 0
                && !AccountManager.get().getAccount().getCurFamilyId().isEmpty());
        Thread.sleep(1000);
        idleFor(1000); // the list the login loads is in
        // A different MAC prefix from the restart test, with six random hex digits as there.
        String mac = String.format("A0B1C4%06X", RANDOM.nextInt(0x1000000));
        CameraStandIn camera = CameraStandIn.start(mac);
        stubApi(appCookie(), "/v2/device/AddSingle", "control_id", AccountManager.get().getAccount().getCurFamilyId(),
                "device_id", mac, "name", "书房");
        // The camera's reports are sent under this user's id.
        String userId = serverInfo().getString("user_id");
        Thread.sleep(1000);
        idleFor(1000);
        // Adding the camera on the server alone does not change the app's list; only the report
        // below should.
        assertFalse(homeNames().contains("书房"));
        // The report is sent again on each try, with 200 ms between tries, until the list shows
        // the camera's name.
        waitUntil(() -> {
            camera.report(userId, "01", "FE");
            Thread.sleep(200);
            return homeNames().contains("书房");
        });
    }

    /**
     * A session dropped by the server is met by the next request, and the prompt it brings leads
     * to the login page.
     */
    @Test
    public void expiredCookiePromptLeadsToLogin() throws Exception {
        startLoggedIn(newPhone());
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof PerAccountController);
        tap(R.id.peraccount_view_account_icon);
        tap(R.id.personal_view_update_name);
        waitUntil(() -> main().getTopPage() instanceof UpdateNameController);
        // The server drops the session; the next request meets it.
        stubApi(appCookie(), "/v2/user/logout");
        type(R.id.update_name_view_name, "Bob");
        tap(R.id.general__header_view__right_title);
        // Waits for a TipsSingleLineDialog that is showing, as the next request returns the
        // session error.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsSingleLineDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户登录状态已失效，请重新登陆登录", dialogText(dialog, R.id.general__linetips_dialog_view__msg));
        Thread.sleep(550);
        // The dialog's OK button is tapped after the guard against double taps, and it must open
        // login and close the dialog.
        dialog.findViewById(R.id.general_tips_dialog_view__ok).performClick();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);
        assertFalse(dialog.isShowing());
    }

    /**
     * The first launch shows the guide; its last page leads home, and the register tab's agreement
     * link opens and closes.
     */
    @Test
    public void guidePagesAndAgreementOpenAndClose() throws Exception {
        startApp();
        assertTrue(main().getTopPage() instanceof AccountGuideController);
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.id_page_vp);
        // Four guide pages; index 3 is the last one, moved to without smooth scrolling so the
        // click button is there at once.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idleFor(100);
        tap(R.id.account_guide_click);
        waitUntil(() -> main().getPageCount() == 0);

        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);
        tap(R.id.login_regist_view_tab);
        tap(R.id.regist_view_protocol_tips_link);
        waitUntil(() -> main().getTopPage() instanceof AgreementController);
        // The agreement page loads a bundled asset page into its WebView.
        assertEquals("file:///android_asset/zhjtrz.html",
                shadowOf((WebView) top(R.id.agreement_view_webview)).getLastLoadedUrl());
        mActivity.onBackPressed();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsRotatedUploadedAndShownAsAvatar() throws Exception {
        // The external storage is marked as mounted, as on a phone with its storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        startLoggedIn(newPhone());
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof PerAccountController);
        tap(R.id.peraccount_view_account_icon);
        waitUntil(() -> main().getTopPage() instanceof PersonalController);
        tap(R.id.personal_view_account_icon);
        // Picks the take-photo item of the list dialog the avatar opens.
        clickText(ShadowDialog.getLatestDialog(), mActivity.getString(R.string.take_photo));

        // The camera writes a 40x20 picture taken turned a quarter (EXIF) into the file the app named.
        Intent capture = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file path the app put into EXTRA_OUTPUT; the test plays the camera by writing the
        // picture there.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 wide, 20 high ARGB bitmap saved as JPEG at quality 90.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The EXIF orientation says the picture was taken turned by 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        String before = serverInfo().getJSONObject("image_urls").optString("small");
        // Hands the capture result back to the activity as if the camera app had finished.
        shadowOf(mActivity).receiveResult(capture, Activity.RESULT_OK, null);

        // Waits until the server has a new small image and the account's icon path points at that
        // same URL.
        waitUntil(() -> !serverInfo().getJSONObject("image_urls").optString("small").equals(before)
                && AccountManager.get().getAccount().getIconDownPath().equals(
                        serverInfo().getJSONObject("image_urls").optString("small")));
        // The server holds the picture turned upright: 20 wide, 40 high.
        URLConnection c = new URL(AccountManager.get().getAccount().getIconDownPath()).openConnection();
        byte[] uploaded;
        try (InputStream in = c.getInputStream()) {
            uploaded = in.readAllBytes();
        }
        Bitmap kept = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // A 90-degree turn swaps the sides: 40 by 20 comes back as 20 wide and 40 high.
        assertEquals(20, kept.getWidth());
        assertEquals(40, kept.getHeight());
    }

    /**
     * Wrong passwords for one number give a plain error twice, then a dialog counting tries down,
     * then the lock message.
     */
    @Test
    public void repeatedWrongPasswordsCountDownToLock() throws Exception {
        String phone = newPhone();
        registerUser(new String[1], phone, "abc123");
        openLoginPage();
        type(R.id.login_view_phone, phone);
        type(R.id.login_view_pwd, "bad123");
        String tips1 = mActivity.getString(R.string.account_view_login_error_tips1);
        String tips3 = mActivity.getString(R.string.account_view_login_error_tips3);
        // Tries 1 and 2 expect the plain error toast; tries 3 and 4 expect a dialog built from
        // tips1, the count (2, then 1) and tips3; try 5 expects tips2.
        String[] expected = {null, null, tips1 + 2 + tips3, tips1 + 1 + tips3,
                mActivity.getString(R.string.account_view_login_error_tips2)};
        for (String message : expected) {
            Thread.sleep(1000); // the same toast text shows again only after a second
            clickAndWait(R.id.login_view_login);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (message == null) {
                assertEquals(mActivity.getString(R.string.account_view_login_error), latestToastText());
            } else {
                // A non-null entry needs a showing TipsDialog, closed afterwards so the next try's
                // dialog is new.
                assertTrue(dialog instanceof TipsDialog && dialog.isShowing());
                assertEquals(message, dialogText(dialog, R.id.general__tips_dialog_view__msg));
                dialog.dismiss();
            }
        }
        assertFalse(AccountManager.get().getAccountLoginStatus());
    }

    @Test
    public void malformedRegisterFormNeverReachesServer() throws Exception {
        openLoginPage();
        tap(R.id.login_regist_view_tab);
        String phone = newPhone();
        // Each case breaks one field: a 10-digit phone (first digit dropped), a blank code, and a
        // 5-character password, each with its own toast.
        Object[][] cases = {
                {phone.substring(1), "123456", "abc123", R.string.account_view_login_check_phone_size_tips},
                {phone, " ", "abc123", R.string.account_view_register_check_code_tips},
                {phone, "123456", "abc12", R.string.account_view_login_check_pwd_size_tips},
        };
        for (Object[] c : cases) {
            type(R.id.regist_view_phone, (String) c[0]);
            type(R.id.regist_view_code, (String) c[1]);
            type(R.id.regist_view_pwd, (String) c[2]);
            Thread.sleep(1000); // the same toast text shows again only after a second
            clickAndWait(R.id.regist_view_regist);
            assertEquals(mActivity.getString((Integer) c[3]), latestToastText());
        }
        // The server still says the valid phone is not registered, so none of these forms reached
        // it.
        assertFalse(stubApi(new String[1], "/v2/user/isregister", "phone", phone)
                .getJSONObject("data").getBoolean("register"));
    }

    // ---- helpers ----

    private MainController main() {
        // The frame feature cast to MainController, which the tests ask for pages and the home
        // view.
        return (MainController) frameFeature();
    }

    /** Starts the app (once), closes the first-launch guide, and opens login from the home header. */
    private void openLoginPage() throws Exception {
        // Only the first call starts the app and leaves the guide through its last page; later
        // calls just open login from the header.
        if (mActivity == null) {
            startApp();
            ((ViewPager) mActivity.findViewById(R.id.id_page_vp)).setCurrentItem(3, false);
            idleFor(100);
            tap(R.id.account_guide_click);
            waitUntil(() -> main().getPageCount() == 0);
        }
        openFromHomeHeader();
        waitUntil(() -> main().getTopPage() instanceof LoginRegistController);
    }

    /** Taps the item of a list dialog that shows this text. */
    private static void clickText(Dialog dialog, String text) throws Exception {
        View view = findText(dialog.getWindow().getDecorView(), text);
        // Climbs from the text's view up through its parents to the nearest view with a click
        // listener, which is the list item.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // Waits past the guard against double taps before the item is tapped.
        Thread.sleep(550);
        view.performClick();
        idleFor(100);
    }


    /** Taps the home page's header button (the account), past the guard against double taps. */
    private void openFromHomeHeader() throws Exception {
        tapHome(R.id.general__header_view__back);
    }

    private void tapHome(int id) throws Exception {
        // The same 550 ms wait as tap, but for a view of the home view instead of the top page.
        Thread.sleep(550);
        main().getHomeView().findViewById(id).performClick();
        idleFor(100);
    }

    /** Asks for a code for the number, then fills in code (null: the one sent) and password and taps register. */
    private void fillRegister(String phone, String wrongCode, String pwd) throws Exception {
        type(R.id.regist_view_phone, phone);
        // The code is asked for first, so that the stub server has a code for this number.
        getCode(R.id.regist_view_get_code);
        // A failed code request shows up here instead of at the register step.
        assertEquals(mActivity.getString(R.string.get_code_sucess), latestToastText());
        type(R.id.regist_view_code, wrongCode != null ? wrongCode : StubServer.smsCode(phone));
        type(R.id.regist_view_pwd, pwd);
        clickAndWait(R.id.regist_view_regist);
    }

    private View top(int id) {
        // Looks the id up only inside the top page, so a view of the same id on a lower page is
        // not found.
        return main().getTopPage().findViewById(id);
    }

    private CustomEditTextLayout edit(int id) {
        return (CustomEditTextLayout) top(id);
    }

    /** Taps a view of the top page, past the app's guard against double taps. */
    private void tap(int id) throws Exception {
        // 550 ms is waited before every tap, to get past the app's guard against double taps; the
        // short idle after lets the tap's work run.
        Thread.sleep(550);
        top(id).performClick();
        idleFor(100);
    }

    /** Taps and waits for the answer: a new toast or a new tips dialog. */
    private void clickAndWait(int id) throws Exception {
        // The toast count and latest dialog are read before the tap, so only a newer toast or a
        // different, showing TipsDialog counts as the answer.
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(id);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts
                || (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof TipsDialog
                        && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Taps a get-code button as a finger does (a disabled one takes no tap) and waits for its answer. */
    private void getCode(int id) throws Exception {
        // Counts toasts first, so the wait ends only on a toast that comes after this touch.
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(550);
        touch(top(id));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private static String dialogText(Dialog dialog, int id) {
        // Reads the text of a view inside a dialog; the id must name a TextView there.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The logged-in user's profile as the server keeps it, asked with the app's saved cookie. */
    private static JSONObject serverInfo() throws Exception {
        // Uses the app's saved cookie, so it describes whichever user the app has logged in.
        return stubApi(appCookie(), "/v2/user/info").getJSONObject("data");
    }

    /** The app's saved login cookie ("sid=...;"), as stubApi takes it. */
    private static String[] appCookie() {
        String cookie = AccountManager.get().getAccount().getCookie();
        // Keeps what lies between the first '=' and the first ';': a cookie of sid=abc; gives abc.
        return new String[] {cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'))};
    }

    private static String newPhone() {
        // 139 followed by eight zero-padded digits, always 11 digits: a draw of 5 gives
        // 13900000005.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }
}
