/*
 * Application object that, at startup, applies server base URLs saved by an earlier run and
 * installs the crash handler. It also starts the account and login-success services, hands the
 * account query to runPreReady and applies a saved locale. Background init creates CanCameraEnv
 * and SmartWebStore. Five seconds later it fetches fresh URLs and writes them to the same
 * preferences file. Because only onCreate reads that file, newly fetched URLs take effect on the
 * next launch, not the current one. The account query listener callbacks are empty.
 */
package com.app.cancamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.app.cancamera.domain.AutoGetUrl;
import com.app.cancamera.domain.account.Account;
import com.app.cancamera.domain.account.AccountAssistant;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.LoginSucessManager;
import com.app.cancamera.domain.web.SmartWebStore;
import com.app.cancamera.domain.web.WebConfig;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.utils.CrashHandler;
import com.app.cancamera.utils.LogUtils;
import com.app.core.app.ManagedApp;
import com.app.core.app.ManagedAppImpl;
import com.app.ui.sys.MainThread;

import java.util.Locale;

import org.videolan.libvlc.BitmapCache;

public class CanCameraApp extends ManagedAppImpl implements AccountManager.QueryAccountListener {
    public final static String TAG = CanCameraApp.class.getSimpleName()
            .toString();
    /**
     * Preference file shared by the reader in onCreate and the writer in getRequestUrl; the two
     * keys below must stay identical in both places.
     */
    public static final String INIT_URL_FILE = "save_url";
    public static final String INIT_URL_FILE_KEY_API = "save_url_key_api";
    public static final String INIT_URL_FILE_KEY_UPGRADE = "save_url_key_upgrade";

    public static CanCameraApp get() {
        return (CanCameraApp) ManagedApp.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.writeLogE(TAG,"CanCameraApp onCreate");
        SharedPreferences preference = CanCameraApp.get().getSharedPreferences(INIT_URL_FILE, Context.MODE_PRIVATE);
        // The contains check means the getString default is never used; without a saved value
        // WebConfig keeps its existing value.
        if (preference.contains(INIT_URL_FILE_KEY_API)) {
            String api_url = preference.getString(INIT_URL_FILE_KEY_API, "https://api.appserver.example/");
            WebConfig.SERVER_URL_HTTPS = api_url;
        }

        if (preference.contains(INIT_URL_FILE_KEY_UPGRADE)) {
            String app_upgrade_url = preference.getString(INIT_URL_FILE_KEY_UPGRADE, "http://upgrade.appserver.example");
            WebConfig.UDATE_URL_HTTP = app_upgrade_url;
        }

        //捕捉异常
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        //生成账户服务
        AccountManager.startup(this);
        // Started before registerFeature, which needs the instance returned by
        // LoginSucessManager.get().
        LoginSucessManager.startup(this);
        //登录成功后回调
        registerFeature(LoginSucessManager.get());

        // 查询账户
        runPreReady(new Runnable() {
            @Override
            public void run() {
                // Results come back through onQueryAccountOk and onQueryAccountError below.
                AccountManager.get().queryAccount(CanCameraApp.this);
            }
        });

        //应用保存的语言设置
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = pref.getString("set_locale", "");
        // An empty value means no saved choice, and the system locale is left alone.
        if (lang != null && !lang.equals("")) {
            Locale locale;
            // Order matters: "zh-TW" is tested before the generic "zh" prefix, so "zh-TW" gives
            // Traditional Chinese while "zh-HK" falls to Locale.CHINA. "pt-BR" keeps its region,
            // and any "bn..." value becomes bn_IN.
            if (lang.equals("zh-TW"))
                locale = Locale.TRADITIONAL_CHINESE;
            else if (lang.startsWith("zh"))
                locale = Locale.CHINA;
            else if (lang.equals("pt-BR"))
                locale = new Locale("pt", "BR");
            else if (lang.equals("bn-IN") || lang.startsWith("bn"))
                locale = new Locale("bn", "IN");
            else {
                // Other tags keep only the language part, e.g. "fr-CA" becomes Locale("fr") and
                // the region is dropped.
                if (lang.contains("-")) {
                    String language = lang.substring(0, lang.indexOf('-'));
                    locale = new Locale(language);
                } else {
                    locale = new Locale(lang);
                }
            }
            // Changes the JVM default as well as the resources below; only the locale field of the
            // new Configuration is set before it is applied to the base context's resources.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * On a successful query with non-null data, both URLs are written together. Errors are
     * ignored, and the stored values stay as they were.
     */
    private void getRequestUrl() {
        SmartWebStore.get().getRequestURL(new ApiWebQueryHandler<AutoGetUrl>() {
            @Override
            public void onWebQueryOk(AutoGetUrl data, boolean isLatest) {
                if (data != null) {
                    //保存到SharePreference值
                    SharedPreferences pre = CanCameraApp.get().getSharedPreferences(INIT_URL_FILE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    editor.putString(INIT_URL_FILE_KEY_API, data.getApiUrl());
                    editor.putString(INIT_URL_FILE_KEY_UPGRADE, data.getUpgradeUrl());
                    // commit writes synchronously on the calling thread and returns whether it
                    // succeeded; the result is not checked.
                    editor.commit();
                }
            }

            @Override
            public void onWebQueryError(String errorMessage) {
                //接口返回错误信息
            }
        });
    }

    @Override
    public void onQueryAccountOk(Account account) {
        //账户登录
    }

    @Override
    public void onQueryAccountError(Account account, String reason) {
        //账号 停用删除等操作
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "System is running low on memory");
        // Frees the VLC bitmap cache when the system reports low memory.
        BitmapCache.getInstance().clear();
    }

    public static Resources getAppResources() {
        // Yields null when no app instance is registered yet.
        return get() == null ? null : get().getResources();
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return null;
    }

    @Override
    protected void onBackgroundInit() {
        // Must run before any CanCameraEnv.get() caller, which otherwise receives null.
        CanCameraEnv.startup(this, "hazd_smarthome");
        LogUtils.writeLogE("lp", "back------");
        SmartWebStore.startup(this);
        //请求服务器本地化接口地址
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                getRequestUrl();
            }
        }, 5 * 1000);

        // Uses the AccountManager instance created in onCreate.
        AccountAssistant.startup(this, AccountManager.get());
    }
}
