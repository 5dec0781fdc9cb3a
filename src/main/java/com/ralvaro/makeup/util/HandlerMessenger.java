package com.ralvaro.makeup.util;

import android.os.Handler;

/**
 * Sends a message to a handler that may already be gone (null).
 */
public class HandlerMessenger {

    public static void send(Handler h, int what, int arg1, int arg2, Object obj) {
        if (h != null) {
            h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
