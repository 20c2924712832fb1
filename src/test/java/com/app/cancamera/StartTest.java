package com.app.cancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cancamera.ui.MainController;
import com.app.cancamera.ui.MainView;
import com.app.cancamera.ui.page.account.controller.AccountGuideController;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start: the app opens to its home page. Run alone (README), it also leaves a picture of the
 * screen and the texts it shows in target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void opensToHomePageWithGuideAndSavesServerUrls() throws Exception {
        startApp();
        MainController main = (MainController) frameFeature();
        assertTrue(main.getHomeView() instanceof MainView);
        // First launch: the account guide lies over the home page.
        assertTrue(main.getTopPage() instanceof AccountGuideController);

        // Five seconds after the start the server's addresses are fetched and kept for the next one.
        SharedPreferences pref = mActivity.getSharedPreferences(CanCameraApp.INIT_URL_FILE, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
        waitUntil(() -> pref.contains(CanCameraApp.INIT_URL_FILE_KEY_API));
        assertTrue(pref.getString(CanCameraApp.INIT_URL_FILE_KEY_API, "").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void backOnHomeAsksOnceBeforeLeaving() throws Exception {
        startApp();
        MainController main = (MainController) frameFeature();
        // Back keeps the guide until its last page; its close leads to the home page.
        mActivity.onBackPressed();
        idleFor(1000);
        assertTrue(main.getTopPage() instanceof AccountGuideController);
        ((ViewPager) mActivity.findViewById(R.id.id_page_vp)).setCurrentItem(3, false);
        idleFor(100);
        mActivity.findViewById(R.id.account_guide_click).performClick();
        idleFor(1000);
        assertEquals(0, main.getPageCount());
        writeScreen(new File("target/start"));
        // The first back on the home page only warns; a second one within two seconds ends the app.
        mActivity.onBackPressed();
        idleFor(100);
        assertEquals(mActivity.getString(R.string.general__app__exit), latestToastText());
        idleFor(2100);
        mActivity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idleFor(1000);
        mActivity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void writeScreen(File dir) throws Exception {
        dir.mkdirs();
        View root = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
