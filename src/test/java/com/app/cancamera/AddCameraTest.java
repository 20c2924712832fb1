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
            click(R.id.connect_ipc_view_next);
            // The 5 GHz network is left out; the first 2.4 GHz one is filled in.
            assertEquals("HomeNet", ((TextView) mActivity.findViewById(R.id.connect_ipc_gate_list_view_wayname)).getText().toString());
            ((CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_ipc_gate_list_view_waypass)).setText("wifipass1");
            click(R.id.connect_ipc_gate_list_view_next);
            ImageView qr = (ImageView) lastShown(mActivity.getWindow().getDecorView(), R.id.scan_qrcode_view_qrcode);
            waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
            String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
            assertTrue(text, text.startsWith("HomeNet:?:wifipass1:?:"));
            String userId = StubServer.userOfToken(text.substring("HomeNet:?:wifipass1:?:".length()));
            click(R.id.scan_qrcode_view_next);
            waitUntil(() -> main().getTopPage() instanceof ConnectIPCWiFiController);
            camera.announce(text, userId);
            waitUntil(() -> main().getTopPage() instanceof ConnIPCSuccController);
            ((CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.update_account_name_view_new_name)).setText("Camera " + n);
            click(R.id.scan_qrcode_view_next);
            waitUntil(() -> "添加成功！".equals(latestToastText()) && main().getPageCount() == 0);
            assertEquals("HomeNet", camera.ssid());
        }
        // The server holds both cameras in the user's family, privacy set as the success page sets it.
        String[] cookie = new String[1];
        stubApi(cookie, "/v2/user/login", "passport", "13800000901", "password", "secret123");
        JSONArray list = stubApi(cookie, "/v2/device/list_in_family", "control_id",
                AccountManager.get().getAccount().getCurFamilyId()).getJSONArray("data");
        assertEquals(2, list.length());
        assertEquals("Camera 0", list.getJSONObject(0).getString("name"));
        assertEquals("1", stubApi(cookie, "/v2/ipc/live/generate", "device_id", macs[1]).getJSONObject("data").getString("private"));
        idleFor(3000);
        waitUntil(() -> shows(frame(), "Camera 0") && shows(frame(), "Camera 1"));
    }

    @Test
    public void acceptsAnInvitationCodeMadeByTheOwner() throws Exception {
        String[] owner = new String[1];
        registerUser(owner, "13800000911", "secret123");
        String family = stubApi(owner, "/v2/home/Create", "control_name", "Owner home", "type", "1")
                .getJSONObject("data").getString("control_id");
        CameraStandIn.start("A0B1C2D30911");
        stubApi(owner, "/v2/device/AddSingle", "control_id", family, "device_id", "A0B1C2D30911", "name", "Garden cam");
        String code = stubApi(owner, "/v2/ipc/share/ipc_code", "device_id", "A0B1C2D30911", "send_type", "1")
                .getJSONObject("data").getString("code");

        startLoggedIn("13800000912");
        openAddDialog();
        click(R.id.tips_main_addother_lin);
        EditText input = (EditText) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_other_input_text);
        click(R.id.connect_other_view_next);
        assertEquals("邀请码不能为空", latestToastText());
        input.setText("x" + code);
        click(R.id.connect_other_view_next);
        waitUntil(() -> "分享码已失效".equals(latestToastText()));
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
        shadowOf(wifi).setScanResults(java.util.Collections.emptyList());
        startLoggedIn("13800000921");
        openAddDialog();
        click(R.id.tips_main_add_lin);
        click(R.id.connect_ipc_view_next);
        EditText ssid = (EditText) mActivity.findViewById(R.id.connect_ipc_gate_list_view_wayname);
        assertEquals("获取不到wifi列表", ssid.getText().toString());
        ssid.setText("  Typed Net ");
        CustomEditTextLayout password = (CustomEditTextLayout) lastShown(mActivity.getWindow().getDecorView(), R.id.connect_ipc_gate_list_view_waypass);
        password.setText("1234567");
        click(R.id.connect_ipc_gate_list_view_next);
        assertEquals("密码必须大于等于8位或为空", latestToastText());
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.ConnectWiFiSetController);

        password.setText("");
        click(R.id.connect_ipc_gate_list_view_next);
        ImageView qr = (ImageView) lastShown(mActivity.getWindow().getDecorView(), R.id.scan_qrcode_view_qrcode);
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(text, text.startsWith("Typed Net:?::?:"));
        assertTrue(StubServer.userOfToken(text.substring("Typed Net:?::?:".length())) != null);
    }

    /** Taps the home header's add icon; its first tap on a new home view only checks the login. */
    private void openAddDialog() throws Exception {
        click(R.id.general__header_view__right_icon_1);
        if (!(ShadowDialog.getLatestDialog() instanceof TipsAddIPCDialog && ShadowDialog.getLatestDialog().isShowing())) {
            click(R.id.general__header_view__right_icon_1);
        }
    }

    private com.app.cancamera.ui.MainController main() {
        return (com.app.cancamera.ui.MainController) frameFeature();
    }

    static String decode(Bitmap bm) throws Exception {
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
    }

    static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
