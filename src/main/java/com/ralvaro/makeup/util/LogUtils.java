package com.ralvaro.makeup.util;

import android.util.Log;

/**
 * The app's logger. All methods are static, return void and never throw.
 */
public class LogUtils {

    public static final String TAG = "makeup";

    public static void log(String tag, String msg) {
        try {
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        } catch (Throwable t) {
            // logging must never break the caller
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
