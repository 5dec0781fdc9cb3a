/*
 * Wraps a single Tencent instance for sending shares to QQ and Qzone. The lazily created singleton
 * builds that instance once with the application context. Each share call packs a Bundle with the
 * title, summary, fixed target URL, image and the app name from resources. It then hands the
 * Bundle and the listener to the SDK.
 */
package com.ralvaro.makeup.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralvaro.makeup.MakeUpApp;
import com.diu.makeup.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ分享的帮助类
 */
public class QqShare {

    private Tencent tencent;
    private static byte[] lock = new byte[0];
    private static QqShare instance;
    /**
     * Field initializers run before the constructor body, so context is already set when
     * Tencent.createInstance reads it.
     */
    private Context context =MakeUpApp.getAppContext();

    private QqShare() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    public synchronized static QqShare getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new QqShare();
                }
            }
        }
        return instance;
    }

    /**
     * QQ takes the image under imageLocalUrl, while shareToQzone passes it as imageUrl with a
     * different req_type.
     */
    public void shareToQq(Activity activity,String title, String summary,IUiListener listener,String imageLocalUrl){
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", "http://download.example/magic_hair/download.phtml");
        params.putString("imageLocalUrl", imageLocalUrl);
        params.putString("appName", context.getResources().getString(R.string.app_name));
        tencent.shareToQQ(activity, params, listener);
    }
    public void shareToQzone(Activity activity,String title,String summary,IUiListener listener,String imageUrl){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",summary);
        params.putString("targetUrl","http://download.example/magic_hair/download.phtml");
        params.putString("imageUrl",imageUrl);
        params.putString("appName", context.getResources().getString(R.string.app_name));
        tencent.shareToQzone(activity, params, listener);
    }
}
