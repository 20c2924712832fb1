/*
 * Drives the add-camera flows end to end through the app's UI under Robolectric, against the stub
 * server. The flows covered are Wi-Fi setup ending in a QR code that a CameraStandIn answers,
 * invitation codes typed in or scanned from a fake camera preview, and the Wi-Fi page's checks and
 * two-minute time-out. Each test logs in a fresh phone number with startLoggedIn, walks the pages
 * with click and lastShown, runs the main looper with waitUntil or idleFor, and checks server
 * state directly with stubApi. decode reads the on-screen QR bitmap with ZXing, nv21 builds a
 * preview frame holding a code, and shows searches the visible view tree for a text.
 */
package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.ui.core.CustomEditTextLayout;
import com.app.cancamera.ui.core.TipsAddIPCDialog;
import com.app.cancamera.ui.page.camera.controller.ConnIPCSuccController;
import com.app.cancamera.ui.page.camera.controller.ConnectIPCWiFiController;
import com.app.stub.CameraStandIn;
import com.app.stub.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** Adding a camera (issue 9): Wi-Fi setup and QR code, and an invitation code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCameraTest extends AppTest {

    @Test
    public void addsTwoCamerasThroughWiFiSetupAndQrCode() throws Exception {
        // Scan results are set before the app starts: one 5 GHz network at 5180 MHz and one 2.4
        // GHz network at 2412 MHz.
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home5G", "00:11:22:33:44:55", "", -40, 5180),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:66", "", -50, 2412)));
        startLoggedIn("13800000901");
        String[] macs = {"A0B1C2D30901", "A0B1C2D30902"};
        for (int n = 0; n < macs.length; n++) {
            CameraStandIn camera = CameraStandIn.start(macs[n]);
            openAddDialog();
            click(R.id.tips_main_add_lin);
            // The add item in the dialog, then next on the connect page, leads to the Wi-Fi setup
            // page.
            click(R.id.connect_ipc_view_next);
            // The 5 GHz network is left out; the first 2.4 GHz one is filled in.
            assertEquals("HomeNet", ((TextView) mActivity.findViewById(R.id.connect_ipc_gate_list_view_wayname)).getText().toString());
            ((CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_ipc_gate_list_view_waypass)).setText("wifipass1");
            click(R.id.connect_ipc_gate_list_view_next);
            // lastShown picks the view on the top page when several views with this id are in the
            // window.
            ImageView qr = (ImageView) lastShown(mActivity.getWindow().getDecorView(), R.id.scan_qrcode_view_qrcode);
            // The drawable is checked on each looper step until it is a BitmapDrawable.
            waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
            String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
            // The code's text is SSID, ":?:", password, ":?:", then a token, so everything after
            // this prefix is the token.
            assertTrue(text, text.startsWith("HomeNet:?:wifipass1:?:"));
            String userId = StubServer.userOfToken(text.substring("HomeNet:?:wifipass1:?:".length()));
            click(R.id.scan_qrcode_view_next);
            waitUntil(() -> main().getTopPage() instanceof ConnectIPCWiFiController);
            camera.announce(text, userId);
            waitUntil(() -> main().getTopPage() instanceof ConnIPCSuccController);
            ((CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.update_account_name_view_new_name)).setText("Camera " + n);
            click(R.id.scan_qrcode_view_next);
            // Both the toast and an empty page stack are required, so the next pass starts again
            // from the home page.
            waitUntil(() -> "添加成功！".equals(latestToastText()) && main().getPageCount() == 0);
            assertEquals("HomeNet", camera.ssid());
        }
        // The server holds both cameras in the user's family, privacy set as the success page sets it.
        String[] cookie = new String[1];
        // cookie[0] starts as null, so the login request sends no cookie and stores the one the
        // server returns for the later calls.
        stubApi(cookie, "/v2/user/login", "passport", "13800000901", "password", "secret123");
        // The family id comes from the app's own account, so the check reads the family the app
        // added the cameras to.
        JSONArray list = stubApi(cookie, "/v2/device/list_in_family", "control_id",
                AccountManager.get().getAccount().getCurFamilyId()).getJSONArray("data");
        assertEquals(2, list.length());
        assertEquals("Camera 0", list.getJSONObject(0).getString("name"));
        // The second camera's live-stream record reports the private flag as "1".
        assertEquals("1", stubApi(cookie, "/v2/ipc/live/generate", "device_id", macs[1]).getJSONObject("data").getString("private"));
        // Lets the app's pending replies arrive before the home list is refreshed.
        idleFor(3000);
        // Pulled to refresh, as a user would: the list's own reload may have run before the last add.
        ((com.app.cancamera.ui.MainView) main().getHomeView()).onRefresh();
        waitUntil(() -> shows(frame(), "Camera 0") && shows(frame(), "Camera 1"));
    }

    @Test
    public void acceptsAnInvitationCodeMadeByTheOwner() throws Exception {
        String[] owner = new String[1];
        String code = ownerShareCode(owner, "13800000911", "A0B1C2D30911", "Garden cam");

        startLoggedIn("13800000912");
        openAddDialog();
        click(R.id.tips_main_addother_lin);
        EditText input = (EditText) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_other_input_text);
        // With the input still empty, the next button only shows a toast and sends nothing.
        click(R.id.connect_other_view_next);
        assertEquals("邀请码不能为空", latestToastText());
        // A code with an extra leading character is rejected by the server, and the rejection
        // comes back as a toast.
        input.setText("x" + code);
        click(R.id.connect_other_view_next);
        waitUntil(() -> "分享码已失效".equals(latestToastText()));
        // The exact code is accepted, and the pages close back to home.
        input.setText(code);
        click(R.id.connect_other_view_next);
        waitUntil(() -> "接受邀请成功".equals(latestToastText()) && main().getPageCount() == 0);
        idleFor(3000);
        waitUntil(() -> shows(frame(), "Garden cam"));
    }

    @Test
    public void wifiPageRejectsAShortPasswordAndTakesATypedSsidWithNoPassword() throws Exception {
        // No scan results (an empty list, as Android gives; the shadow's default is null): the
        // SSID field says so, and the user types the network's name.
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // With an empty list, the SSID field shows a message instead of a network name.
        shadowOf(wifi).setScanResults(java.util.Collections.emptyList());
        startLoggedIn("13800000921");
        openAddDialog();
        click(R.id.tips_main_add_lin);
        click(R.id.connect_ipc_view_next);
        EditText ssid = (EditText) mActivity.findViewById(R.id.connect_ipc_gate_list_view_wayname);
        assertEquals("获取不到wifi列表", ssid.getText().toString());
        // The spaces around the typed name do not reach the code, as the prefix check below shows.
        ssid.setText("  Typed Net ");
        CustomEditTextLayout password = (CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_ipc_gate_list_view_waypass);
        // Seven characters, one short of eight, gives a toast and keeps the Wi-Fi setup page on
        // top.
        password.setText("1234567");
        click(R.id.connect_ipc_gate_list_view_next);
        assertEquals("密码必须大于等于8位或为空", latestToastText());
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ConnectWiFiSetController);

        // An empty password is allowed; the code then carries an empty field between the two
        // separators.
        password.setText("");
        click(R.id.connect_ipc_gate_list_view_next);
        ImageView qr = (ImageView) lastShown(mActivity.getWindow().getDecorView(), R.id.scan_qrcode_view_qrcode);
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(text, text.startsWith("Typed Net:?::?:"));
        assertTrue(StubServer.userOfToken(text.substring("Typed Net:?::?:".length())) != null);
    }

    @Test
    public void waitingPageFailsAfterTwoMinutesAndHelpPagesOpen() throws Exception {
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:66", "", -50, 2412)));
        startLoggedIn("13800000931");
        openAddDialog();
        click(R.id.tips_main_add_lin);
        click(R.id.connect_ipc_view_next);
        // The Wi-Fi hint opens a help page; the back button returns to the Wi-Fi page with its
        // fields still there.
        click(R.id.connect_ipc_gate_list_view_wifihint);
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ConnectLightWrongController);
        assertTrue(lastShown(mActivity.getWindow().getDecorView(), R.id.connect_lightwrong_view_wifi) != null);
        mActivity.onBackPressed();
        ((CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_ipc_gate_list_view_waypass)).setText("wifipass1");
        click(R.id.connect_ipc_gate_list_view_next);
        // The no-voice tip opens another help page, closed the same way before going on.
        click(R.id.scan_qrcode_view_novoice_tips);
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ConnectNoticeWrongController);
        mActivity.onBackPressed();
        click(R.id.scan_qrcode_view_next);
        waitUntil(() -> main().getTopPage() instanceof ConnectIPCWiFiController);
        // The content view is kept so its state can be read after looper time has passed.
        View page = main().getTopPage().getContentView();
        // After 115 s the error view is still hidden, and after 5 s more it shows, which places
        // the time-out between 115 and 120 s of looper time.
        idleFor(115000);
        assertEquals(View.GONE, page.findViewById(R.id.connect_ipc_wifi_view_connecterror).getVisibility());
        idleFor(5000);
        // No camera announced itself in two minutes: the failed state and its choices show.
        assertEquals(View.VISIBLE, page.findViewById(R.id.connect_ipc_wifi_view_connecterror).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.connect_ipc_wifi_view_connecting).getVisibility());
        // Retrying from the failed state lands on the Wi-Fi setup page, with two pages on the
        // stack.
        click(R.id.connect_ipc_wifi_view_reset_pwd);
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ConnectWiFiSetController);
        assertEquals(2, main().getPageCount());
    }

    @Test
    public void scansAShareQrCodeFromTheCameraPreview() throws Exception {
        String[] owner = new String[1];
        String code = ownerShareCode(owner, "13800000941", "A0B1C2D30941", "Porch cam");

        // A back-facing camera at index 0 and the camera permission are needed for the scanner to
        // open a camera.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        startLoggedIn("13800000942");
        openAddDialog();
        click(R.id.tips_main_scanother_lin);
        // The intent is taken from the shadow so the scanning activity can be built with it by
        // hand.
        android.content.Intent started = shadowOf(mActivity).getNextStartedActivity();
        // The home page is covered: stopped, its window hidden as Android's activity thread hides it.
        mActivityController.pause().stop();
        mActivity.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        org.robolectric.android.controller.ActivityController<com.app.cancamera.zxing.ScanQrcodeActivity> scanning =
                org.robolectric.Robolectric.buildActivity(com.app.cancamera.zxing.ScanQrcodeActivity.class, started).setup();
        com.app.cancamera.zxing.ScanQrcodeActivity scan = scanning.get();
        // The system creates the preview surface; the camera opens on it.
        android.view.SurfaceView surface = (android.view.SurfaceView) ((ViewGroup) ((ViewGroup) scan
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callback list is copied, so a callback that changes the holder's callbacks cannot
        // break the loop.
        for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The activity's opened camera is read by reflection to get its preview size and to feed
        // it frames.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(scan, "mCamera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame without a code is skipped; the next one, showing the owner's QR code, is taken.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // An NV21 frame is width*height luminance bytes plus half as many chroma bytes; for
        // example, 640x480 gives 460800 bytes, here all set to one grey level.
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        // A frame with no code leaves the scanner running.
        assertTrue(!scan.isFinishing());
        shadowOf(camera).invokePreviewCallback(nv21(code, size.width, size.height));
        waitUntil(scan::isFinishing);
        // The scanner is torn down, and the home activity is restarted and shown again, undoing
        // the stop and hide above.
        scanning.pause().stop().destroy();
        mActivityController.restart().resume();
        mActivity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        assertEquals("接受邀请成功", latestToastText());
        waitUntil(() -> shows(frame(), "Porch cam"));
    }

    /** An NV21 preview frame whose picture is a QR code of the text on white, chroma neutral. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The code's side is two thirds of the frame height; for example, height 480 gives a
        // 320-pixel code.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, height * 2 / 3, height * 2 / 3);
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling the whole buffer with 128 leaves the chroma half neutral, because the loop below
        // only writes the first width*height luminance bytes.
        Arrays.fill(frame, (byte) 128);
        // These offsets centre the code; for example, width 640 and a 320-pixel code give left =
        // 160.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && y >= top && x < left + qr.getWidth() && y < top + qr.getHeight()
                        && qr.get(x - left, y - top);
                // Dark modules get luminance 20 and everything else gets 235, so the margin around
                // the code reads as white.
                frame[y * width + x] = (byte) (dark ? 20 : 235);
            }
        }
        return frame;
    }

    /** Taps the home header's add icon once: the add dialog opens. */
    private void openAddDialog() throws Exception {
        click(R.id.general__header_view__right_icon_1);
        // Passes only if at least one add dialog is among the shown dialogs and still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipsAddIPCDialog && d.isShowing()));
    }

    private com.app.cancamera.ui.MainController main() {
        return (com.app.cancamera.ui.MainController) frameFeature();
    }

    static String decode(Bitmap bm) throws Exception {
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        // Pixels are read row by row with a stride of the bitmap width, matching the layout
        // RGBLuminanceSource expects.
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // The bitmap is the bare code (one pixel a module when drawn before layout; the ImageView
        // scales it up on the screen).
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    static boolean shows(View view, String text) {
        // A view that is not shown ends the search for its whole subtree, so hidden pages and
        // dialogs never match.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop only runs for a ViewGroup, and it returns at the first child subtree that shows
        // the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
