/*
 * Keeps one registered WeChat API handle and sends media messages to a chat session or to the
 * timeline. The singleton is created on the first getInstance call with the application context
 * and registers APP_ID once. Each send first checks that WeChat is installed and shows a toast
 * instead of sending when it is not.
 */
package com.ralvaro.makeup.share;

import android.content.Context;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 与微信相关的类
 */
public class WeChatShare {

    private IWXAPI api;
    private final static String APP_ID="YOUR_WECHAT_APP_ID";
    private static final byte [] lock = new byte[0];
    private static WeChatShare instance;
    private ShareCallback callback = null;
    private Context context;

    private WeChatShare(Context context){
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public synchronized static WeChatShare getInstance(Context context){
        if (instance == null){
            synchronized (lock){
                // The application context is stored, so an Activity passed in is not retained.
                // Contexts passed on later calls are ignored.
                instance = new WeChatShare(context.getApplicationContext());
            }
        }
        return instance;
    }


    public void sendToSession(WXMediaMessage message) {
        if (isWeixinInstalled()) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The transaction is the current time in milliseconds as a string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
        } else {
            ToastUtils.show(context,R.string.share_weixin_not_installed);
        }

    }

    public  boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }
    public void sendToTimeline(WXMediaMessage message) {
        // There are three outcomes: send when WeChat is installed and supports the timeline, show
        // the not-installed toast when it is missing, and otherwise show the not-supported toast.
        if (isWeixinInstalled() &&supportsTimeline()) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.transaction = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
        }else if(!isWeixinInstalled()){
            ToastUtils.show(context,R.string.share_weixin_not_installed);
        }else {
            ToastUtils.show(context,R.string.share_weixin_not_support_timeline);
        }
    }
    public boolean supportsTimeline(){
        // Compares the installed app's API level against the SDK's minimum for timeline sharing.
        return api.getWXAppSupportAPI() >= com.tencent.mm.sdk.openapi.Build.TIMELINE_SUPPORTED_VERSION;
    }

}
