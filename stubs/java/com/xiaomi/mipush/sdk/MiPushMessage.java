// Stand-in for the Xiaomi push SDK's (obfuscated) MiPushMessage, a pushed message: c() its
// content, h() whether it arrived as a notification the user already tapped.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String c() {
        return content;
    }

    public boolean h() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{" + content + ", notified=" + notified + "}";
    }
}
