// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger: the push stand-ins write
// their log lines through the logger set here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface l) {
        logger = l;
    }

    static void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        } else {
            Log.i("MiPush", msg);
        }
    }
}
