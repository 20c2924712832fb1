package com.app.cancamera.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.cancamera.zxing.camera.open.CameraFacing;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a share QR code with the back camera. Each preview frame (NV21) is decoded with zxing;
 * a frame without a code is skipped and scanning goes on. The first code found is sent to the
 * server to accept the invitation, the same request the share-code page makes, and the page
 * closes.
 */
public class ScanQrcodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanQrcodeActivity";
    private static final int REQUEST_CAMERA = 1;

    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean mHasSurface = false;
    private boolean mCodeHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mSurfaceView.getHolder().addCallback(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mHasSurface) {
                openCamera(mSurfaceView.getHolder());
            }
        } else {
            // Without the camera there is nothing to scan.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    /**
     * Opens the back camera and starts its preview on the surface, frames going to
     * onPreviewFrame. Does nothing while the camera is open or not yet allowed.
     */
    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null || mCodeHandled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int cameraId = findCamera(CameraFacing.BACK);
        try {
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            LogUtils.writeLogE(TAG, "camera open failed: " + e.getMessage());
            mCamera = null;
        }
        if (mCamera == null) {
            finish();
            return;
        }
        try {
            if (cameraId >= 0) {
                mCamera.setDisplayOrientation(displayOrientation(cameraId));
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtils.writeLogE(TAG, "camera preview failed: " + e.getMessage());
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The id of the first camera facing that way, or -1 when there is none.
     */
    private static int findCamera(CameraFacing facing) {
        int wanted = facing == CameraFacing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the back camera's picture upright for the screen's current rotation.
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCodeHandled || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = decode(data, size.width, size.height);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        mCodeHandled = true;
        closeCamera();
        LogUtils.writeLogE(TAG, "scanned share code");
        acceptInvite(code);
    }

    /**
     * The text of the QR code in an NV21 frame (its first width * height bytes are the
     * luminance), or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = mReader.decode(bitmap, mHints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /**
     * Accepts the invitation behind the code, as the share-code page does, and closes the page on
     * the answer (after the cache is cleaned, so the home list shown again loads the new camera).
     * The toasts use the application context, as they outlive the page.
     */
    private void acceptInvite(String code) {
        final Context appContext = getApplicationContext();
        SmartWebStore.get().AgreeInvite(code, new ApiWebQueryHandler() {
            @Override
            public void onWebQueryError(String reason) {
                if ("Can not be greater than ten".equals(reason)) {
                    ToastUtils.showShortToast(appContext, "此摄像头已经不能分享给更多人了！");
                } else if ("You have invited already".equals(reason)) {
                    ToastUtils.showShortToast(appContext, "您已经可以看这个摄像头了！");
                } else if ("invalid code or code has expired".equals(reason)) {
                    ToastUtils.showShortToast(appContext, "分享码已失效");
                } else {
                    ToastUtils.showLongToast(appContext, "邀请码错误或已过期" + reason);
                }
                finish();
            }

            @Override
            public void onWebQueryOk(Object content, boolean hasmore) {
                ToastUtils.showLongToast(appContext, "接受邀请成功");
                // Cached lists are dropped so the new camera shows on the next load.
                SmartWebStore.get().cleanCache();
                finish();
            }
        });
    }
}
