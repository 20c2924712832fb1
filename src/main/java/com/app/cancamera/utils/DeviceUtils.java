package com.app.cancamera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifies this phone to the server (the device_id request parameter).
 */
public class DeviceUtils {
    private static final String PREF_FILE = "device_info";
    private static final String PREF_KEY_DEVICE_ID = "device_id";

    /**
     * The IMEI when the system hands it out; otherwise the Android ID; otherwise an id made once
     * and kept in the app's preferences, so the value stays the same across calls and starts.
     */
    public static String getDeviceIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Without phone-state access the IMEI is not available.
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            id = pref.getString(PREF_KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                pref.edit().putString(PREF_KEY_DEVICE_ID, id).apply();
            }
        }
        return id;
    }
}
