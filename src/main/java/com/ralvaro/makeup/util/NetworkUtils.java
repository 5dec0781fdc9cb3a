package com.ralvaro.makeup.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.diu.makeup.R;
import com.ralvaro.makeup.http.ApiClient;

/**
 * Network state and the push alias.
 */
public class NetworkUtils {

    /**
     * The push alias: the signed-in user's id (pref_uid), "" when nobody is signed in.
     */
    public static String getUserId(Context ctx) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(ctx)
                    .getString(ctx.getString(R.string.pref_uid), "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return ApiClient.isNetworkAvailable(ctx);
    }
}
