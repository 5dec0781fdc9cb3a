// Stand-in for the obfuscated Sina Weibo SDK's TextObject (g: the text).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String g;
}
