// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app's receiver (declared in the
// manifest for action com.xiaomi.mipush.RECEIVE_MESSAGE) gets the push service's broadcasts.
// Protocol of this stand-in: extra KEY_COMMAND (a MiPushCommandMessage) goes to onCommandResult,
// extra KEY_MESSAGE (a MiPushMessage) goes to onReceiveMessage. MiPushClient.deliver builds these.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_COMMAND = "key_command";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (command instanceof MiPushCommandMessage) {
            Logger.log("command result " + command);
            onCommandResult(context, (MiPushCommandMessage) command);
        }
        if (message instanceof MiPushMessage) {
            Logger.log("message " + message);
            onReceiveMessage(context, (MiPushMessage) message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
