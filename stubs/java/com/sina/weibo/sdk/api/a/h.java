// Stand-in for the obfuscated Sina Weibo SDK's IWeiboHandler.Response: a(e) gets the share result.
package com.sina.weibo.sdk.api.a;

public interface h {

    void a(e response);
}
