// Stand-in for the obfuscated Sina Weibo SDK's SendMultiMessageToWeiboRequest
// (a: transaction, b: the message).
package com.sina.weibo.sdk.api.a;

public class k {

    public String a;
    public com.sina.weibo.sdk.api.h b;
}
