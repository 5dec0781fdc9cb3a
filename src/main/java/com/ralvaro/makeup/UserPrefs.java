/*
 * Process-wide singleton over the default SharedPreferences, with keys taken from string
 * resources. init must run before any other method, because context, prefs and editor stay null
 * until then; MakeUpApp.onCreate calls it first. One editor is created in init and reused, so
 * setDirectUrl and clearUserInfo write through it and save with commit. Channel and device id are
 * read fresh from DeviceUtils on every call.
 */
package com.ralvaro.makeup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.diu.makeup.R;

public class UserPrefs {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static UserPrefs instance;
    private int appVersionCode;
    
    private int flags = 0;

    public static UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    public void init(Context context) {
        // With a null argument the earlier context is kept, which is null on a first call.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();
        PackageManager pm = this.context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(), 0);
            // Cached once here; getVersionCode returns this value, or 0 when the package lookup
            // threw.
            appVersionCode = pi.versionCode;
        } catch (Exception e) {
            appVersionCode = 0;
        }
    }

    public void setDirectUrl(String url) {
        // commit writes synchronously and also saves any other edits still pending on the shared
        // editor.
        editor.putString(
                context.getString(R.string.pref_direct_url),
                url).commit();
    }

    public String getHttpServiceAddress() {
        // Returns an empty string, not null, when the key is unset; the same holds for the two
        // getters below.
        return prefs.getString(
                context.getString(R.string.pref_http_service_address),
                ""); // if NULL, use default url
    }

    public String getAssetServerAddress() {
        return prefs.getString(
                context.getString(R.string.pref_asset_server_address),
                ""); // if NULL, use default url
    }

    public String getDirectUrl() {
        return prefs.getString(
                context.getString(R.string.pref_direct_url),
                ""); // if NULL, use default url
    }

    public String getSessionKey() {
        // Unlike the address getters, this returns null when no session key is stored.
        return prefs.getString(
                context.getString(R.string.pref_session_key),
                null);
    }

    /**
     * Each removal is staged on the shared editor, and the single commit at the end writes them
     * all together.
     */
    public void clearUserInfo() {
        editor.remove(context.getString(R.string.pref_uid));
        editor.remove(context.getString(R.string.pref_username));
        editor.remove(context.getString(R.string.pref_sina_id));
        editor.remove(context.getString(R.string.pref_tencent_id));
        editor.remove(context.getString(R.string.pref_email));
        editor.remove(context.getString(R.string.pref_avatarurl));
        editor.remove(context.getString(R.string.pref_org_avatarurl));
        editor.remove(context.getString(R.string.pref_is_hair_stylist));
        editor.remove(context.getString(R.string.pref_weibo_token));
        editor.remove(context.getString(R.string.pref_tencent_token));
        editor.remove(context.getString(R.string.pref_session_key));
        editor.remove(context.getString(R.string.pref_weibo_expires_in));
        editor.remove(context.getString(R.string.pref_tencent_expires_in));
        editor.remove(context.getString(R.string.pref_role));
        editor.remove(context.getString(R.string.pref_bind_status_sina));
        editor.remove(context.getString(R.string.pref_bind_status_qq));
        editor.remove(context.getString(R.string.pref_login_num));
        editor.commit();
    }

    /**
     * Synchronized on this instance, yet nothing is cached: each call reads the package metadata
     * again.
     */
    public synchronized String getChannel() {
        return DeviceUtils.getChannel(context);
    }

    public synchronized int getVersionCode() {
        return appVersionCode;
    }

    public synchronized String getDeviceId() {
        return DeviceUtils.getDeviceIdentifier(context);
    }
}
