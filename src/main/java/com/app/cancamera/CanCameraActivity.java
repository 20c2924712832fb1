/*
 * Hosts the camera UI controller and runs the app's self-update flow. Ten seconds after creation
 * it asks OtaDialog to check for an upgrade. downLoadApk queues a Wi-Fi-only DownloadManager
 * request and keeps its id, and the completion receiver acts only on broadcasts carrying that id.
 * A finished download is resolved to a file path and checked for the same package name and signing
 * certificates. Only then is it handed to the system installer. The receiver is registered in
 * onCreate and unregistered in onDestroy, and that pairing has to be kept.
 */
package com.app.cancamera;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.app.cancamera.domain.ota.OtaDialog;
import com.app.cancamera.ui.page.camera.view.BaseControlActivity;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.ManagedActivity;
import com.app.ui.sys.MainThread;

import java.io.File;
import java.util.Arrays;

public class CanCameraActivity extends ManagedActivity {
    CanCameraController mCanCameraController;
    /**
     * -1 means nothing has been queued yet; enqueue replaces it with the id that completion
     * broadcasts are compared against.
     */
    private long otaDownloadId = -1;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields 0, which never equals the initial -1. So
            // completions of other downloads, or ones arriving before downLoadApk runs, are
            // ignored.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downId == otaDownloadId) {
                DownloadManager downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = downManager.getUriForDownloadedFile(otaDownloadId);
                String path = CanUiUtils.getPathFromUri(context, uri);
                // An empty path means the download's URI could not be turned into a file path, and
                // nothing further happens.
                if (!TextUtils.isEmpty(path)) {
                    LogUtils.writeLogD(BaseControlActivity.TAG, "ota.. " + path);
                    // A package that fails the signature check is only logged, never installed.
                    if (matchesAppSignature(path)) {
                        installAPk(Uri.fromFile(new File(path)));
                    } else {
                        LogUtils.writeLogD(BaseControlActivity.TAG, "ota package signature mismatch: " + path);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanCameraController = new CanCameraController(this);
        setContentController(mCanCameraController);
        try {
            Intent intent = getIntent();
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(data)) {
                data = data.split("data/")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //延迟10秒 ota升级
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                OtaDialog.checkAppUpgrade(CanCameraActivity.this);
            }
        }, 10 * 1000);

        //注册下载广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        mCanCameraController = null;
        // Replaces the content with an empty frame so the controller's view tree is detached from
        // the window.
        setContentView(new FrameLayout(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 下载apk
     */
    public void downLoadApk(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request requestApk = new DownloadManager.Request(uri);
        // Restricted to Wi-Fi, so on other networks the request waits in the queue.
        requestApk.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        requestApk.setVisibleInDownloadsUi(true);
        requestApk.allowScanningByMediaScanner();
        requestApk.setTitle("CanCamera");
        requestApk.setDescription("CanCamera更新下载");
        // Overwrites any earlier id, so only the most recently queued download triggers the
        // install path.
        otaDownloadId = downManager.enqueue(requestApk);
    }

    /**
     * Returns true only when the archive parses, declares this app's own package name and carries
     * at least one signature. Its signature array must also equal the installed one element by
     * element, in order. A failed lookup of the installed package gives false.
     */
    private boolean matchesAppSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    private void installAPk(Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Puts the installer in its own task rather than on top of this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
