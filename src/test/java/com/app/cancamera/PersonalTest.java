/*
 * Drives the personal pages under Robolectric against a stub server. It covers cache size and
 * clearing, the help web page, version checks that offer and download a newer package, and
 * installing a download only when its signatures match the app's. It also covers the photo and
 * video lists, the avatar picker, binding a phone after a WeChat login, the privacy page from the
 * play page and as its own Activity, and the language saved for start-up. Tests that change the
 * stub's offered version, the default time zone or the locale put them back in finally blocks.
 * phone() gives each call a new number.
 */
package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cancamera.netprotocol.http.cache.ResponseContentCache;
import com.app.cancamera.netprotocol.http.cache.db.CacheDataBase;
import com.app.stub.StubServer;
import com.bumptech.glide.Glide;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

/** The personal pages: settings, help, about and update, and the language the app starts in. */
public class PersonalTest extends AppTest {

    /**
     * The cache size counts the files Glide keeps. Clearing empties them, along with the search
     * history and the request cache.
     */
    @Test
    public void settingsShowCacheSizeAndClearIt() throws Exception {
        // A new process has no Glide yet; an earlier test's one would keep that test's cache dir.
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // Glide's tearDown is not public, so it is opened by reflection and called with no
        // instance, as a static.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Glide 3 keeps its disk cache wrapper, on the first test's cache dir, in a static too.
        java.lang.reflect.Field wrapper = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Setting the static wrapper to null makes Glide build a new one on this test's directory.
        wrapper.set(null, null);
        startLoggedIn(phone());
        // Images that Glide cached, and the request cache and search history the app keeps.
        File glideDir = Glide.getPhotoCacheDir(mActivity);
        // The two files hold 2048 + 1024 = 3072 bytes, which the settings page shows below as
        // "3.00KB".
        Files.write(new File(glideDir, "a.0").toPath(), new byte[2048]);
        Files.write(new File(glideDir, "b.0").toPath(), new byte[1024]);
        CacheDataBase.get().saveSearchHistory("Hall");
        // The request cache stores a 200 response under the key "/v2/home/List".
        CacheDataBase.get().doSaveCache("/v2/home/List", new ResponseContentCache(new java.net.URI(StubServer.start() + "v2/home/List"), 200,
                new cz.msebera.android.httpclient.Header[0], "{\"error\":0}".getBytes(), System.currentTimeMillis()));
        // A request whose address holds another's keeps its own reply apart.
        CacheDataBase.get().doSaveCache("/v2/home/List2", new ResponseContentCache(new java.net.URI(StubServer.start() + "v2/home/List2"), 200,
                new cz.msebera.android.httpclient.Header[0], "{\"error\":2}".getBytes(), System.currentTimeMillis()));
        // Loading the shorter key returns its own body, error 0, and not List2's error 2, so the
        // lookup is exact and not by prefix.
        assertEquals("{\"error\":0}", new String(CacheDataBase.get().doLoadCache("/v2/home/List").getResponseBody()));

        // The header's back icon leads to the account page, where the settings entry is tapped.
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_set);
        TextView size = mActivity.findViewById(R.id.peraccount_set_view_clear_date);
        assertEquals("3.00KB", size.getText().toString());
        click(R.id.peraccou_set_view_clear);
        // 600 ms of real time pass, and then the dialog's button with the id ending in "cancle" is
        // the one that goes ahead with the clearing.
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        // The toast "清除成功" says the clearing succeeded.
        waitUntil(() -> "清除成功".equals(latestToastText()));
        assertEquals("0B", size.getText().toString());
        assertTrue(CacheDataBase.get().getHistory().isEmpty());
        // The request cache entry is gone as well.
        assertNull(CacheDataBase.get().doLoadCache("/v2/home/List"));
    }

    @Test
    public void helpPageLoadsTheServersHelp() throws Exception {
        startLoggedIn(phone());
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_helpdetail);
        WebView web = mActivity.findViewById(R.id.peraccou_help_view_web);
        // The wait ends once the web view has been asked to load any URL.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The help address points at the stub server.
        assertTrue(url, url.startsWith(StubServer.start()));
        // The page is fetched over real HTTP and read as UTF-8. It must contain a help question
        // about sharing a camera.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("如何分享摄像机？"));
        }
    }

    @Test
    public void aboutShowsVersionAndOffersNewerOneForDownload() throws Exception {
        startLoggedIn(phone());
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_about);
        TextView version = mActivity.findViewById(R.id.peraccou_about_view_num);
        // The text is the cur_ver string followed by the app's version info.
        assertEquals(mActivity.getString(R.string.cur_ver) + CanCameraEnv.get().getAppVersionInfo(), version.getText().toString());
        assertTrue(version.getText().toString().contains("1.0"));
        // No newer version: the check answers, and neither the offer nor the badge shows.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        click(R.id.peraccou_about_view_num);
        // The "app.upgrade.cancamera" broadcast marks the check's answer, even when there is no
        // newer version.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "app.upgrade.cancamera".equals(i.getAction())));
        assertNull(otaDialog());
        assertEquals(android.view.View.GONE, mActivity.findViewById(R.id.peraccou_about_view_num_upgrade_tips).getVisibility());
        // One second of real time passes before the next check.
        Thread.sleep(1000);
        // The stub now offers version 2 with a change note.
        StubServer.offerVersion(2, "2.0", "修复了若干问题");
        try {
            click(R.id.peraccou_about_view_num);
            waitUntil(() -> otaDialog() != null);
            // The dialog shows the description the server sent.
            assertEquals("修复了若干问题", ((TextView) otaDialog().findViewById(R.id.ota__dialog_view__des)).getText().toString());
            assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.peraccou_about_view_num_upgrade_tips).getVisibility());
            // OK starts the download. The toast says the package is downloading in the background.
            otaDialog().findViewById(R.id.ota__dialog_view__ok).performClick();
            assertEquals("升级包正在后台下载...", latestToastText());
            android.app.DownloadManager dm = (android.app.DownloadManager) mActivity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            // Exactly one download request is made, and it is for the stub's
            // upgrade/CanCamera.apk.
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertEquals(StubServer.start() + "upgrade/CanCamera.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            // Version 1 is restored even if an assert fails, so later tests see no offer.
            StubServer.offerVersion(1, "1.0", "");
        }
    }

    @Test
    public void startOffersANewerVersionInstalledOnlyIfSignedLikeTheApp() throws Exception {
        StubServer.offerVersion(2, "2.0", "修复了若干问题");
        try {
            startApp();
            // The offer is not shown right at start. It appears only once the check answers.
            assertTrue(otaDialog() == null);
            waitUntil(() -> otaDialog() != null);
            assertEquals("修复了若干问题", ((TextView) otaDialog().findViewById(R.id.ota__dialog_view__des)).getText().toString());
            otaDialog().findViewById(R.id.ota__dialog_view__ok).performClick();

            // The system's download finishes: its provider names the file, and the package
            // manager reads the archive's package and signatures.
            android.app.DownloadManager dm = (android.app.DownloadManager) mActivity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            // The index of the last request serves as its download id.
            long id = shadowOf(dm).getRequestCount() - 1;
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            final File apk = new File(mActivity.getCacheDir(), "CanCamera.apk");
            // A one-byte file is enough, because the package manager shadow supplies the archive's
            // info and the bytes are never read.
            Files.write(apk.toPath(), new byte[]{1});
            // The "downloads" authority is served by a provider that names this file.
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("downloads", new DownloadsProvider(apk.getPath()));
            android.content.pm.PackageManager pm = mActivity.getPackageManager();
            // The app's own package gets a known signature for the comparison.
            shadowOf(pm).getInternalMutablePackageInfo(mActivity.getPackageName()).signatures =
                    new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
            android.content.pm.PackageInfo archive = new android.content.pm.PackageInfo();
            archive.packageName = mActivity.getPackageName();
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
            // The completion broadcast carries the id of the request being checked.
            android.content.Intent done = new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
            // Started activities are drained so the later getNextStartedActivity calls return only
            // what the broadcast starts.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

            // With a different signature on the archive, nothing is started 100 ms later.
            archive.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b")};
            mActivity.sendBroadcast(done);
            idleFor(100);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // With the app's own signature, the broadcast starts an install that has the
            // package-archive MIME type and the file's path.
            archive.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
            mActivity.sendBroadcast(done);
            idleFor(100);
            android.content.Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getPath(), install.getData().getPath());
        } finally {
            StubServer.offerVersion(1, "1.0", "");
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void photosAndVideosByDayNewestFirstOpenAndDelete() throws Exception {
        // The files live view saves: "yyyy-MM-dd HH-mm-ss" names under cancamera/capture and /video.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The root is external storage, which was mounted on the line above.
        File root = android.os.Environment.getExternalStorageDirectory();
        File shots = new File(root, "cancamera/capture");
        File videos = new File(root, "cancamera/video");
        shots.mkdirs();
        videos.mkdirs();
        // Three small PNG files are written, two of them on the same day.
        for (String name : new String[]{"2025-03-01 09-15-00", "2025-03-02 10-00-00", "2025-03-02 18-30-00"}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(shots, name + ".png"))) {
                android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // One photo as large as a phone camera's, and one video saved without a suffix.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(shots, "2025-03-02 10-00-00.png"))) {
            // One file is overwritten with a 2400×1350 image, so there are still three photos.
            android.graphics.Bitmap.createBitmap(2400, 1350, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The video without a suffix still counts. The wait below expects three videos.
        Files.write(new File(videos, "2025-02-27 08-00-00").toPath(), new byte[512]);
        Files.write(new File(videos, "2025-02-28 08-00-00.mp4").toPath(), new byte[512]);
        Files.write(new File(videos, "2025-03-02 12-00-00.mp4").toPath(), new byte[512]);
        // Their lengths, 2 min 5 s and an hour, read right on a phone outside UTC+8.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(new File(videos, "2025-03-02 12-00-00.mp4").getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(new File(videos, "2025-02-28 08-00-00.mp4").getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is UTC only while the list loads, and it is put back in finally, since
        // it is process-wide.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        ListView videoList;
        try {
            startLoggedIn(phone());
            click(R.id.general__header_view__back);
            click(R.id.peraccount_view_video_photo);
            videoList = mActivity.findViewById(R.id.person_video_view_list);
            waitUntil(() -> videoList.getAdapter() != null && videoList.getAdapter().getCount() == 3);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        // Videos first, newest first; a tap hands the file to the system's video viewer.
        layOut(videoList);
        // Row 0 is the newest day. The texts below show 125000 ms as "02分05秒" and 3600000 ms as
        // "1时00分00秒".
        assertEquals("2025年03月02日", ((TextView) videoList.getChildAt(0).findViewById(R.id.person_video_view_item_date)).getText().toString());
        assertEquals("2025年02月28日", ((TextView) videoList.getChildAt(1).findViewById(R.id.person_video_view_item_date)).getText().toString());
        assertEquals("02分05秒", ((TextView) videoList.getChildAt(0).findViewById(R.id.person_video_view_item_time)).getText().toString());
        assertEquals("1时00分00秒", ((TextView) videoList.getChildAt(1).findViewById(R.id.person_video_view_item_time)).getText().toString());
        Thread.sleep(600);
        videoList.performItemClick(videoList.getChildAt(1), 1, 1);
        android.content.Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(new File(videos, "2025-02-28 08-00-00.mp4").getPath(), view.getData().getPath());

        // Photos: grouped by day, newest day and photo first.
        tapText(mActivity.getWindow().getDecorView(), "截屏");
        ListView photoList = mActivity.findViewById(R.id.person_photo_view_list);
        // Two rows, one for each day that has photos.
        waitUntil(() -> photoList.getAdapter() != null && photoList.getAdapter().getCount() == 2);
        layOut(photoList);
        // Each day row shows the date and a count of that day's photos.
        assertEquals("2025年03月02日 共2张", dayRow(photoList, 0));
        assertEquals("2025年03月01日 共1张", dayRow(photoList, 1));
        // A tap on the older photo of the newest day opens it large, the newer one a swipe away.
        GridView day = photoList.getChildAt(0).findViewById(R.id.person_photo_view_item_grid);
        Thread.sleep(600);
        // Grid child 1 of the newest day is that day's older photo, because photos are listed
        // newest first.
        day.performItemClick(day.getChildAt(1), 1, 1);
        waitUntil(() -> ((com.app.cancamera.ui.MainController) frameFeature()).getTopPage() instanceof com.app.cancamera.ui.page.account.controller.ImageIndicatorController);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) lastShown(mActivity.getWindow().getDecorView(), R.id.id_page_vp);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager has one page for each photo of the day and opens on the tapped one.
        assertEquals(1, pager.getCurrentItem());
        // The large photo is decoded at about the screen's width, not its own.
        layOut(pager);
        // Every page's bitmap must be under twice the screen's width, including the
        // 2400-pixel-wide photo.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.ImageView photo = pager.getChildAt(i).findViewById(R.id.indicator_item_view_img);
            assertTrue(((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()
                    < 2 * mActivity.getResources().getDisplayMetrics().widthPixels);
        }
        // Moving to page 0 shows the newer photo.
        pager.setCurrentItem(0);
        idleFor(500);
        assertEquals(0, pager.getCurrentItem());
        mActivity.onBackPressed();
        idleFor(1000);

        // Select mode: tick the newest photo and remove it; its file goes.
        click(R.id.videophoto_view__select);
        layOut(photoList);
        day = photoList.getChildAt(0).findViewById(R.id.person_photo_view_item_grid);
        // In select mode, the status view of grid child 0 ticks the newest photo.
        day.getChildAt(0).findViewById(R.id.capture_list_item_view_status).performClick();
        click(R.id.videophoto_view__remove);
        Thread.sleep(600);
        // 600 ms of real time pass before the dialog's button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        idleFor(500);
        // The toast "删除成功！" reports that the removal succeeded.
        assertEquals("删除成功！", latestToastText());
        // Only the ticked file is deleted, and two files remain.
        assertTrue(!new File(shots, "2025-03-02 18-30-00.png").exists());
        assertEquals(2, shots.listFiles().length);
        layOut(photoList);
        // The day row now counts one photo.
        assertEquals("2025年03月02日 共1张", dayRow(photoList, 0));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void avatarNeedsStorageAndAGalleryPhotoTheStoreHolds() throws Exception {
        startLoggedIn(phone());
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_account_icon);
        // No storage mounted: taking a photo says so, and no camera starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        click(R.id.personal_view_account_icon);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mActivity.getString(R.string.take_photo));
        // The toast "未检测到存储卡" says no storage card was found, and no activity is started for a
        // result.
        assertEquals("未检测到存储卡", latestToastText());
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        // A gallery photo that the media store no longer holds: the page stays as it was.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new QueryProvider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                return new android.database.MatrixCursor(new String[]{"_data"});
            }
        });
        click(R.id.personal_view_account_icon);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mActivity.getString(R.string.photo_from_picture));
        android.content.Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The result returns the pick's URI with "7" appended, as the chosen item.
        shadowOf(mActivity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.withAppendedPath(pick.getData(), "7")));
        idleFor(500);
        // The personal page stays on top after the empty lookup.
        assertTrue(((com.app.cancamera.ui.MainController) frameFeature()).getTopPage() instanceof com.app.cancamera.ui.page.personal.controller.PersonalController);
    }

    @Test
    public void weChatUserIsToldWhenBindingAPhoneFails() throws Exception {
        // The WeChat address is pointed at the stub, and the "/$" pattern removes its trailing
        // slash.
        com.app.cancamera.domain.web.WebConfig.WECHAT_URL_HTTPS = StubServer.start().replaceAll("/$", "");
        startApp();
        ((android.support.v4.view.ViewPager) mActivity.findViewById(R.id.id_page_vp)).setCurrentItem(3, false);
        // The guide pager is set straight to page index 3, without animation, and the looper then
        // runs briefly.
        idleFor(100);
        click(R.id.account_guide_click);
        click(R.id.general__header_view__back);
        click(R.id.login_view_weixin_icon);
        // WeChat answers: a new user, who skips binding, then binds from the personal page a
        // number that another phone registers meanwhile.
        answerFromWeChat(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitUntil(() -> lastShown(mActivity.getWindow().getDecorView(), R.id.lock_phone_view_jump) != null);
        // Binding is skipped, and the dialog's button confirms the skip.
        click(R.id.lock_phone_view_jump);
        click(R.id.general_tips_dialog_view__cancle);
        // The user is logged in and no page is left over home.
        waitUntil(() -> com.app.cancamera.domain.account.AccountManager.get().getAccountLoginStatus()
                && ((com.app.cancamera.ui.MainController) frameFeature()).getPageCount() == 0);
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_account_icon);
        click(R.id.personal_view_lock_phone);
        String phone = phone();
        type(R.id.lock_phone_view_phone, phone);
        touch(lastShown(mActivity.getWindow().getDecorView(), R.id.lock_phone_view_code));
        // The SMS code is read back from the stub for this number.
        waitUntil(() -> StubServer.smsCode(phone) != null);
        type(R.id.lock_phone_view_btn_code, StubServer.smsCode(phone));
        click(R.id.lock_phone_view_login);
        waitUntil(() -> lastShown(mActivity.getWindow().getDecorView(), R.id.setting_pwd_view_complete) != null);
        // Another account registers the same number before the password step completes.
        registerUser(new String[1], phone, "secret123");
        type(R.id.setting_pwd_view_input_pwd_layout, "wx1234");
        click(R.id.setting_pwd_view_complete);
        // The toast must begin with "绑定失败：", a bind failure, followed by the reason.
        waitUntil(() -> latestToastText() != null && latestToastText().startsWith("绑定失败："));
    }

    @Test
    public void privacyPeriodsNoticeAndMicFromPlayPageAndByIntent() throws Exception {
        String phone = phone();
        // Masking nanoTime with 0xFFFFFF keeps 24 bits, which is six hex digits. For example,
        // 0x00ABCD gives "B0C3D400ABCD".
        String mac = String.format("B0C3D4%06X", System.nanoTime() & 0xFFFFFF);
        String[] me = new String[1];
        registerUser(me, phone, "secret123");
        String family = stubApi(me, "/v2/home/Create", "control_name", "Home", "type", "2").getJSONObject("data").getString("control_id");
        com.app.stub.CameraStandIn camera = com.app.stub.CameraStandIn.start(mac);
        stubApi(me, "/v2/device/AddSingle", "control_id", family, "device_id", mac, "name", "Porch");
        // A new process has no play address yet; an earlier test's one would stay in this one.
        com.app.cancamera.ui.page.camera.CameraConfig.curCameraPlayAddress = null;
        startLoggedIn(phone);
        ListView cameras = mActivity.findViewById(R.id.main_view_cameraList);
        android.view.View[] row = new android.view.View[1];
        waitUntil(() -> {
            // The list is laid out on every try, so its children exist before they are searched.
            layOut(cameras);
            for (int i = 0; i < cameras.getChildCount(); i++) {
                if (AddCameraTest.shows(cameras.getChildAt(i), "Porch")) {
                    row[0] = cameras.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        Thread.sleep(600);
        cameras.performItemClick(row[0], cameras.getPositionForView(row[0]), 0);
        // A play address being set marks that the play page has started.
        waitUntil(() -> com.app.cancamera.ui.page.camera.CameraConfig.curCameraPlayAddress != null);
        click(R.id.camera_play_activity_privacy_safety_layout);

        // Privacy on: the first period (all day) until one is chosen.
        click(R.id.privacy_safety_activity_switch_yinsibaohu_notiy);
        // Privacy is read back from the server until it is on.
        waitUntil(() -> "1".equals(privacy(me, mac).getString("private")));
        assertEquals("00:00-23:59", privacy(me, mac).getString("start_time") + "-" + privacy(me, mac).getString("end_time"));
        // The custom period: 06:00 to 22:00 on the wheels.
        tapText(mActivity.getWindow().getDecorView(), "自定义");
        Dialog picker = ShadowDialog.getLatestDialog();
        // Wheel indexes 6 and 22 give the 06:00 and 22:00 asserted below.
        spin((com.app.cancamera.ui.core.WheelView) picker.findViewById(R.id.timepick_view_wheelview1), 6);
        spin((com.app.cancamera.ui.core.WheelView) picker.findViewById(R.id.timepick_view_wheelview2), 22);
        Thread.sleep(600);
        picker.findViewById(R.id.timepick_view_ok).performClick();
        waitUntil(() -> "22:00".equals(privacy(me, mac).getString("end_time")));
        assertEquals("06:00", privacy(me, mac).getString("start_time"));
        // A custom period is saved with is_defined 4.
        assertEquals(4, privacy(me, mac).getInt("is_defined"));
        assertTrue(shownText("自定义（06:00-22:00）"));
        // The online notice is saved; the microphone goes to the camera, which confirms it.
        click(R.id.privacy_safety_activity_switch_online_notiy);
        waitUntil(() -> "1".equals(privacy(me, mac).getString("notice_status")));
        // The mic state is captured first, so the wait accepts a flip in either direction.
        boolean mic = camera.isMicOn();
        click(R.id.privacy_safety_activity_switch_mike_notiy);
        // The progress view must also be gone once the camera has confirmed.
        waitUntil(() -> camera.isMicOn() != mic && !progressShowing());
        idleFor(6000);
        // After six seconds of looper time, no "may have failed" toast has replaced the
        // confirmation.
        assertTrue(!"设置有可能失败".equals(latestToastText()));
        // Off.
        click(R.id.privacy_safety_activity_switch_yinsibaohu_notiy);
        waitUntil(() -> "0".equals(privacy(me, mac).getString("private")));

        // The same page as an Activity, started with the camera's id.
        android.content.Intent intent = new android.content.Intent(mActivity, com.app.cancamera.ui.page.camera.view.PrivacySafetyActivity.class).putExtra("id", mac);
        // The page opened as an Activity with the camera id in the "id" extra reaches the same
        // server state.
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.app.cancamera.ui.page.camera.view.PrivacySafetyActivity.class, intent).setup().get();
        Thread.sleep(600);
        page.findViewById(R.id.privacy_safety_activity_switch_yinsibaohu_notiy).performClick();
        waitUntil(() -> "1".equals(privacy(me, mac).getString("private")));
        // From the Activity, the start time is sent with seconds, as "00:00:00".
        assertEquals("00:00:00", privacy(me, mac).getString("start_time"));
        Thread.sleep(600);
        page.findViewById(R.id.privacy_safety_activity_switch_yinsibaohu_notiy).performClick();
        waitUntil(() -> "0".equals(privacy(me, mac).getString("private")));
    }

    /** WeChat, covering the app, answers through the app's WXEntryActivity (as AccountJobsTest does). */
    private void answerFromWeChat(android.content.Intent answer) throws Exception {
        // The main activity is paused and stopped while WeChat's activity is in front.
        mActivityController.pause().stop();
        // A hidden decor view makes isShown false for its views, so searches for shown views skip
        // the covered page.
        mActivity.getWindow().getDecorView().setVisibility(android.view.View.INVISIBLE);
        android.app.Activity wx = org.robolectric.Robolectric.buildActivity(com.app.cancamera.wxapi.WXEntryActivity.class, answer).setup().get();
        // The wait ends once WXEntryActivity finishes itself after handling the answer.
        waitUntil(wx::isFinishing);
        // The main activity comes back and becomes visible again.
        mActivityController.restart().resume();
        mActivity.getWindow().getDecorView().setVisibility(android.view.View.VISIBLE);
    }

    /** The camera's privacy state as the server answers it with the play address. */
    private static org.json.JSONObject privacy(String[] me, String mac) throws Exception {
        // The "data" object of the live-generate answer carries the private, start_time, end_time,
        // is_defined and notice_status fields.
        return stubApi(me, "/v2/ipc/live/generate", "device_id", mac).getJSONObject("data");
    }

    /** Scrolls the wheel to this item and lets go, as a finger does. */
    private static void spin(com.app.cancamera.ui.core.WheelView wheel, int index) {
        // The formula treats the first child's height as the items plus offset blank rows on each
        // side. For a height of 900 with 24 items and offset 3, one item is 900 / 30 = 30 px, and
        // index 6 scrolls to 180.
        int item = wheel.getChildAt(0).getMeasuredHeight() / (wheel.getItems().size() + 2 * wheel.getOffset());
        wheel.scrollTo(0, index * item);
        // The up event lets the wheel settle on the item, and 1 s of looper time lets it finish.
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(1000);
    }

    private boolean shownText(String text) {
        // The search starts from the whole window, not from one page.
        return findShown(mActivity.getWindow().getDecorView(), text);
    }

    private static boolean findShown(android.view.View v, String text) {
        // Only shown TextViews with exactly this text count, and the first match ends the search.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (findShown(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void layOut(android.view.View list) {
        // After 100 ms of looper time, the view is measured exactly at 1080×4000 and laid out,
        // which creates child views without a window pass.
        idleFor(100);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String dayRow(ListView list, int index) {
        android.view.View row = list.getChildAt(index);
        // The day row's text is its date and its count, joined by a space.
        return ((TextView) row.findViewById(R.id.person_photo_view_item_date)).getText() + " "
                + ((TextView) row.findViewById(R.id.person_photo_view_item_num)).getText();
    }

    /** The system's download provider, naming one finished file. */
    static class DownloadsProvider extends QueryProvider {
        private final String path;

        DownloadsProvider(String path) {
            this.path = path;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one "_data" row naming the file, whatever the URI or projection.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    private static Dialog otaDialog() {
        // The method returns the first shown OtaDialog, or null when none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.app.cancamera.domain.ota.OtaDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** The app as started after the user chose Canadian French on an earlier run. */
    public static class FrenchCanadaApp extends TestApp {
        @Override
        public void onCreate() {
            // commit writes the choice before super.onCreate runs, so the app's start-up reads
            // "fr-CA".
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("set_locale", "fr-CA").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = FrenchCanadaApp.class)
    public void savedLanguageIsAppliedAtStart() throws Exception {
        Locale system = Locale.getDefault();
        try {
            startApp();
            // "fr-CA" keeps only its language.
            assertEquals(new Locale("fr"), Locale.getDefault());
            // The application's resources also use the language alone.
            assertEquals(new Locale("fr"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        } finally {
            // The default locale is process-wide, so it is put back even if an assert fails.
            Locale.setDefault(system);
        }
    }

    /**
     * This counter is added to the time, so two calls within the same microsecond still differ.
     */
    private static int next;

    private static String phone() {
        // The value is taken modulo 100000000 and zero-padded by %08d to eight digits after "137".
        // A value of 5 becomes "13700000005".
        return String.format("137%08d", (System.nanoTime() / 1000 + next++) % 100000000);
    }
}
