// Stand-in for the old WeChat SDK's WXAPIFactory. The API it makes stands for an installed
// WeChat that supports the timeline: sendReq logs the request, keeps it (lastReq) and answers
// true, as the SDK does when WeChat takes the request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static volatile SendMessageToWX.Req lastReq;
    public static volatile String registeredAppId;

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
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
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return Build.TIMELINE_SUPPORTED_VERSION;
            }
        };
    }
}
