// Stand-in for the old WeChat SDK's WXWebpageObject (a link share).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
