package com.app.cancamera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.FrameLayout;

import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.ui.MainController;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiHttpClient;
import com.app.cancamera.ui.page.account.controller.LoginRegistController;
import com.app.core.app.ManagedContext;
import com.app.core.app.ManagedContextBase;
import com.app.stub.StubServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the app as a user starts it, CanCameraActivity in Robolectric against the
 * stub server, and a way to wait for the app's main thread and its network replies.
 */
@RunWith(AppTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    protected ActivityController<CanCameraActivity> mActivityController;
    protected CanCameraActivity mActivity;

    /** Starts the app and waits until the splash is gone and the main page is active. */
    protected CanCameraActivity startApp() throws Exception {
        mActivityController = Robolectric.buildActivity(CanCameraActivity.class).setup();
        mActivity = mActivityController.get();
        waitUntil(() -> frame().getChildCount() == 1 && frameFeature() instanceof MainController);
        return mActivity;
    }

    /** The root controller's frame, holding the splash over the main page until the splash goes. */
    protected FrameLayout frame() {
        return (FrameLayout) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected CanCameraFrameFeature frameFeature() {
        return ManagedContext.of(mActivity).queryFeature(CanCameraFrameFeature.class);
    }

    /**
     * Ends the test's app as the system ends its process: its MQTT connection is closed, the
     * layout passes already asked for run before Robolectric takes the windows down, and its HTTP
     * requests still under way end, so that no answer reaches the next test's app.
     */
    @After
    public void stopApp() throws Exception {
        if (LoginSucessManager.get() != null) {
            LoginSucessManager.get().stopMqtt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (SmartWebStore.get() != null) {
            java.lang.reflect.Field client = SmartWebStore.class.getDeclaredField("mClient");
            client.setAccessible(true);
            ((ApiHttpClient) client.get(SmartWebStore.get())).getmClient().cancelAllRequests(true);
        }
    }

    /**
     * Runs the main looper, letting time pass about twice as fast as on the clock, until the
     * condition holds (30 s at most); the app's reply timeouts keep room for the network and the
     * cameras.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
    }

    /** The text of the newest toast; the app's toasts are custom views holding one TextView. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Registers a new user on the stub server (as another phone would) and answers its login
     * cookie in cookie[0].
     */
    protected static void registerUser(String[] cookie, String phone, String password) throws Exception {
        stubApi(cookie, "/v2/message/smscode", "phone", phone);
        stubApi(cookie, "/v2/user/register", "phone", phone, "password", password, "code", StubServer.smsCode(phone));
    }

    /** Posts a form to the stub server with the cookie in cookie[0], keeping a new one; answers the JSON. */
    protected static org.json.JSONObject stubApi(String[] cookie, String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.start() + path.substring(1)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie[0] != null) {
            c.setRequestProperty("Cookie", StubServer.COOKIE + "=" + cookie[0]);
        }
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie[0] = set.substring(set.indexOf('=') + 1, set.indexOf(';'));
        }
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * Registers an owner (cookie in owner[0]) with a family holding a running camera under this
     * name, and answers the invitation code the owner makes for sharing it.
     */
    protected static String ownerShareCode(String[] owner, String phone, String mac, String name) throws Exception {
        registerUser(owner, phone, "secret123");
        String family = stubApi(owner, "/v2/home/Create", "control_name", "Owner home", "type", "1")
                .getJSONObject("data").getString("control_id");
        com.app.stub.CameraStandIn.start(mac);
        stubApi(owner, "/v2/device/AddSingle", "control_id", family, "device_id", mac, "name", name);
        return stubApi(owner, "/v2/ipc/share/ipc_code", "device_id", mac, "send_type", "1")
                .getJSONObject("data").getString("code");
    }

    /**
     * Starts the app as a new user does: closes the first-launch guide, registers the phone on the
     * server and logs in on the app's login page; waits until the default family is set.
     */
    protected void startLoggedIn(String phone) throws Exception {
        startApp();
        ((android.support.v4.view.ViewPager) mActivity.findViewById(R.id.id_page_vp)).setCurrentItem(3, false);
        idleFor(100);
        mActivity.findViewById(R.id.account_guide_click).performClick();
        idleFor(1000);
        registerUser(new String[1], phone, "secret123");
        ManagedContextBase context = ManagedContext.of(mActivity);
        frameFeature().pushPageSmoothly(new LoginRegistController(context));
        idleFor(1000);
        type(R.id.login_view_phone, phone);
        type(R.id.login_view_pwd, "secret123");
        click(R.id.login_view_login);
        waitUntil(() -> AccountManager.get().getAccountLoginStatus()
                && !AccountManager.get().getAccount().getCurFamilyId().isEmpty()
                && ((MainController) frameFeature()).getPageCount() == 0);
    }

    /**
     * Clicks the view with this id that a user sees on top: in the newest showing dialog that
     * holds it, or else the last shown one on the screen (the top page), after the app's
     * fast-click interval.
     */
    protected void click(int id) throws Exception {
        Thread.sleep(600);
        idleFor(600);
        View view = null;
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; view == null && i >= 0; i--) {
            view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
        }
        if (view == null) {
            view = lastShown(mActivity.getWindow().getDecorView(), id);
        }
        view.performClick();
        idleFor(500);
    }

    /**
     * Types into the input field with this id on top as a user does: a finger taps the field,
     * which takes focus; text already there is cleared with the field's delete icon; then the
     * keyboard commits the text key by key.
     */
    protected void type(int id, String text) throws Exception {
        View field = lastShown(mActivity.getWindow().getDecorView(), id);
        android.widget.EditText input = field.findViewById(R.id.general__input_candelete_and_canhide_view_input_txt);
        touch(input);
        if (!input.hasFocus()) {
            throw new AssertionError("the field takes no focus");
        }
        if (input.length() > 0) {
            touch(field.findViewById(R.id.general__input_candelete_and_canhide_view_delete_txt));
        }
        android.view.inputmethod.InputConnection keyboard = input.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (char c : text.toCharArray()) {
            keyboard.commitText(String.valueOf(c), 1);
            idleFor(50);
        }
    }

    /** A finger's tap on the middle of the view, through its window as the screen hands it on. */
    protected static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    /** The last shown view with this id under root, in drawing order (the one on top). */
    protected static View lastShown(View root, int id) {
        View found = root.getId() == id && root.isShown() ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = lastShown(((ViewGroup) root).getChildAt(i), id);
            if (v != null) {
                found = v;
            }
        }
        return found;
    }

    /** Taps the clickable view that holds this text under root, after the app's fast-click interval. */
    protected static void tapText(View root, String text) throws Exception {
        Thread.sleep(600);
        View v = findText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idleFor(500);
    }

    /** The first TextView under view showing exactly this text, or null. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the app's wait dialog is up. */
    protected static boolean progressShowing() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof com.app.cancamera.ui.core.WaitProgressDialog && d.isShowing();
    }

    /** Lets the given time pass on the main looper. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A system content provider of the device that only answers queries. */
    protected abstract static class QueryProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
