// Stand-in for the old WeChat SDK's WXAPIFactory. The API it makes looks for the WeChat app
// (package com.tencent.mm) on the phone, whose version code is the API level it supports;
// sendReq logs the request, keeps it (lastReq) and answers true, as the SDK does when WeChat
// takes the request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

    public static volatile SendMessageToWX.Req lastReq;
    public static volatile String registeredAppId;

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                WXMediaMessage m = req.message;
                Log.i("WeChat", "sendReq scene=" + req.scene + " transaction=" + req.transaction
                        + (m == null ? "" : " title=" + m.title + " description=" + m.description
                        + (m.mediaObject instanceof WXWebpageObject
                                ? " url=" + ((WXWebpageObject) m.mediaObject).webpageUrl : "")
                        + " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + "B"));
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return getWXAppSupportAPI() > 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }
        };
    }
}
