// Stand-in for the Xiaomi push SDK's MiPushClient. registerPush answers as the push service
// does: it broadcasts a successful "register" command result to the app's receiver (action
// com.xiaomi.mipush.RECEIVE_MESSAGE).
// The last app id, alias and topic are kept for the phone runner and tests; deliver() hands a
// pushed message to the receiver the same way.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class MiPushClient {

    public static volatile String lastAppId;
    public static volatile String lastAlias;
    public static volatile String lastTopic;

    public static void registerPush(Context context, String appId, String appKey) {
        lastAppId = appId;
        Logger.log("registerPush appId=" + appId);
        send(context, PushMessageReceiver.KEY_COMMAND,
                new MiPushCommandMessage("register", ErrorCode.a, null));
    }

    public static void setAlias(Context context, String alias, String category) {
        lastAlias = alias;
        Logger.log("setAlias " + alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        lastTopic = topic;
        Logger.log("subscribe " + topic);
    }

    /** Delivers a pushed message (content JSON) to the app's receiver, as the service does. */
    public static void deliver(Context context, String content, boolean notified) {
        send(context, PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(content, notified));
    }

    private static void send(Context context, String key, Serializable value) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }
}
