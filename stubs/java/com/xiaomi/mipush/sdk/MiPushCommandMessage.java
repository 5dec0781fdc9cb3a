// Stand-in for the Xiaomi push SDK's (obfuscated) MiPushCommandMessage, the result of a command
// (register, set-alias, subscribe): b() command, e() result code, d() reason.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, long resultCode, String reason) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String b() {
        return command;
    }

    public long e() {
        return resultCode;
    }

    public String d() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{" + command + "," + resultCode + "," + reason + "}";
    }
}
