/*
 * Static entry points that turn a title, text and image into platform share requests. The WeChat
 * methods reduce the thumbnail to a PNG byte array and wrap a webpage link, then hand the message
 * to the WeChatShare singleton. The QQ and Qzone methods reorder their arguments and forward to
 * the QqShare singleton. The Weibo method puts the text and bitmap into one object, wraps that in
 * a request and passes it to the given object.
 */
package com.ralvaro.makeup.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.h;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.io.ByteArrayOutputStream;

/**
 * 分享的帮助类
 */
public class ShareHelper {

    public static void shareToWeChatSession(Activity activity, String title, String description, String webpageUrl,final  Bitmap thumb) {
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        int thumbHeight = 100;
        // Scales to 100 pixels high, keeping the aspect ratio with integer division: a 640x480
        // thumb gives a width of 640*100/480 = 133.
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, thumb.getWidth() * thumbHeight / thumb.getHeight(), thumbHeight, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored. The bytes must be taken
        // before the scaled bitmap is recycled below.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] thumbData = stream.toByteArray();
        // Only the scaled bitmap is recycled; the caller keeps ownership of thumb, which the
        // scaling returns as it is when it is already 100 high.
        if (bmp != thumb) {
            bmp.recycle();
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        wxMediaMessage.mediaObject = webpageObject;

        wxMediaMessage.thumbData = thumbData;
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        WeChatShare.getInstance(activity).sendToSession(wxMediaMessage);
    }

    /**
     * The parameter order differs from QqShare.shareToQq, which takes the listener before the
     * image path.
     */
    public static void shareToQq(Activity activity,final String title,final String content,final String imagePath,final IUiListener listener) {
        QqShare.getInstance().shareToQq(activity, title, content, listener, imagePath);
    }
    public static void shareToWeibo(i weiboShareAPI,final String content,final Bitmap bitmap) {
        h weiboMessage = new h();
        // Text goes in only when non-empty and the image only when non-null, so either one may be
        // absent.
        if (!TextUtils.isEmpty(content)) {
            TextObject textObject = new TextObject();
            textObject.g = content;
            weiboMessage.a = textObject;
        }
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.a(bitmap);
            weiboMessage.b = imageObject;
        }
        k request = new k();
        // The current time in milliseconds, as a string, is set on the request.
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        weiboShareAPI.a(request);
    }
    /**
     * Uses the same thumbnail and webpage handling as shareToWeChatSession, but sends through
     * sendToTimeline, which also checks that the installed WeChat supports the timeline.
     */
    public static void shareToWeChatTimeline(Activity activity, String title, String description, String webpageUrl, final Bitmap thumb){
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        int thumbHeight = 100;
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, thumb.getWidth() * thumbHeight / thumb.getHeight(), thumbHeight, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] thumbData = stream.toByteArray();
        if (bmp != thumb) {
            bmp.recycle();
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        wxMediaMessage.mediaObject = webpageObject;

        wxMediaMessage.thumbData = thumbData;
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        WeChatShare.getInstance(activity).sendToTimeline(wxMediaMessage);
    }
    public static void shareToQzone(Activity activity,String title, String desc,String imageUrl,  IUiListener listener){
        QqShare.getInstance().shareToQzone(activity,title,desc,listener,imageUrl);
    }
}
