// Stand-in for the obfuscated Sina Weibo SDK's IWeiboShareAPI: a() registerApp, a(k)
// sendRequest, a(Intent, h) handleWeiboResponse. A share request is logged and kept (lastRequest)
// and answered as Weibo answers a success: the response (errCode 0) goes back to the calling
// activity, through a(Intent, h) as the intent Weibo sends back.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class i {

    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public static volatile k lastRequest;

    private final Context context;
    private final String appKey;
    private boolean registered;

    i(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean a() {
        registered = true;
        return true;
    }

    public boolean a(k request) {
        lastRequest = request;
        com.sina.weibo.sdk.api.h m = request.b;
        Log.i("Weibo", "share (app " + appKey + ", registered " + registered + ") transaction="
                + request.a + " text=" + (m == null || m.a == null ? null : m.a.g)
                + " image=" + (m == null || m.b == null || m.b.imageData == null ? 0 : m.b.imageData.length) + "B");
        if (context instanceof h) {
            final h handler = (h) context;
            final Intent answer = new Intent().putExtra(EXTRA_ERR_CODE, 0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    a(answer, handler);
                }
            });
        }
        return true;
    }

    /** Hands the response carried by intent to handler; false if the intent carries none. */
    public boolean a(Intent intent, h handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        e response = new e();
        response.b = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        handler.a(response);
        return true;
    }
}
