// Stand-in for the obfuscated Sina Weibo SDK's WeiboMultiMessage (a: text, b: image).
package com.sina.weibo.sdk.api;

public class h {

    public TextObject a;
    public ImageObject b;
}
