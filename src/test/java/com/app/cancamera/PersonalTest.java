package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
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

    @Test
    public void settingsShowCacheSizeAndClearIt() throws Exception {
        // A new process has no Glide yet; an earlier test's one would keep that test's cache dir.
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        startLoggedIn(phone());
        // Images that Glide cached, and the request cache and search history the app keeps.
        File glideDir = Glide.getPhotoCacheDir(mActivity);
        Files.write(new File(glideDir, "a.0").toPath(), new byte[2048]);
        Files.write(new File(glideDir, "b.0").toPath(), new byte[1024]);
        CacheDataBase.get().saveSearchHistory("Hall");
        CacheDataBase.get().doSaveCache("/v2/home/List", new ResponseContentCache(new java.net.URI(StubServer.start() + "v2/home/List"), 200,
                new cz.msebera.android.httpclient.Header[0], "{\"error\":0}".getBytes(), System.currentTimeMillis()));

        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_set);
        TextView size = mActivity.findViewById(R.id.peraccount_set_view_clear_date);
        assertEquals("3.00KB", size.getText().toString());
        click(R.id.peraccou_set_view_clear);
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.general_tips_dialog_view__cancle).performClick();
        waitUntil(() -> "清除成功".equals(latestToastText()));
        assertEquals("0B", size.getText().toString());
        assertTrue(CacheDataBase.get().getHistory().isEmpty());
        assertNull(CacheDataBase.get().doLoadCache("/v2/home/List"));
    }

    @Test
    public void helpPageLoadsTheServersHelp() throws Exception {
        startLoggedIn(phone());
        click(R.id.general__header_view__back);
        click(R.id.peraccount_view_helpdetail);
        WebView web = mActivity.findViewById(R.id.peraccou_help_view_web);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.start()));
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
        assertEquals(mActivity.getString(R.string.cur_ver) + CanCameraEnv.get().getAppVersionInfo(), version.getText().toString());
        assertTrue(version.getText().toString().contains("1.0"));
        StubServer.offerVersion(2, "2.0", "修复了若干问题");
        try {
            click(R.id.peraccou_about_view_num);
            waitUntil(() -> otaDialog() != null);
            assertEquals("修复了若干问题", ((TextView) otaDialog().findViewById(R.id.ota__dialog_view__des)).getText().toString());
            assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.peraccou_about_view_num_upgrade_tips).getVisibility());
            otaDialog().findViewById(R.id.ota__dialog_view__ok).performClick();
            assertEquals("升级包正在后台下载...", latestToastText());
            android.app.DownloadManager dm = (android.app.DownloadManager) mActivity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertEquals(StubServer.start() + "upgrade/CanCamera.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            StubServer.offerVersion(1, "1.0", "");
        }
    }

    private static Dialog otaDialog() {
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
            assertEquals(new Locale("fr"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        } finally {
            Locale.setDefault(system);
        }
    }

    private static int next;

    private static String phone() {
        return String.format("137%08d", (System.nanoTime() / 1000 + next++) % 100000000);
    }
}
