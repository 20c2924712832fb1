package com.app.cancamera.utils;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.ui.VerProgressDialog;
import com.app.cancamera.ui.core.WaitProgressDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * UI helpers shared by the pages: the one progress dialog on screen, the fast-click guard, the
 * network check with its toast, button looks, and small text helpers (md5, phone format).
 */
public class CanUiUtils {
    /**
     * Taps closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final Pattern LETTER_DIGIT = Pattern.compile("^[a-zA-Z0-9]+$");

    private static long sLastClickTime;
    private static Dialog sProgressDialog;

    /**
     * Shows the spinning wait dialog. Only one progress dialog is kept: one already showing is
     * closed first, and dissProgress closes the current one.
     */
    public static void showProgress(Context context) {
        showDialog(new WaitProgressDialog(context));
    }

    /**
     * Shows the progress dialog with a message under the animation.
     */
    public static void showProgress(int msgId, Context context) {
        VerProgressDialog dialog = new VerProgressDialog(context);
        dialog.setProgressMessage(msgId);
        showDialog(dialog);
    }

    /**
     * The wait dialog for a controller's request; closed by dissProgress like the others.
     */
    public static void showControlProgress(Context context) {
        showDialog(new WaitProgressDialog(context));
    }

    /**
     * Closes the progress dialog if one is up. Safe to call when none is.
     */
    public static void dissProgress() {
        Dialog dialog = sProgressDialog;
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showDialog(Dialog dialog) {
        dissProgress();
        sProgressDialog = dialog;
        dialog.show();
    }

    /**
     * True when this tap comes within FAST_CLICK_INTERVAL of the last one that was let through;
     * such a tap does not restart the interval.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (sLastClickTime != 0 && now - sLastClickTime >= 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * True when a network is connected; otherwise shows the no-network toast and returns false.
     */
    public static boolean checkNetWork(Context context) {
        if (NetWorkUtils.isNetworkConnected(context)) {
            return true;
        }
        ToastUtils.showShortToast(context, R.string.no_network);
        return false;
    }

    /**
     * True when the text is made of ASCII letters and digits only (and is not empty).
     */
    public static boolean isLetterDigit(String text) {
        return text != null && LETTER_DIGIT.matcher(text).matches();
    }

    /**
     * Makes a button look active (blue) or inactive (grey). The button stays clickable either way;
     * its click handler checks the input.
     */
    public static void setBtnStatusImg(TextView button, boolean isEnable, Context context) {
        button.setBackgroundColor(ContextCompat.getColor(context,
                isEnable ? R.color.general__color_1E88E5 : R.color.general__color_CDCCCA));
        button.setTextColor(ContextCompat.getColor(context,
                isEnable ? R.color.general__color_FFFFFF : R.color.general__color__2e373e));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides the middle four digits of an 11-digit phone number ("13812345678" gives
     * "138****5678"). Other text is returned as it is.
     */
    public static String formatPhoneNum(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The file path behind a file:// or content:// uri (such as a finished download), or null
     * when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
