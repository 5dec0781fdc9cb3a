// Stand-in for the Tencent Open SDK's com.tencent.tauth.Tencent (QQ / Qzone share). A share is
// logged and kept (lastTarget "qq" or "qzone", lastParams), and answered as QQ answers a
// successful share: listener.onComplete({"ret":0}) on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static volatile String lastTarget;
    public static volatile Bundle lastParams;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        lastTarget = target;
        lastParams = new Bundle(params);
        Log.i("Tencent", "share to " + target + " (app " + appId + "): " + params);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject ok = new JSONObject();
                try {
                    ok.put("ret", 0);
                } catch (JSONException e) {
                    // not reached
                }
                listener.onComplete(ok);
            }
        });
    }
}
