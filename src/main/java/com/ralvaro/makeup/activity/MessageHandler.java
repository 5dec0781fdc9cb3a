/*
 * Bound to the Looper of the thread that builds it; each message falls through to the base
 * Handler.
 */
package com.ralvaro.makeup.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Acts on no message.
 */
final class MessageHandler extends Handler {
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
