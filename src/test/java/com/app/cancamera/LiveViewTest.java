package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cancamera.ui.MainController;
import com.app.cancamera.ui.page.camera.controller.CameraPlayController;
import com.app.cancamera.ui.page.camera.controller.CameraSetController;
import com.app.stub.CameraStandIn;
import com.app.stub.StubServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.videolan.libvlc.LibVLC;

/** Live view and talk (issue 10), on a camera of the logged-in user's own. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends AppTest {

    /** Each test is a new start of the app: the player left by an earlier one plays nothing. */
    @Before
    public void stopPlayer() {
        // LibVLC.getInstance hands back one player for the whole process. Without this stop, a
        // test's isPlaying checks could pass on a stream that an earlier test started.
        LibVLC.getInstance().stop();
    }

    @Test
    public void opensCameraFromHomeListPlaysAndResumesAfterOffAndOn() throws Exception {
        // Two cameras are added and the second one is opened, so the tap has to reach the row that
        // carries the given name.
        startWithCameras("13800001001", "B0B1C2D31001", "B0B1C2D31002");
        openCamera("Camera B0B1C2D31002");
        LibVLC vlc = LibVLC.getInstance();
        // The waiting overlay must be gone as well as the player running. Only then is the picture
        // uncovered, and not merely decoding behind the overlay.
        View waiting = lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_refreash_view);
        waitUntil(() -> vlc.isPlaying() && waiting.getVisibility() == View.GONE);
        // The viewer is reported: the server counts this user as watching.
        TextView watchers = (TextView) lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_view_online_num);
        // The count comes from the server after the app reports the viewer. "1" means the
        // logged-in user is the only one watching.
        waitUntil(() -> "1".equals(watchers.getText().toString()));

        // Off on the settings page: back on the play page the picture stops and the switch is offered.
        click(R.id.general__header_view__right_icon_1);
        // The header icon opens the settings page. The power switch is tapped only once that page
        // is on top.
        waitUntil(() -> main().getTopPage() instanceof CameraSetController);
        click(R.id.camera_set_activity_kaiguan);
        // The switch's request is taken as done once the latest dialog is no longer showing.
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        mActivity.onBackPressed();
        waitUntil(() -> main().getTopPage() instanceof CameraPlayController);
        TextView state = (TextView) lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_refreash_view_txt);
        // The play page's status text must read camera_off before the player is checked, because
        // the page updates only after going back.
        waitUntil(() -> mActivity.getString(R.string.camera_off).equals(state.getText().toString()));
        assertFalse(vlc.isPlaying());
        // On again from the play page: the camera's push (06) starts the picture again.
        click(R.id.camera_play_activity_refreash_view_icon);
        // The same icon used for the retry also turns the camera on from the play page, and the
        // overlay must hide again.
        waitUntil(() -> vlc.isPlaying() && waiting.getVisibility() == View.GONE);
    }

    @Test
    public void anOfflineCameraShowsOfflineOnTheListAndItsPlayPageAndPlaysOnceBack() throws Exception {
        startWithCameras("13800001081", "B0B1C2D31081", "B0B1C2D31082");
        ListView list = (ListView) mActivity.findViewById(R.id.main_view_cameraList);
        waitUntil(() -> "在线".equals(badge(list, "Camera B0B1C2D31081")));
        // The camera loses power: a pull shows the server's state.
        CameraStandIn.get("B0B1C2D31081").stop();
        ((com.app.cancamera.ui.MainView) main().getHomeView()).onRefresh();
        // After the pull, only the stopped camera's badge reads offline ("离线"). The next line
        // checks that its neighbour stays online.
        waitUntil(() -> "离线".equals(badge(list, "Camera B0B1C2D31081")));
        assertEquals("在线", badge(list, "Camera B0B1C2D31082"));

        openCamera("Camera B0B1C2D31081");
        TextView state = (TextView) lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_refreash_view_txt);
        // An offline camera shows camera_offline as soon as its page opens, with no waiting and no
        // playback.
        assertEquals(mActivity.getString(R.string.camera_offline), state.getText().toString());
        LibVLC vlc = LibVLC.getInstance();
        assertFalse(vlc.isPlaying());
        // Power back: the refresh button plays it, and the server's online notice reloads the list.
        CameraStandIn.start("B0B1C2D31081");
        idleFor(2000);
        click(R.id.camera_play_activity_refreash_view_icon);
        // state.isShown turns false once the overlay holding the status text is hidden.
        waitUntil(() -> vlc.isPlaying() && !state.isShown());
        // 600 ms of real time pass before going back.
        Thread.sleep(600);
        mActivity.onBackPressed();
        // A page count of 0 means the play page is closed and home is on top. The stopped camera's
        // badge must then read online again.
        waitUntil(() -> main().getPageCount() == 0 && "在线".equals(badge(list, "Camera B0B1C2D31081")));
    }

    @Test
    public void setsPictureQualityConfirmedByCameraAndSoundThroughPlayerVolume() throws Exception {
        startWithCameras("13800001011", "B0B1C2D31011", "B0B1C2D31012");
        openCamera("Camera B0B1C2D31011");
        LibVLC vlc = LibVLC.getInstance();
        waitUntil(vlc::isPlaying);
        CameraStandIn camera = CameraStandIn.get("B0B1C2D31011");
        // This colour marks the chosen quality option. After each pick the option's text colour is
        // compared with it.
        int chosen = mActivity.getColor(R.color.general__color_1E88E5);
        // Each pair holds an option's view id and the level the camera should then report.
        // quality() returns the level with a leading zero, so the first pair's 3 reads "03".
        int[][] choices = {{R.id.camera_play_activity_qingxidu_select_gaoqing, 3},
                {R.id.camera_play_activity_qingxidu_select_liuchang, 1},
                {R.id.camera_play_activity_qingxidu_select_biaoqing, 2}};
        // The order 3, 1, 2 makes every pick differ from the previous one, so each wait needs a
        // new answer from the camera.
        for (int[] choice : choices) {
            click(R.id.camera_play_activity_qingxidu);
            click(choice[0]);
            TextView option = (TextView) mActivity.findViewById(choice[0]);
            // The wait ends only when the camera holds the new level and the progress view has
            // closed.
            waitUntil(() -> ("0" + choice[1]).equals(camera.quality()) && !progressShowing());
            // The camera's answer ends the wait: no "may have failed" after the 5 s limit.
            idleFor(6000);
            assertNotEquals("设置有可能失败", latestToastText());
            assertTrue(vlc.isPlaying());
            assertEquals(chosen, option.getCurrentTextColor());
        }
        // Only the opened camera's level changes. Its neighbour keeps "02".
        assertEquals("B0B1C2D31012 keeps its own", "02", CameraStandIn.get("B0B1C2D31012").quality());

        click(R.id.camera_play_activity_jingyin);
        // The mute button sets the player's volume to 0, and a second tap sets it back to 100.
        assertEquals(0, vlc.getVolume());
        click(R.id.camera_play_activity_jingyin);
        assertEquals(100, vlc.getVolume());
    }

    @Test
    public void snapshotAndRecordingWriteFilesThatThePhotoAndVideoPagesList() throws Exception {
        // External storage is reported as mounted so the app can write under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startWithCameras("13800001021", "B0B1C2D31021");
        openCamera("Camera B0B1C2D31021");
        LibVLC vlc = LibVLC.getInstance();
        waitUntil(vlc::isPlaying);
        File root = Environment.getExternalStorageDirectory();

        click(R.id.camera_play_activity_jieping);
        File[] shots = new File(root, "cancamera/capture").listFiles();
        // One snapshot gives exactly one non-empty .png file in cancamera/capture.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        // The app also broadcasts a media-scan request whose data is that file's URI.
        assertTrue(scanned(Uri.fromFile(shots[0])));
        // The tips layout shown after the snapshot opens the photo page, whose list has one row
        // for the one file.
        click(R.id.camera_play_activity_luzhi_tips_layout);
        ListView photos = (ListView) lastShown(mActivity.getWindow().getDecorView(), R.id.person_photo_view_list);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        mActivity.onBackPressed();
        // Back on the play page, the picture must play again.
        waitUntil(() -> main().getTopPage() instanceof CameraPlayController && vlc.isPlaying());

        click(R.id.camera_play_activity_luzhi);
        // The record button toggles LibVLC's recording. Three seconds of looper time lie between
        // start and stop.
        assertTrue(vlc.videoIsRecording());
        idleFor(3000);
        click(R.id.camera_play_activity_luzhi);
        assertFalse(vlc.videoIsRecording());
        File[] videos = new File(root, "cancamera/video").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        // For a recording, the scan request names the video folder, not the file.
        assertTrue(scanned(Uri.fromFile(videos[0].getParentFile())));
        click(R.id.camera_play_activity_luzhi_tips_layout);
        ListView list = (ListView) lastShown(mActivity.getWindow().getDecorView(), R.id.person_video_view_list);
        // The same tips layout now leads to the video page, with one row for the one file.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void holdToTalkSendsTheRecordedVoiceAndDropsATooShortPress() throws Exception {
        // The microphone: 8000 samples a second of a known signal.
        short[] spoken = new short[8000 * 30];
        // The fixed seed gives the same signal on every run.
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < spoken.length; i++) {
            spoken[i] = (short) (random.nextInt(24000) - 12000);
        }
        // next is a one-element array so the anonymous source can advance it. It indexes spoken
        // and wraps through the modulo below.
        int[] next = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // size samples at 8000 a second take size/8000 s, which is size/8 ms. A read
                    // of 1600 samples sleeps 200 ms, so the recorder fills at the pace of real
                    // time.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 samples read.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = spoken[next[0]++ % spoken.length];
                }
                return size;
            }
        });
        startWithCameras("13800001031", "B0B1C2D31031");
        openCamera("Camera B0B1C2D31031");
        waitUntil(LibVLC.getInstance()::isPlaying);
        View talk = lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_luyin);

        // An 800 ms press is under the two-second minimum. The toast "录音时间短于2秒，不能发送." says the
        // recording is too short to send.
        hold(talk, 800);
        waitUntil(() -> "录音时间短于2秒，不能发送.".equals(latestToastText()));
        // A 3000 ms press passes the minimum, so the stub server receives a voice for this camera.
        hold(talk, 3000);
        waitUntil(() -> StubServer.lastVoice("B0B1C2D31031") != null);
        byte[] voice = StubServer.lastVoice("B0B1C2D31031");
        // G.711 A-law, one byte a sample, in chunks of 1200 samples: at least two seconds' worth.
        assertTrue(voice.length >= 16000 && voice.length % 1200 == 0);
        // Each A-law byte decodes to one 16-bit sample.
        short[] heard = new short[voice.length];
        for (int i = 0; i < voice.length; i++) {
            heard[i] = alawToLinear(voice[i]);
        }
        // start becomes the first decoded sample of size 100 or more, and matching begins there.
        int start = 0;
        while (Math.abs(heard[start]) < 100) {
            start++;
        }
        // The loop looks for where the first 2400 heard samples (0.3 s) line up in spoken. It
        // tries each offset below spoken.length - 2400, and offset stays -1 if none fits.
        int offset = -1;
        for (int o = 0; o < spoken.length - 2400 && offset < 0; o++) {
            if (matches(heard, start, spoken, o, 2400)) {
                offset = o;
            }
        }
        assertTrue("the voice decodes back to the recorded samples", offset >= 0);
        // Everything heard from start must then match, except the final 1200-sample chunk.
        assertTrue(matches(heard, start, spoken, offset, voice.length - 1200 - start));
    }

    @Test
    public void listsTheOnlineViewersWithAvatarAndName() throws Exception {
        startWithCameras("13800001041", "B0B1C2D31041", "B0B1C2D31042");
        String[] owner = new String[1];
        // The test logs in as the owner on the stub to get a share code for the second camera,
        // with send_type "1".
        stubApi(owner, "/v2/user/login", "passport", "13800001041", "password", "secret123");
        String code = stubApi(owner, "/v2/ipc/share/ipc_code", "device_id", "B0B1C2D31042", "send_type", "1")
                .getJSONObject("data").getString("code");
        // A friend with the camera shared, a name and an avatar, is watching it already.
        String[] friend = new String[1];
        // A second account accepts the share, sets a display name and an avatar served by the
        // stub, and reports itself as viewing with state "0".
        registerUser(friend, "13800001042", "secret123");
        stubApi(friend, "/v2/ipc/share/agree", "code", code);
        stubApi(friend, "/v2/user/info/update", "name", "Grace");
        stubApi(friend, "/v2/user/upload/UploadImageUrl", "image_url", StubServer.start() + "file/avatar.png");
        stubApi(friend, "/v2/ipc/live/viewer/change", "device_id", "B0B1C2D31042", "state", "0");

        openCamera("Camera B0B1C2D31042");
        TextView watchers = (TextView) lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_view_online_num);
        // "2" counts the owner and the friend.
        waitUntil(() -> "2".equals(watchers.getText().toString()));
        View online = lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_online_layout);
        View[] row = new View[1];
        // The assignment inside the condition keeps the found row for use after the wait.
        waitUntil(() -> (row[0] = rowShowingIn(online, "Grace")) != null);
        android.widget.ImageView icon = (android.widget.ImageView) row[0].findViewById(R.id.online_person_item_view_icon);
        // Glide cross-fades from the placeholder to the loaded avatar.
        waitUntil(() -> icon.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        // Layer 1 of the TransitionDrawable is the loaded avatar, and layer 0 is the placeholder.
        android.graphics.drawable.Drawable loaded = ((android.graphics.drawable.TransitionDrawable) icon.getDrawable()).getDrawable(1);
        android.graphics.Bitmap avatar = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        loaded.setBounds(0, 0, 64, 64);
        // The avatar is drawn into a 64×64 bitmap so a pixel can be read from its centre.
        loaded.draw(new android.graphics.Canvas(avatar));
        // The avatar's blue (0x1E88E5), within what Glide's RGB 565 decoding keeps.
        int pixel = avatar.getPixel(32, 32);
        // Each channel may be off by up to 8. A 5-bit channel moves in steps of about 8 (255/31 ≈
        // 8.2), so the red and blue values can drift by up to that much.
        assertTrue(Integer.toHexString(pixel), Math.abs(((pixel >> 16) & 0xFF) - 0x1E) <= 8
                && Math.abs(((pixel >> 8) & 0xFF) - 0x88) <= 8 && Math.abs((pixel & 0xFF) - 0xE5) <= 8);
    }

    @Test
    public void setsPrivacyPeriodsFromThePlayPage() throws Exception {
        startWithCameras("13800001051", "B0B1C2D31051", "B0B1C2D31052");
        openCamera("Camera B0B1C2D31052");
        LibVLC vlc = LibVLC.getInstance();
        waitUntil(vlc::isPlaying);
        click(R.id.camera_play_activity_privacy_safety_layout);
        // A tap on the privacy layout puts PrivacySafetyController on top at once, with no wait
        // needed.
        assertTrue(main().getTopPage() instanceof com.app.cancamera.ui.page.camera.controller.PrivacySafetyController);
        // Each help icon shows its tip, which hides the other; a second tap hides it.
        View page = main().getTopPage().getContentView();
        String switchHint = mActivity.getString(R.string.privacy_kaiguan_hint);
        String privacyHint = mActivity.getString(R.string.privacy_yinsibaohu_hint);
        click(R.id.privacy_safety_activity_kaiguan_yiwen);
        // shows checks whether the page currently displays the tip text. Opening the second tip
        // hides the first.
        assertTrue(AddCameraTest.shows(page, switchHint));
        click(R.id.privacy_safety_activity_yinsibaohu_yiwen);
        assertTrue(AddCameraTest.shows(page, privacyHint));
        assertFalse(AddCameraTest.shows(page, switchHint));
        click(R.id.privacy_safety_activity_yinsibaohu_yiwen);
        assertFalse(AddCameraTest.shows(page, privacyHint));
        // Privacy on: the first period (all day) is sent, and the periods are listed.
        click(R.id.privacy_safety_activity_switch_yinsibaohu_notiy);
        String[] owner = new String[1];
        // The test logs in as the owner again to read the camera's privacy state from the
        // live-generate answer.
        stubApi(owner, "/v2/user/login", "passport", "13800001051", "password", "secret123");
        org.json.JSONObject live = stubApi(owner, "/v2/ipc/live/generate", "device_id", "B0B1C2D31052").getJSONObject("data");
        assertEquals("1", live.getString("private"));
        assertEquals("00:00-23:59", live.getString("start_time") + "-" + live.getString("end_time"));
        // All four period choices must be shown as rows.
        for (String period : new String[]{"全天（24小时）", "白天（07:00-20:00）", "黑夜（20:00-07:00）", "自定义"}) {
            assertTrue(period, rowShowingIn(page, period) != null);
        }
        View day = rowShowingIn(page, "白天（07:00-20:00）");
        // The loop climbs from the row to its first ancestor with a click listener, which is the
        // view that takes the tap.
        while (!day.hasOnClickListeners()) {
            day = (View) day.getParent();
        }
        Thread.sleep(600);
        day.performClick();
        // The period request is taken as done once the latest dialog is no longer showing.
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The daytime period's start, 07:00, has reached the server.
        assertEquals("07:00", stubApi(owner, "/v2/ipc/live/generate", "device_id", "B0B1C2D31052")
                .getJSONObject("data").getString("start_time"));
        // The other camera stays without privacy.
        assertEquals("0", stubApi(owner, "/v2/ipc/live/generate", "device_id", "B0B1C2D31051").getJSONObject("data").getString("private"));
        // Back on the play page the period shows; the owner's own picture goes on, as the code has it.
        mActivity.onBackPressed();
        waitUntil(() -> main().getTopPage() instanceof CameraPlayController);
        TextView time = (TextView) lastShown(mActivity.getWindow().getDecorView(), R.id.camera_play_activity_privacy_safety_time);
        // The play page shows the chosen period and, for the owner, keeps playing.
        waitUntil(() -> "07:00-20:00".equals(time.getText().toString()));
        assertTrue(vlc.isPlaying());
    }

    @Test
    public void aSharedViewersPictureStopsWhenTheOwnerTurnsPrivacyOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] owner = new String[1];
        // The owner's camera is shared under the name "Shop cam", and the returned code is passed
        // to the viewer.
        String code = ownerShareCode(owner, "13800001071", "B0B1C2D31071", "Shop cam");
        String[] viewer = new String[1];
        registerUser(viewer, "13800001072", "secret123");
        // The viewer gets a home of its own before accepting the share.
        stubApi(viewer, "/v2/home/Create", "control_name", "Home", "type", "2");
        stubApi(viewer, "/v2/ipc/share/agree", "code", code);
        startLoggedIn("13800001072");
        openCamera("Shop cam");
        LibVLC vlc = LibVLC.getInstance();
        waitUntil(vlc::isPlaying);
        // A snapshot is taken so its tip is still on screen when privacy comes on.
        click(R.id.camera_play_activity_jieping);

        // The owner turns privacy on for the whole day through the stub API.
        stubApi(owner, "/v2/ipc/privacy/on", "device_id", "B0B1C2D31071", "start_time", "00:00", "end_time", "23:59", "is_defined", "1");
        // The view is read from the top page's own content view, so the status text belongs to the
        // viewer's play page.
        TextView state = (TextView) main().getTopPage().getContentView().findViewById(R.id.camera_play_activity_refreash_view_txt);
        // Waits with the clock held, while the snapshot's tip (3 s) still shows.
        for (int i = 0; i < 1500 && !mActivity.getString(R.string.camera_closed).equals(state.getText().toString()); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(vlc.isPlaying());
        // The viewer opens the snapshot and comes back, then leaves the app and comes back: the
        // picture stays stopped.
        click(R.id.camera_play_activity_luzhi_tips_layout);
        waitUntil(() -> !(main().getTopPage() instanceof CameraPlayController));
        mActivity.onBackPressed();
        waitUntil(() -> main().getTopPage() instanceof CameraPlayController);
        idleFor(3000);
        assertFalse(vlc.isPlaying());
        // pause/stop followed by restart/start/resume acts out leaving the app and returning to
        // it.
        mActivityController.pause().stop();
        idleFor(1000);
        mActivityController.restart().start().resume();
        idleFor(3000);
        assertFalse(vlc.isPlaying());
        assertEquals(mActivity.getString(R.string.camera_closed), state.getText().toString());
    }

    @Test
    public void playManagerActivityPlaysTheCameraNamedByItsIntent() throws Exception {
        startWithCameras("13800001061", "B0B1C2D31061", "B0B1C2D31062");
        LibVLC vlc = LibVLC.getInstance();
        // A camera the server doesn't know: no address comes, and the wait ends in the failure text.
        android.app.Activity unknown = org.robolectric.Robolectric.buildActivity(
                com.app.cancamera.ui.page.camera.view.CameraPlayManagerActivity.class, playIntent("B0B1C2D39999", "Nowhere")).setup().get();
        // 21 s of looper time let the page's wait for an address run out.
        idleFor(21000);
        assertEquals(mActivity.getString(R.string.camera_con_fail),
                ((TextView) unknown.findViewById(R.id.camera_play_activity_refreash_view_txt)).getText().toString());
        assertFalse(vlc.isPlaying());

        android.app.Activity play = org.robolectric.Robolectric.buildActivity(
                com.app.cancamera.ui.page.camera.view.CameraPlayManagerActivity.class, playIntent("B0B1C2D31062", "Hall cam")).setup().get();
        View waiting = play.findViewById(R.id.camera_play_activity_refreash_view);
        // A camera the server knows plays in the same way, and its overlay hides.
        waitUntil(() -> vlc.isPlaying() && waiting.getVisibility() == View.GONE);
        assertTrue(AddCameraTest.shows(play.getWindow().getDecorView(), "Hall cam"));
    }

    /**
     * The extras are id, name and shareId, which the play Activity reads.
     */
    private Intent playIntent(String id, String name) {
        return new Intent(mActivity, com.app.cancamera.ui.page.camera.view.CameraPlayManagerActivity.class)
                .putExtra("id", id).putExtra("name", name).putExtra("shareId", "");
    }

    /** The row (the parent of the text view) under root that shows this text. */
    private static View rowShowingIn(View root, String text) {
        // The search matches a shown TextView with exactly this text and returns its parent as the
        // row. Children are searched depth first, in order, so the first match wins, and the
        // result is null when nothing matches.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        // For a view that is not a ViewGroup, the loop condition is false at once.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View row = rowShowingIn(((android.view.ViewGroup) root).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static void hold(View view, long ms) throws Exception {
        // 600 ms of real time pass before the press.
        Thread.sleep(600);
        // The down event's time is 0 and the up event's time is ms. The gesture therefore lasts ms
        // by event time as well as by the real sleep between them.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(ms);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, ms, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // The looper runs 500 ms afterwards, so the work posted on release gets done.
        idleFor(500);
    }

    private static boolean matches(short[] heard, int from, short[] spoken, int offset, int count) {
        // The tolerance grows with the sample. For s = 0 it is 16, and for s = 12000 it is 16 +
        // 750 = 766. spoken is indexed modulo its length, so the match can wrap.
        for (int j = 0; j < count; j++) {
            int s = spoken[(offset + j) % spoken.length];
            if (Math.abs(heard[from + j] - s) > 16 + Math.abs(s) / 16) {
                return false;
            }
        }
        return true;
    }

    /** ITU-T G.711 A-law to 16-bit linear. */
    private static short alawToLinear(byte b) {
        // XOR with 0x55 undoes the alternate-bit inversion of G.711 A-law. After it, bit 7 is the
        // sign, bits 4–6 the segment and bits 0–3 the mantissa.
        int a = (b & 0xFF) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        // Segment 0 is linear and only adds half a step. For byte 0xD5, a is 0x80, t is 0 + 8, and
        // the result is +8.
        if (seg == 0) {
            t += 8;
        } else {
            // Higher segments add the implied leading bit and scale. For byte 0xAA, a is 0xFF, t
            // is (240 + 264) << 6 = 32256, and the result is +32256.
            t = (t + 0x108) << (seg - 1);
        }
        // A set sign bit gives a positive value, and a clear one a negative value.
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    /** Whether the app asked the media scanner to scan this file. */
    private boolean scanned(Uri uri) {
        // Every broadcast the activity sent is checked, not only the latest one.
        for (Intent i : shadowOf(mActivity).getBroadcastIntents()) {
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction()) && uri.equals(i.getData())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the user, gives him a family with these cameras (named "Camera MAC") on the
     * server, and starts the app logged in as him.
     */
    private void startWithCameras(String phone, String... macs) throws Exception {
        String[] me = new String[1];
        // A fresh user and a home of type "2" keep each test's cameras apart from other tests.
        registerUser(me, phone, "secret123");
        String family = stubApi(me, "/v2/home/Create", "control_name", "Home", "type", "2")
                .getJSONObject("data").getString("control_id");
        for (String mac : macs) {
            CameraStandIn.start(mac);
            stubApi(me, "/v2/device/AddSingle", "control_id", family, "device_id", mac, "name", "Camera " + mac);
        }
        startLoggedIn(phone);
    }

    /** Taps the home list's row that shows this name and waits for the play page. */
    private void openCamera(String name) throws Exception {
        ListView list = (ListView) mActivity.findViewById(R.id.main_view_cameraList);
        View[] row = new View[1];
        // The wait ends once a row with the name is among the list's children, and the assignment
        // keeps that row.
        waitUntil(() -> (row[0] = rowShowing(list, name)) != null);
        // 600 ms of real time pass before the item click.
        Thread.sleep(600);
        // The row's position is taken from the list, so the click matches the row's adapter entry.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        waitUntil(() -> main().getTopPage() instanceof CameraPlayController);
    }

    /** The online badge of the home list's row that shows this name, or null without such a row. */
    private static String badge(ListView list, String name) {
        View row = rowShowing(list, name);
        // With no such row the result is null, which keeps waits that compare the badge text
        // waiting.
        return row == null ? null : ((TextView) row.findViewById(R.id.camera_listview_item_view_online)).getText().toString();
    }

    private static View rowShowing(ListView list, String name) {
        // Only the list's current children are searched, which means rows laid out on screen, not
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AddCameraTest.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private MainController main() {
        // frameFeature is cast to the app's MainController, which gives page counts and the top
        // page.
        return (MainController) frameFeature();
    }
}
