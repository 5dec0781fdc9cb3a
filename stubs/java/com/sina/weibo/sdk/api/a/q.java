// Stand-in for the obfuscated Sina Weibo SDK's WeiboShareSDK factory: a(Context, appKey) makes
// the share API.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class q {

    public static i a(Context context, String appKey) {
        return new i(context, appKey);
    }
}
