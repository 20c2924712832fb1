/*
 * Process-wide holder created by startup with a directory name. It builds paths under that name in
 * external storage, creating missing directories on every access. It also wraps reads and writes
 * of a private preferences file and reads the installed package's version. get() returns null
 * until startup is called, and each startup call replaces the instance.
 */
package com.app.cancamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class CanCameraEnv {
    private static CanCameraEnv mSingleton = null;
    private Context mContext;
    private String mAppDir;
    private final String mCacheDir = "cache";
    private final String mDownLoadDir = "download";
    private final String SMARTHOME_ENV_File = "env";

    public static CanCameraEnv get() {
        return mSingleton;
    }

    public static void startup(Context context, String cachedDirOnSdCard) {
        mSingleton = new CanCameraEnv(context, cachedDirOnSdCard);
    }

    public CanCameraEnv(Context context, String cachedDirOnSdCard) {
        mAppDir = cachedDirOnSdCard;
        mContext = context;
    }

    public File getAppDir() {
        // The mkdirs result is ignored, so the returned File may not exist if creation failed.
        File dir = new File(Environment.getExternalStorageDirectory(), mAppDir);
        enSureDirExists(dir);
        return dir;
    }

    public File getCacheDir() {
        File dir = new File(getAppDir(), mCacheDir);
        enSureDirExists(dir);
        return dir;
    }

    public File getDownloadDir() {
        File dir = new File(getAppDir(), mDownLoadDir);
        enSureDirExists(dir);
        return dir;
    }

    public String getStringPref(String key, String def) {
        SharedPreferences sp = mContext.getSharedPreferences(SMARTHOME_ENV_File, Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public void saveStringPref(String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(
                SMARTHOME_ENV_File, Context.MODE_PRIVATE | Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        // Each save commits synchronously, one key per write.
        e.commit();
    }

    public int getIntPref(String key, int def) {
        SharedPreferences sp = mContext.getSharedPreferences(SMARTHOME_ENV_File, Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }

    public void saveIntPref(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(
                SMARTHOME_ENV_File, Context.MODE_PRIVATE | Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.commit();
    }

    public boolean getBooleanPref(String key, boolean def) {
        SharedPreferences sp = mContext.getSharedPreferences(SMARTHOME_ENV_File, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    public void saveBooleanPref(String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(
                SMARTHOME_ENV_File, Context.MODE_PRIVATE | Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public String getAppVersion() {
        PackageManager pm = mContext.getPackageManager();
        // "1" is returned when the package lookup fails.
        String result = "1";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            // Converts the integer version code to its decimal string.
            result = Integer.toString(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    public String getAppVersionInfo() {
        PackageManager pm = mContext.getPackageManager();
        String result = "1";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            // Takes the manifest version name, which is null when the manifest declares none.
            result = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    private void enSureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
