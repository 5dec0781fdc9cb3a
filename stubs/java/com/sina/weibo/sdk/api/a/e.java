// Stand-in for the obfuscated Sina Weibo SDK's BaseResponse (b: errCode, 0 ok, 1 cancel,
// 2 fail).
package com.sina.weibo.sdk.api.a;

public class e {

    public int b;
    public String c;
}
