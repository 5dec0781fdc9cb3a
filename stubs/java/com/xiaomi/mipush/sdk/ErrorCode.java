// Stand-in for the Xiaomi push SDK's (obfuscated) ErrorCode: a is the success code.
package com.xiaomi.mipush.sdk;

public class ErrorCode {

    public static final long a = 0L;
}
